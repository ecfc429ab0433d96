/*
 * Wraps two server requests, one fetching configuration and one checking for an app update, and
 * maps the HTTP handler's three outcomes onto OnRequestChangeListener callbacks. Server error
 * responses and JSON that fails to parse both reach the listener as onError. A transport failure
 * delivered as a VolleyError becomes onFailure. Every request is tagged with TAG so cancelRequest
 * can drop those still pending.
 */
package com.calvafen.syx.model;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.syx.entity.ConfigEntity;
import com.calvafen.syx.entity.UpdateEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import org.json.JSONException;

public class ConfigModel implements BaseModel {

    /**
     * Tag attached to each request from this class; cancelRequest passes the same value to
     * RequestApi.cancelRequestByTag.
     */
    private final String TAG = ConfigModel.class.getSimpleName();

    //配置
    public void onConfig(OnRequestChangeListener<String> listener) {
        RequestApi.config(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // An empty body counts as a server error here, so onError fires without any parse
                // attempt.
                if (TextUtils.isEmpty(response.data)) {
                    listener.onError();
                } else {
                    try {
                        ConfigEntity configEntity = new ConfigEntity();
                        configEntity.fromJson(response.data);
                        // Only the parse outcome decides the callback: onSuccess receives null,
                        // not the ConfigEntity built above.
                        listener.onSuccess(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError();
                    }

                }
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
            }
        }, TAG);
    }

    //检查更新
    public void checkUpdate(OnRequestChangeListener<UpdateEntity> listener) {
        RequestApi.checkUpdate(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // There is no empty-body check on this path; a JSONException from fromJson is
                // caught below and reported as onError.
                try {
                    UpdateEntity entity = new UpdateEntity();
                    entity.fromJson(response.data);
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
