/*
 * Tests the in-app web page screen against a local ApiServer whose url is stored as "baseacturl"
 * before each test. open builds a WebAct from a url and an optional title, and web reaches its
 * WebView's shadow so that the loaded url, the extra headers and the "app" JavaScript interface
 * can be read. The first test checks that a relative url is loaded on the server base with the
 * logged-in user's token in the headers, then calls the bridge methods directly as a page would.
 * The second checks that the agreement and privacy urls are swapped for string resources, and
 * which page requests start nothing when no one is logged in.
 */
package com.calvafen.syx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvafen.syx.AppApplication;
import com.calvafen.syx.AppTestSupport;
import com.calvafen.syx.BuildConfig;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.presenter.WebViewPresenter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class WebActTest {

    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer(BuildConfig.VERSION_CODE);
        // Relative urls such as "/page/help" are expected to load on this base, as the first
        // test's url checks assume.
        AppApplication.set("baseacturl", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setup() runs the activity through create, start and resume at once, so the WebView has
     * loaded when this returns; the title extra is left out when null.
     */
    private static WebAct open(String url, String title) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAct.class).putExtra("url", url);
        if (title != null) {
            intent.putExtra("title", title);
        }
        return Robolectric.buildActivity(WebAct.class, intent).setup().get();
    }

    /**
     * Assumes the WebView is the first child of ll_webview_content; any other layout gives a null
     * or a cast failure here.
     */
    private static ShadowWebView web(WebAct act) {
        LinearLayout content = act.findViewById(R.id.ll_webview_content);
        return shadowOf((WebView) content.getChildAt(0));
    }

    @Test
    public void pageLoadsOnTheBaseWithHeadersAndTheBridgeOpensCopiesHidesAndCloses() throws Exception {
        UserEntity user = AppTestSupport.loginAsGuest();
        WebAct act = open("/page/help", "Help");
        ShadowWebView web = web(act);
        assertEquals(server.getBaseUrl() + "/page/help", web.getLastLoadedUrl());
        assertEquals("Help", ((TextView) act.findViewById(R.id.tv_web_title)).getText().toString());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(user.token, headers.get("token"));
        // The user-session header holds JSON with the same token and the target "android".
        assertEquals(user.token, new JSONObject(headers.get("user-session")).getString("token"));
        assertEquals("android", new JSONObject(headers.get("user-session")).getString("target"));
        assertTrue(headers.containsKey("now-time") && headers.containsKey("language"));

        WebViewPresenter app = (WebViewPresenter) web.getJavascriptInterface("app");
        JobsTestSupport.clearStarted();
        app.openurl("1", "/page/vip");
        // openurl resolves the relative path against the server base before starting the page.
        assertEquals(server.getBaseUrl() + "/page/vip", JobsTestSupport.nextStarted().getStringExtra("url"));
        app.openWebAct("http://127.0.0.1/x", "X", "0");
        Intent titled = JobsTestSupport.nextStarted();
        assertEquals("X", titled.getStringExtra("title"));
        // With only a url, openWebAct passes the path on unresolved, unlike openurl.
        app.openWebAct("/page/next");
        assertEquals("/page/next", JobsTestSupport.nextStarted().getStringExtra("url"));

        app.copy("code-42");
        ClipboardManager clipboard = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is compared against only the first four characters of the copy-success string.
        assertEquals(act.getString(R.string.str_copy_success).substring(0, 4), ShadowToast.getTextOfLatestToast());

        app.navhidden(0);
        assertEquals(View.GONE, act.findViewById(R.id.rl_actionbar).getVisibility());
        app.close(0);
        assertTrue(act.isFinishing());
    }

    @Test
    public void routesAgreementAndPrivacyToTheirStringsAndKeepsLoginOnlyPagesFromGuests() throws Exception {
        WebAct privacy = open(server.getBaseUrl() + "/privacypolicy", null);
        assertEquals(privacy.getString(R.string.privacy_policy_url), web(privacy).getLastLoadedUrl());
        WebAct agreement = open(server.getBaseUrl() + "/agreement", null);
        assertEquals(agreement.getString(R.string.agreement_url), web(agreement).getLastLoadedUrl());

        // An absolute url off the base loads as given, and with no login in this test the headers
        // carry no token.
        WebAct page = open("http://127.0.0.1:1/page/a", null);
        assertEquals("http://127.0.0.1:1/page/a", web(page).getLastLoadedUrl());
        assertNull(web(page).getLastAdditionalHttpHeaders().get("token"));
        WebViewPresenter app = (WebViewPresenter) web(page).getJavascriptInterface("app");
        // After clearing, nextStarted returns only activities the calls below start, and null when
        // they start none.
        JobsTestSupport.clearStarted();
        app.openurl("1", "/feedback");
        app.openWebAct("/feedback", "Feedback", "1");
        // With no login, openurl with "1" and openWebAct with "1" start nothing; openurl with "0"
        // below does.
        assertNull(JobsTestSupport.nextStarted());
        app.openurl("0", "/page/free");
        assertEquals(server.getBaseUrl() + "/page/free", JobsTestSupport.nextStarted().getStringExtra("url"));
    }
}
