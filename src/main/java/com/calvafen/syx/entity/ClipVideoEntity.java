/*
 * Reads img_url and width from a JSON object; a null or empty input returns early and leaves null
 * and 0.
 */
package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class ClipVideoEntity implements BaseEntity {
    public String img_url;
    public int width;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        img_url = object.optString("img_url");
        // A missing width reads as 0.
        width = object.optInt("width");
    }
}
