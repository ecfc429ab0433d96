/*
 * Wraps a set of server calls for the download check, watermark count, ad watching, video save
 * results and check-in, each passing the raw response string to an
 * OnRequestChangeListener<String>. Each method starts one RequestApi call tagged with TAG and
 * forwards the handler's success, error or failure to the listener. The first four methods also
 * read error bodies for a "409" status. No state is kept between calls apart from the shared tag.
 */
package com.calvafen.syx.model;

import android.util.Log;

import com.android.volley.VolleyError;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.syx.interf.OnRequestChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

//去除水印请求
public class CalvaFenSuccessModel {

    /**
     * This is the simple name of CalvaFenModel rather than of this class.
     * CalvaFenModel.cancelRequest cancels by the same string, so it also reaches requests started
     * here.
     */
    private static final String TAG = CalvaFenModel.class.getSimpleName();


    /**
     * On success the raw data string goes to the listener without parsing, so the caller
     * interprets the download check result.
     */
    public void getCheckdownload(final OnRequestChangeListener<String> listener) {
        RequestApi.getCheckdownload(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response.data);


            }

            @Override
            public void onError(HttpResponse response) {
                Log.e("devlog_sp", response.data);
                listener.onError();
                // With code 0 the body is parsed for a status field. A "409" status produces
                // onSuccess(null) after the onError call above, so the listener sees both
                // callbacks in that order. Other statuses, an unparsable body, or any non-zero
                // code show response.msg.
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

                // A transport-level failure may still carry an HTTP response. Only a 409 status
                // shows the toast saying that free uses have run out and VIP is needed. onFailure
                // is sent in every case.
                if (error.networkResponse != null) {
                    if (error.networkResponse.statusCode == 409) {
                        Notification.showToastMsg("剩余免费次数不足,请开通VIP");
                    }
                }


                listener.onFailure();
            }
        }, TAG);
    }


    /**
     * Passes url to the watermark-count endpoint. Error handling mirrors getCheckdownload,
     * including onSuccess(null) after onError for "409", but a transport failure only calls
     * onFailure, with no toast.
     */
    public void getAddwaterwarkcount(String url, final OnRequestChangeListener<String> listener) {
        RequestApi.getAddwaterwarkcount(url, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response.data);


            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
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
            }
        }, TAG);
    }


    /**
     * Follows the same pattern as getAddwaterwarkcount but takes no argument: raw data on success,
     * the "409" check on errors with code 0, and a silent onFailure.
     */
    public void getCheckwatchad(final OnRequestChangeListener<String> listener) {
        RequestApi.getCheckwatchad(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response.data);


            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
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
            }
        }, TAG);
    }


    /**
     * Uses the same success, "409" and failure handling as getCheckwatchad, applied to the
     * ad-watch data endpoint.
     */
    public void getAdwatchdata(final OnRequestChangeListener<String> listener) {
        RequestApi.getAdwatchdata(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response.data);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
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
            }
        }, TAG);
    }


    /**
     * Reports the outcome of saving a video, passing type, status, errorMsg and sourceUrl
     * unchanged to RequestApi. Unlike the methods above, errors skip the "409" check and show no
     * toast; they are logged and passed on only as onError.
     */
    public void getSavevideosuccess(String type, String status, String errorMsg, String sourceUrl, final OnRequestChangeListener<String> listener) {
        RequestApi.getSavevideosuccess(type, status, errorMsg, sourceUrl, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                Log.e("devlog_sssop","成功"+response.data);
                listener.onSuccess(response.data);


            }

            @Override
            public void onError(HttpResponse response) {
                Log.e("devlog_sssop","异常"+response.data);
                listener.onError();


            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
            }
        }, TAG);
    }


    /**
     * Handled like getSavevideosuccess: success data and error bodies are logged. The failure
     * message is also logged before onFailure.
     */
    public void getChecin(final OnRequestChangeListener<String> listener) {
        RequestApi.getChecin(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                Log.e("devlog_sssop","成功"+response.data);
                listener.onSuccess(response.data);


            }

            @Override
            public void onError(HttpResponse response) {
                Log.e("devlog_sssop","异常"+response.data);
                listener.onError();


            }

            @Override
            public void onFailure(VolleyError error) {
                Log.e("devlog_sssop","异常"+error.getMessage());
                listener.onFailure();
            }
        }, TAG);
    }


}
