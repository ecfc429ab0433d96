/*
 * Checks two things: how RequestHandler routes a raw reply body by its code field, and how
 * ApiHttpClient builds URLs and request headers. Recorder subclasses RequestHandler and logs which
 * of its three callbacks onSuccess reaches, keeping the parsed HttpResponse for inspection. The
 * header test changes the shared current user, so the assertion that no token header exists has to
 * come before the token is set.
 */
package com.calvafen.common.https;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.syx.entity.UserEntity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Robolectric runner gives Android framework classes, org.json included, working
 * implementations instead of the plain-JVM stubs.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiHttpClientTest {

    /** Records which of the three routes a reply took. */
    private static class Recorder extends RequestHandler {
        /**
         * Each test builds a fresh Recorder, so a list shows exactly the callbacks of the replies
         * that Recorder received, in order.
         */
        final List<String> calls = new ArrayList<>();
        HttpResponse response;

        @Override
        public void onSucceed(HttpResponse response) {
            calls.add("succeed");
            this.response = response;
        }

        @Override
        public void onFailure(VolleyError e) {
            calls.add("failure");
        }

        @Override
        public void onError(HttpResponse response) {
            calls.add("error");
            this.response = response;
        }
    }

    @Test
    public void replyRoutesByCodeAndKeepsDataAsRawJson() {
        Recorder ok = new Recorder();
        // Code 1 routes to onSucceed, and data keeps the object's JSON text rather than a parsed
        // value.
        ok.onSuccess("{\"code\":1,\"msg\":\"fine\",\"data\":{\"a\":[1,2]}}");
        assertEquals("[succeed]", ok.calls.toString());
        assertEquals("{\"a\":[1,2]}", ok.response.data);

        Recorder refused = new Recorder();
        // Code 0 routes to onError with msg kept; a JSON null data comes out as an empty string,
        // not null.
        refused.onSuccess("{\"code\":0,\"msg\":\"no\",\"data\":null}");
        assertEquals("[error]", refused.calls.toString());
        assertEquals("no", refused.response.msg);
        assertEquals("", refused.response.data);

        Recorder broken = new Recorder();
        // A non-JSON body and an empty body each route to onFailure rather than onError, giving
        // two entries.
        broken.onSuccess("<html>");
        broken.onSuccess("");
        assertEquals("[failure, failure]", broken.calls.toString());
    }

    @Test
    public void urlJoinsQueriesAndHeadersCarryTheUsersToken() throws Exception {
        RequestConfig.DEFAULT_API_URL = "http://127.0.0.1:9";
        // Path and query are joined with "/" and "?". CLEAN already carries a query, so "a=1" is
        // appended with "&". A null query leaves the bare path.
        assertEquals("http://127.0.0.1:9/home_data?a=1", ApiHttpClient.getUrl("home_data", "a=1"));
        assertEquals("http://127.0.0.1:9/calvafen?web=web&a=1", ApiHttpClient.getUrl(RequestConfig.CLEAN, "a=1"));
        assertEquals("http://127.0.0.1:9/login", ApiHttpClient.getUrl("login", null));

        // With no token on the current user, the header map has no "token" entry.
        assertNull(ApiHttpClient.getHeaders().get("token"));
        UserEntity.getCurUser().uid = "7";
        UserEntity.getCurUser().token = "tok-7";
        Map<String, String> headers = ApiHttpClient.getHeaders();
        assertEquals("tok-7", headers.get("token"));
        assertEquals("android", headers.get("target"));
        assertEquals("112", headers.get("v"));
        // user-session must itself be JSON text holding a token key.
        assertTrue(new JSONObject(headers.get("user-session")).has("token"));
    }
}
