/*
 * Holds share content parsed from a JSON object: text fields, image and link addresses and a type
 * code. A null or empty input returns early and keeps type at 0.
 */
package com.calvafen.syx.entity;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"unused"})
public class ShareEntity implements BaseEntity {
    public String title;
    public String content;
    public String img;
    public String url;
    public String img_original;
    public String jump_url;
    /**
     * type : 1 是图片 2是url
     **/
    public int type = 0;
    // fromJson never sets this bitmap; it stays null unless assigned directly.
    public Bitmap img_bitmap;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        title = object.optString("title");
        content = object.optString("content");
        img = object.optString("img");
        url = object.optString("url");
        img_original = object.optString("img_original");
        // Overwrites the default with 0 when type is absent.
        type = object.optInt("type");
        jump_url = object.optString("jump_url");
    }
}
