/*
 * Wraps a set of RequestApi account calls (code requests, several login forms, a login sync,
 * profile refresh and edit, registration and logout) and turns their outcomes into
 * OnRequestChangeListener callbacks and toasts. Login paths that parse a UserEntity call doLogin
 * before the listener runs. setLogin, sync_login and zmLogin also install the user through
 * AppApplication.setCurUser, broadcast it with UserEntity.notifyChanged and store its token under
 * the key token. The code-sending methods route server errors to onSuccess with the raw
 * HttpResponse, and for them a network failure only shows a toast. All requests carry TAG for
 * cancelRequest.
 */
package com.calvafen.syx.model;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.VolleyError;
import com.calvafen.common.base.BaseModel;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.common.https.api.RequestApi;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.entity.VerifyEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;

import org.json.JSONException;

public class LoginModel implements BaseModel {

    private final String TAG = LoginModel.class.getSimpleName();

    /**
     * Both server success and server error reach onSuccess with the raw HttpResponse, so the
     * caller must inspect it; only success toasts response.msg. A network failure shows the
     * network_error toast and calls no listener method.
     */
    public void sendSMS(VerifyEntity entity, OnRequestChangeListener<HttpResponse> listener) {
        RequestApi.sendSMS(entity, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                Notification.showToastMsg(response.msg);
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(VolleyError error) {
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.network_error));
            }
        }, TAG);
    }

    /**
     * Routes outcomes like sendSMS, but shows no toast on success or on a server error.
     */
    public void sendImg(OnRequestChangeListener<HttpResponse> listener) {
        RequestApi.sendImg(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpResponse response) {
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(VolleyError error) {
                Notification.showToastMsg(AppApplication.getInstance().getResources().getString(R.string.network_error));
            }
        }, TAG);
    }

    //手机号登录
    public void mobileLogin(String mobile, String captcha, OnRequestChangeListener<String> listener) {
        // Parses the user, calls doLogin, toasts response.msg and passes entity.firstlogin to
        // onSuccess. Unlike setLogin, this method itself does not call setCurUser or
        // notifyChanged, nor store the token.
        RequestApi.mobileLogin(mobile, captcha, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    UserEntity entity = new UserEntity();
                    entity.fromJson(response.data);
                    entity.doLogin();
                    Notification.showToastMsg(response.msg);
                    listener.onSuccess(entity.firstlogin);
                } catch (JSONException e) {
                    listener.onError();
                    e.printStackTrace();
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

    //用户资料刷新
    public void refresh() {
        // Runs only while UserEntity.isLogin() is true and has no listener. Server errors and
        // network failures are ignored, and a parse failure only prints its stack trace.
        if (UserEntity.isLogin()) {
            RequestApi.userRefresh(new RequestHandler() {
                @Override
                public void onSucceed(HttpResponse response) {
                    try {
                        UserEntity entity = new UserEntity();
                        entity.fromJson(response.data);
                        // The freshly parsed user replaces the current one, and observers are then
                        // notified with whatever UserEntity.getCurUser() returns after that swap.
                        AppApplication.getInstance().setCurUser(entity);
                        UserEntity.notifyChanged(UserEntity.getCurUser());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(HttpResponse response) {

                }

                @Override
                public void onFailure(VolleyError error) {

                }
            }, TAG);
        }
    }

    //退出登录
    public void logout(OnRequestChangeListener<String> listener) {
        RequestApi.logout(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                // doLogout runs only on server success; after a server error or network failure it
                // is not called.
                UserEntity.doLogout();
                Notification.showToastMsg(response.msg);
                listener.onSuccess(null);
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

    //编辑头像和修改昵称
    public void editIconAndName(String nickname, String avatar, String tjr, OnRequestChangeListener<String> listener) {
        // tjr is forwarded unchanged. Success passes the server's message to onSuccess, not any
        // updated user data.
        RequestApi.editIconAndName(nickname, avatar, tjr, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                listener.onSuccess(response.msg);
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

    //同步登录
    public void setLogin(OnRequestChangeListener<UserEntity> listener) {
        // The order matters for callers: the user is saved, installed as current, broadcast and
        // its token stored before onSuccess fires, so the listener can rely on all of them. A
        // parse failure throws before any of these steps and only reports onError.
        RequestApi.syncLogin(new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                try {
                    //解析对象
                    UserEntity entity = new UserEntity();
                    entity.fromJson(response.data);
                    //保存对象
                    entity.doLogin();
                    //刷新用户资料
                    AppApplication.getInstance().setCurUser(entity);
                    // notifyChanged receives the user read back through UserEntity.getCurUser()
                    // after setCurUser, not the local entity.
                    UserEntity.notifyChanged(UserEntity.getCurUser());

                    AppApplication.set("token", entity.token);

                    listener.onSuccess(entity);
                } catch (JSONException e) {
                    e.printStackTrace();
                    listener.onError();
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
            }
        }, TAG);
    }

    //google登录接口
    public void sync_login(String platform, String token, String nickname, String id, OnRequestChangeListener<UserEntity> listener) {
        // Passes platform, token, nickname and id to RequestApi.googleLogin and handles a parsed
        // reply the same way as setLogin. An empty response.data calls no listener method at all.
        RequestApi.googleLogin(platform, token, nickname, id, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        //解析对象
                        UserEntity entity = new UserEntity();
                        entity.fromJson(response.data);
                        //保存对象
                        entity.doLogin();
                        //刷新用户资料
                        AppApplication.getInstance().setCurUser(entity);
                        UserEntity.notifyChanged(UserEntity.getCurUser());
                        AppApplication.set("token", entity.token);
                        listener.onSuccess(entity);
                    } catch (JSONException e) {
                        // A parse failure logs under the devlog tag and reports onError before
                        // anything is saved.
                        Log.e("devlog", "网络异常1");
                        listener.onError();
                    }
                }
            }

            // Server errors are also written to the log under devlog before onError and the toast.
            @Override
            public void onError(HttpResponse response) {
                Log.e("devlog", response.msg);
                listener.onError();
                Notification.showToastMsg(response.msg);
            }

            @Override
            public void onFailure(VolleyError error) {
                Log.e("devlog", "网络异常");
                listener.onFailure();
            }
        }, TAG);
    }

    //用户登陆
    public void zmLogin(String username, String passwd, OnRequestChangeListener<UserEntity> listener) {
        // Same handling as sync_login for a username and password pair, including no callback when
        // response.data is empty.
        RequestApi.zmLogin(username, passwd, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                if (!TextUtils.isEmpty(response.data)) {
                    try {
                        //解析对象
                        UserEntity entity = new UserEntity();
                        entity.fromJson(response.data);
                        //保存对象
                        entity.doLogin();
                        //刷新用户资料
                        AppApplication.getInstance().setCurUser(entity);
                        UserEntity.notifyChanged(UserEntity.getCurUser());

                        AppApplication.set("token", entity.token);


                        listener.onSuccess(entity);
                    } catch (JSONException e) {
                        listener.onError();
                    }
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
            }
        }, TAG);
    }

    //邮箱注册
    public void emailRegister(String email, String captcha, String password, String repassword, OnRequestChangeListener<String> listener) {
        // With non-empty data, onSuccess receives the raw data string and the
        // registration_successful toast follows; empty data triggers nothing. Server errors and
        // network failures show a toast as well as calling the listener.
        RequestApi.emailRegister(email, captcha, password, repassword, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                if (!TextUtils.isEmpty(response.data)) {
                    listener.onSuccess(response.data);
                    Notification.showToastMsg(AppApplication.mApp.getString(R.string.registration_successful));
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
                Notification.showToastMsg(AppApplication.mApp.getString(R.string.network_error));
            }
        }, TAG);
    }

    //多源验证码
    public void sendEmailCode(String email, OnRequestChangeListener<HttpResponse> listener) {
        // Like sendSMS, both server outcomes end in onSuccess with the raw response, but here each
        // one shows response.msg first.
        RequestApi.sendEmailCode(email, new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse response) {
                Notification.showToastMsg(response.msg);
                listener.onSuccess(response);
            }

            @Override
            public void onError(HttpResponse response) {
                Notification.showToastMsg(response.msg);
                listener.onSuccess(response);
            }

            @Override
            public void onFailure(VolleyError error) {
                Notification.showToastMsg(AppApplication.mApp.getString(R.string.network_error));
            }
        }, TAG);
    }


    /**
     * Cancels pending requests sent under TAG by any of the methods above.
     */
    @Override
    public void cancelRequest() {
        RequestApi.cancelRequestByTag(TAG);
    }
}
