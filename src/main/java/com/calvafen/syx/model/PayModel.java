/*
 * Wraps four payment requests: checking an order, creating an order for a goods id, and two calls
 * that send purchase identifiers to the server. Three of the four server-error handlers call
 * onError and toast response.msg; onGooglePayment calls onError without a toast. Network failures
 * call onFailure except in createGg, which only logs and shows a toast.
 */
package com.calvafen.syx.model;

import android.util.Log;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.PayOrderEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import org.json.JSONException;

public class PayModel implements BaseModel {

    /**
     * Tag on every request here, used by cancelRequest.
     */
    private final String TAG = PayModel.class.getSimpleName();

    //获取物品
    public void checkOrder(String orderNo,OnRequestChangeListener<String> listener) {
        RequestApi.checkOrder(orderNo, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // onSuccess gets null; the response body is not read, and only its message is
                // toasted after the callback.
                listener.onSuccess(null);
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onFailure();
            }
        }, TAG);
    }

    //google生成支付订单
    public void createGooglePayOrder(String goods_id, OnRequestChangeListener<PayOrderEntity> listener) {
        RequestApi.createGooglePayOrder(goods_id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    //解析对象
                    PayOrderEntity entity = new PayOrderEntity();
                    // A body that fails to parse is handled like a failed order creation: onError
                    // plus the error_creating_order toast.
                    entity.fromJson(response.data);
                    //刷新界面
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.error_creating_order));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                // Network failures both call onFailure and show the network_error toast.
                listener.onFailure();
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.network_error));
            }
        }, TAG);
    }

    //google回调
    public void onGooglePayment(String transaction_id, String orderId, OnRequestChangeListener<String> listener) {
        RequestApi.onGooglePayment(transaction_id, orderId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // onSuccess receives a fixed literal, not anything from the response.
                listener.onSuccess("成功");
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

    //google回调
    public void createGg(String productId, String packageName,String purchaseToken, String orderId, OnRequestChangeListener<PayOrderEntity> listener) {
        // Yields a PayOrderEntity parsed from the reply, with the same parse-error handling as
        // createGooglePayOrder.
        RequestApi.createGg(productId, packageName,purchaseToken, orderId, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    //解析对象
                    PayOrderEntity entity = new PayOrderEntity();
                    entity.fromJson(response.data);
                    //刷新界面
                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
                    Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.error_creating_order));
                }
            }

            @Override
            public void onError(HttpResponse response) {
                // Server errors are logged under devlog before onError and the toast.
                Log.e("devlog", "进来失败方法" + response.msg);
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            // A network failure logs and shows a toast but calls no listener method, so the caller
            // receives no callback.
            @Override
            public void onFailure(VolleyError error) {
                Log.e("devlog", "进来失败方法网络异常");
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.network_error));
            }
        }, TAG);
    }

    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
