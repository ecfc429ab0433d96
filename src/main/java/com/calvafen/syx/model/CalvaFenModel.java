/*
 * Sends a watermark-removal request for a video URL and turns the server reply into a
 * CalvaFenVideoEntity for the caller's listener. The call goes through RequestApi.clean under this
 * class's TAG, which cancelRequest later uses to drop a pending request. Results come back only
 * through the three RequestHandler callbacks, each of which notifies the listener and, on
 * problems, usually shows a toast.
 */
package com.calvafen.syx.model;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.CalvaFenVideoEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

//去除水印请求
public class CalvaFenModel implements BaseModel {

    private static final String TAG = CalvaFenModel.class.getSimpleName();

    /**
     * Each callback notifies the listener once, except in the server "409" case below, where
     * onError is followed by onSuccess(null).
     */
    public void clean(String url, final OnRequestChangeListener<CalvaFenVideoEntity> listener) {
        RequestApi.clean(url, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    CalvaFenVideoEntity entity = new CalvaFenVideoEntity();
                    // A malformed body makes fromJson throw, so the listener gets onError and the
                    // extract_fail toast instead of a half-filled entity.
                    entity.fromJson(response.data);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    listener.onError();
                    LogUtils.e(e.getMessage());
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.extract_fail));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();

                // Only with code 0 is the body parsed for a status field. A status of "409"
                // becomes onSuccess(null), so callers must treat a null entity as that case. Any
                // other status, or a body that is not JSON, shows response.msg.
                if (response.code == 0) {

                    try {
                        JSONObject jsonObject = new JSONObject(response.data);
                        String status = jsonObject.optString("status");
                        if ("409".equals(status)) {
                            listener.onSuccess(null);
                        } else {
                            Notification.showToastMsg(response.msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                        Notification.showToastMsg(response.msg);
                    }


                } else {
                    Notification.showToastMsg(response.msg);
                }


            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.extract_fail));

            }
        }, TAG);
    }


    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
