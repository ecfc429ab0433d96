/*
 * Reads only out_trade_no from a JSON object; a null or empty input leaves it null, while a
 * missing field yields an empty string.
 */
package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderEntity implements BaseEntity {
    public String out_trade_no;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        out_trade_no = object.optString("out_trade_no");
    }
}
