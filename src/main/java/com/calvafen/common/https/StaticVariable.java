/*
 * Holds the shared Volley RequestQueue in a static field; clear() cancels pending requests through
 * ApiHttpClient before dropping the queue reference.
 */
package com.calvafen.common.https;

import com.android.volley.RequestQueue;

public class StaticVariable {
	private static RequestQueue mRequestQueue;

	public static void clear() {
		ApiHttpClient.cancelAllRequest();
		mRequestQueue = null;
	}

	static synchronized RequestQueue getRequestQueue() {
		return mRequestQueue;
	}

	static void setRequestQueue(RequestQueue mRequestQueue) {
		StaticVariable.mRequestQueue = mRequestQueue;
	}
}
