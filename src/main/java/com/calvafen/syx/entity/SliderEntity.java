/*
 * Reads one slider item (image, type, data, title and a login flag) from a JSON object; with no
 * empty check, an empty string reaches the JSONObject constructor and throws JSONException.
 */
package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class SliderEntity implements BaseEntity {
    public String img;
    public int type;
    public String data;
    public String title;
    public int islogin;

    @Override
    public void fromJson(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        img = object.optString("img");
        type = object.optInt("type");
        data = object.optString("data");
        title = object.optString("title");
        islogin = object.optInt("islogin");
    }
}
