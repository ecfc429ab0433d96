/*
 * Collects query parameters and joins them as key=value pairs separated by &, with keys sorted
 * alphabetically; empty string values are never added.
 */
package com.calvafen.common.https.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class RequestParams {
	private HashMap<String, String> map = new HashMap<>();
	private ArrayList<String> list = new ArrayList<>();

	private String params="";
	RequestParams() {
	}

	public void put(String key, int val) {
		list.add(key);
		map.put(key, String.valueOf(val));
	}

	public void put(String key, String val) {
		if (TextUtils.isEmpty(val)) {
			return;
		}
		list.add(key);
		map.put(key, val);
	}

	String getParamsStr() {
		// The string is built into the params field, which keeps what earlier calls added, so
		// calling this twice on one instance appends the pairs a second time.
		Collections.sort(list);
		for (int i = 0; i < list.size(); i++) {
			if (!TextUtils.isEmpty(params)) {
				params+="&";
			}
			params+=list.get(i)+"="+map.get(list.get(i));
		}
		return params;
	}
}
