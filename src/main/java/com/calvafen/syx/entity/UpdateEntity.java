/*
 * Reads update details from a JSON object: a version, notes text, a download address and two int
 * flags. A null or empty input returns early; missing flags read as 0 and missing strings as
 * empty.
 */
package com.calvafen.syx.entity;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEntity implements BaseEntity {
    public int update;
    public String version;
    public String content;
    public String downurl;
    public int forceupdate;

    @Override
    public void fromJson(String json) throws JSONException {

        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        update = object.optInt("update");
        version = object.optString("version");
        content = object.optString("content");
        downurl = object.optString("downurl");
        forceupdate = object.optInt("forceupdate");
    }
}
