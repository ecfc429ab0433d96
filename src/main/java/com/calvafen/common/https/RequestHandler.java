/*
 * Parses a raw JSON response body into an HttpResponse and passes it to one of three abstract
 * callbacks. Code 1 goes to onSucceed and any other code to onError. An empty body or a body that
 * fails to parse goes to onFailure with a null VolleyError. Before any of this, a non-empty
 * login_tips_box in the response is broadcast app-wide as HTML for a web dialog.
 */
package com.calvafen.common.https;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.syx.AppApplication;

import org.json.JSONException;

public abstract class RequestHandler {
	/**
	 * 成功返回码
	 */
	protected final static int KEY_SUCCESS_CODE = 1;
	protected final static int KEY_LOGIN_AGAIN = 3004;

	private final static int KEY_LOGIN_OUT = 5;
	private boolean is_show_toast;

	public RequestHandler() {
		this(false);
	}

	public RequestHandler(boolean is_show_toast) {
		this.is_show_toast = is_show_toast;
	}

	public void onSuccess(String res) {
		if (!TextUtils.isEmpty(res)) {
			HttpResponse response = new HttpResponse();
			try {
				response.fromJson(res);
				String login_tips_box = response.login_tips_box;
				// The tips broadcast runs before the code check, so it fires for success and error
				// responses alike.
				if (!TextUtils.isEmpty(login_tips_box)) {
					Bundle bundle = new Bundle();
					bundle.putString(BaseActivity.KEY_ACTION_WEB_HTML, login_tips_box);
					AppApplication.sendBroadcast(BaseActivity.ACTION_SHOW_WEB_DIALOG, bundle);
				}
				if (response.code == KEY_SUCCESS_CODE) {
					onSucceed(response);
				} else {
					Log.e("mrchen", response.code + "错误");
					onError(response);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Empty and unparseable bodies both pass null here, so implementations of
				// onFailure must accept a null error.
				onFailure(null);
			}
		} else {
			onFailure(null);
		}
	}

	public abstract void onSucceed(HttpResponse response);

	public abstract void onFailure(VolleyError e);

	public abstract void onError(HttpResponse response);
}
