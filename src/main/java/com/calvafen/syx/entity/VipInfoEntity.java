/*
 * Reads one VIP purchase option from a JSON object: labels, currency symbol, price, selection
 * flag, renewal flag and product id. A null or empty input returns early.
 */
package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VipInfoEntity implements BaseEntity {

    public String id;
    public String title;
    public String subtitle;
    public String symbol;
    public String money;
    public int isSelect;
    /**
     * 开通vip是否自动续费
     * <p>
     * 0 表示不需要自动续费
     * 1 表示需要自动续费
     */
    public int is_auto;

    /**
     * 商品 id
     */
    public String id_product;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        id = object.optString("id");
        title = object.optString("title");
        subtitle = object.optString("subtitle");
        symbol = object.optString("symbol");
        // money stays text, so a price such as 0.01 keeps its exact written form instead of
        // becoming a floating-point value.
        money = object.optString("money");
        isSelect = object.optInt("isSelect");
        is_auto = object.optInt("is_auto");
        id_product = object.optString("id_product");
    }
}
