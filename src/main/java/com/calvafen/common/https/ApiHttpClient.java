package com.calvafen.common.https;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.calvafen.common.base.BaseApplication;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.utils.DeviceUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.entity.UserEntity;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley requests to RequestConfig.DEFAULT_API_URL + "/" + path, on the queue kept in
 * StaticVariable. The body goes to RequestHandler.onSuccess, a failure to onFailure.
 */
public class ApiHttpClient {

	public static void doGet(String path, String query, RequestHandler handler, String tag) {
		send(Request.Method.GET, getUrl(path, query), null, handler, tag);
	}

	public static void doPost(String path, String query, HashMap<String, String> form, RequestHandler handler, String tag) {
		send(Request.Method.POST, getUrl(path, query), form, handler, tag);
	}

	/**
	 * A path may carry its own query (CLEAN is "calvafen?web=web"): the extra query joins it with &.
	 */
	static String getUrl(String path, String query) {
		String url = RequestConfig.DEFAULT_API_URL + "/" + path;
		if (!TextUtils.isEmpty(query)) {
			url += (path.contains("?") ? "&" : "?") + query;
		}
		return url;
	}

	public static void cancelRequestByTag(String tag) {
		RequestQueue queue = StaticVariable.getRequestQueue();
		if (queue != null && tag != null) {
			queue.cancelAll(tag);
		}
	}

	public static void cancelAllRequest() {
		RequestQueue queue = StaticVariable.getRequestQueue();
		if (queue != null) {
			queue.cancelAll(request -> true);
		}
	}

	private static synchronized RequestQueue getRequestQueue() {
		if (StaticVariable.getRequestQueue() == null) {
			StaticVariable.setRequestQueue(Volley.newRequestQueue(BaseApplication.sContext));
		}
		return StaticVariable.getRequestQueue();
	}

	private static void send(int method, String url, HashMap<String, String> form, final RequestHandler handler, String tag) {
		final Map<String, String> headers = getHeaders();
		// Volley refuses null form values: they are left out, as RequestParams leaves them out of a query.
		final Map<String, String> params = new HashMap<>();
		if (form != null) {
			for (Map.Entry<String, String> entry : form.entrySet()) {
				if (entry.getValue() != null) {
					params.put(entry.getKey(), entry.getValue());
				}
			}
		}
		StringRequest request = new StringRequest(method, url, handler::onSuccess, handler::onFailure) {
			@Override
			public Map<String, String> getHeaders() {
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				return params;
			}

			/**
			 * JSON is UTF-8 when the reply names no charset (Volley would read ISO-8859-1).
			 */
			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String body;
				try {
					body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, AppConfig.FORMAT_CODE));
				} catch (UnsupportedEncodingException e) {
					body = new String(response.data);
				}
				return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setTag(tag);
		getRequestQueue().add(request);
	}

	/**
	 * The header set named in AppConfig, as WebAct sends it to web pages; user-session carries the
	 * same values as JSON. Empty values are not sent.
	 */
	static Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<>();
		String token = UserEntity.isLogin() ? UserEntity.getCurUser().token : AppApplication.get("token", "");
		putHeader(headers, AppConfig.HEADER_TOKEN, token);
		putHeader(headers, AppConfig.HEADER_DEVICE_KEY, DeviceUtils.getDeviceId());
		putHeader(headers, AppConfig.HEADER_VERSION_KEY, String.valueOf(DeviceUtils.getVersionCode()));
		putHeader(headers, AppConfig.HEADER_TARGET_KEY, AppConfig.APP_TARGET_OS);
		putHeader(headers, AppConfig.HEADER_CHANNEL_KEY, DeviceUtils.getAppMetaData(AppConfig.META_DATA));
		putHeader(headers, AppConfig.HEADER_TIME_KEY, String.valueOf(System.currentTimeMillis() / 1000));
		putHeader(headers, AppConfig.HEADER_SCREEN_KEY, AppApplication.getDisplaySize());
		headers.put(AppConfig.HEADER_LOGIN_KEY, new JSONObject(headers).toString());
		return headers;
	}

	private static void putHeader(Map<String, String> headers, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			headers.put(key, value);
		}
	}
}
