package com.calvafen.common.base;

import org.json.JSONException;

/**
 * Implementations fill their own fields from a JSON string. Parse errors surface as JSONException.
 */
public interface BaseEntity {
	/**
	 * 从json串里解析泛型对象
	 * 
	 * @param json
	 * @throws JSONException
	 */
	public void fromJson(String json) throws JSONException;
}
