package com.calvafen.syx.entity;

import com.calvafen.common.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyEntity implements BaseEntity {
    public String mobile;
    public String captchacode;
    public String captchatoken;

    /**
     * mobile, captchacode and captchatoken stay as the caller set them, because fromJson never
     * assigns them.
     */
    @Override
    public void fromJson(String json) throws JSONException {
        // only checks that the input is valid JSON
        new JSONObject(json);
    }
}
