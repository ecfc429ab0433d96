/*
 * Reads is_gk as text and day as an int; a null or empty input leaves null and 0, and a missing
 * day also reads as 0.
 */
package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class NumberEntity implements BaseEntity {
    public String is_gk;
    public int day;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        is_gk = object.optString("is_gk");
        day = object.optInt("day");
    }
}
