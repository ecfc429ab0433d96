package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One guide (tutorial) entry: its picture and the page it opens.
 */
public class GuideEntity implements BaseEntity {
    private String image;
    private String url;

    @Override
    public void fromJson(String json) throws JSONException {
        // Missing fields give "".
        JSONObject object = new JSONObject(json);
        image = object.optString("image");
        url = object.optString("url");
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }
}
