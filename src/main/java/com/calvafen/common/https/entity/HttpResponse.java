package com.calvafen.common.https.entity;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: {"code": 1, "msg": "...", "data": ..., "login_tips_box": "...", "status": {...}}.
 * data keeps the raw JSON text of its value (object, array or string); no string is ever null.
 */
public class HttpResponse implements BaseEntity {

	public int code;
	public String msg = "";
	public String data = "";
	public String login_tips_box = "";
	public Status status = new Status();

	public static class Status {
		public String errorDesc = "";
	}

	@Override
	public void fromJson(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		code = obj.optInt("code");
		msg = optString(obj, "msg");
		data = optString(obj, "data");
		login_tips_box = optString(obj, "login_tips_box");
		JSONObject statusObj = obj.optJSONObject("status");
		// Without its own errorDesc, the status shows the reply's msg.
		status.errorDesc = statusObj != null ? statusObj.optString("errorDesc", msg) : msg;
	}

	/**
	 * The value's text ("" for a missing key or JSON null): an object or array as its JSON text.
	 */
	private static String optString(JSONObject obj, String key) {
		return obj.isNull(key) ? "" : obj.opt(key).toString();
	}
}
