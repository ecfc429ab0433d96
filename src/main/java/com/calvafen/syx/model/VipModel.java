/*
 * Loads the list of VIP payment plans for the current app language and converts each entry into a
 * VipInfoEntity for the listener. Requests are tagged so that cancelRequest can drop them.
 */
package com.calvafen.syx.model;

import android.util.Log;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.entity.VipInfoEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Vip模块Model
public class VipModel implements BaseModel {

    /**
     * This is LoginModel's simple name, so cancelling here also cancels any other request issued
     * under that tag.
     */
    private final String TAG = LoginModel.class.getSimpleName();

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }


    public void setRecharge(final OnRequestChangeListener<ArrayList<VipInfoEntity>> listener) {
        RequestApi.setRecharge(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {

                    Log.e("devlog", response.data);

                    JSONObject jsonObject = new JSONObject(response.data);
                    // Any stored language other than "zh" falls back to "en"; for example, "ja"
                    // reads the "en" list. When nothing is stored, the default is "zh".
                    String language = AppApplication.get("language", "zh");
                    if (!language.equals("zh")) {
                        language = "en";
                    }

                    String payment = jsonObject.optString(language);



                    // If the chosen key is missing, optString gives an empty string, the JSONArray
                    // constructor throws, and the caller gets onError rather than an empty list.
                    JSONArray jsonArray = new JSONArray(payment);
                    ArrayList<VipInfoEntity> entities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        VipInfoEntity entity = new VipInfoEntity();
                        // Each array element is read as a string and parsed by the entity, so each
                        // element must be a JSON object.
                        entity.fromJson(jsonArray.optString(i));
                        entities.add(entity);
                    }
                    listener.onSuccess(entities);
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
}
