/*
 * Fetches a JSON array of guide entries and hands the listener an ArrayList holding one
 * GuideEntity per element, in server order. Server errors and network failures call the listener
 * and also show a toast. A server error toasts the server's message, and a network failure toasts
 * the network_error string.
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
import com.calvafen.syx.entity.GuideEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONException;

public class GuideModel implements BaseModel {

    /**
     * Static, so every instance shares this value; cancelRequest cancels by it.
     */
    private static final String TAG = GuideModel.class.getSimpleName();

    //获取教程
    public void getGuide(OnRequestChangeListener<ArrayList<GuideEntity>> listener) {
        RequestApi.getGuide(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                ArrayList<GuideEntity> list = new ArrayList<>();
                // If any element fails to parse, the catch below reports onError and the partly
                // filled list is dropped, so callers never see a partial result.
                try {
                    org.json.JSONArray array = new org.json.JSONArray(response.data);
                    for (int i = 0; i < array.length(); i++) {
                        GuideEntity entity = new GuideEntity();
                        // Each element is read back as a string and parsed separately by
                        // GuideEntity.fromJson.
                        entity.fromJson(array.optString(i));
                        list.add(entity);
                    }
                    listener.onSuccess(list);
                } catch (JSONException e) {
                    listener.onError();
                    LogUtils.e(e.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.network_error));
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
