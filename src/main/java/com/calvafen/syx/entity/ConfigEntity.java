/*
 * Applies a server configuration object to app-wide state instead of keeping fields: each value is
 * stored through AppApplication.set under a StringConfig key, and the login flag can log the
 * current user out through UserEntity.doLogout. A null or empty input changes nothing.
 */
package com.calvafen.syx.entity;

import static com.calvafen.syx.config.StringConfig.CHECKIN_STATUS;
import static com.calvafen.syx.config.StringConfig.IMAGE_S;
import static com.calvafen.syx.config.StringConfig.KEY_BASE_ACT_URL;
import static com.calvafen.syx.config.StringConfig.KEY_PH5;
import static com.calvafen.syx.config.StringConfig.KEY_REGULAR;
import static com.calvafen.syx.config.StringConfig.MIN_IMAGE;
import static com.calvafen.syx.config.StringConfig.STATE;
import static com.calvafen.syx.config.StringConfig.URL_S;

import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;
import com.calvafen.syx.AppApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigEntity implements BaseEntity {

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        AppApplication.set(KEY_BASE_ACT_URL, object.optString(KEY_BASE_ACT_URL));
        // optInt yields 0 when is_login is absent, so a missing flag logs out just as an explicit
        // 0 does.
        if (object.optInt("is_login") == 0) UserEntity.doLogout();
        AppApplication.set(STATE, object.optString(STATE));
        // Only the wxAuthDomain field of the nested ph5 object is kept; without ph5 the earlier
        // stored value stays.
        JSONObject ph5 = object.optJSONObject(KEY_PH5);
        if (ph5 != null)
            AppApplication.set(KEY_PH5, ph5.optString("wxAuthDomain"));
        AppApplication.set(KEY_REGULAR, object.optString(KEY_REGULAR));
        // Without alert_arr, the four keys below keep their earlier values.
        JSONObject alert_arr = object.optJSONObject("alert_arr");
        if (null != alert_arr) {
            AppApplication.set(IMAGE_S, alert_arr.optString("image"));
            AppApplication.set(MIN_IMAGE, alert_arr.optString("min_image"));
            AppApplication.set(URL_S, alert_arr.optString("url"));
            AppApplication.set(CHECKIN_STATUS, alert_arr.optString(CHECKIN_STATUS));
        }
    }
}
