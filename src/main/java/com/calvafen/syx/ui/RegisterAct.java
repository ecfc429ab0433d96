/*
 * Registers a user by email, and also signs in as a guest, with Facebook or with Google, all gated
 * by the agreement checkbox state held in agreementChecked. Email registration checks six
 * conditions in order; the first failing one shows a toast and stops. The verification-code action
 * starts a 60-second countdown that locks it. Facebook and Google results come back through
 * onActivityResult, with request code 205 for Google, and both end in LoginModel.sync_login with
 * SyncListener, which on success closes every tracked activity.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.https.entity.HttpResponse;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.GoogleLoginManager;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.ActivityTaskManager;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;

import java.util.Arrays;

public class RegisterAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.login_title)
    LinearLayout mTitleRl; //适配沉浸式状态栏:标题栏区域
    @BindView(R.id.back_img)
    ImageView back_img;
    @BindView(R.id.ll_other)
    LinearLayout ll_other;

    @BindView(R.id.et_phone)
    EditText et_phone;
    @BindView(R.id.et_check)
    EditText et_check;
    @BindView(R.id.tv_captcha)
    TextView tv_captcha;

    @BindView(R.id.et_password)
    EditText et_password;
    @BindView(R.id.et_passwords)
    EditText et_passwords;

    @BindView(R.id.tv_register)
    TextView tv_register;

    @BindView(R.id.img_ys_gx)
    ImageView img_ys_gx;

    @BindView(R.id.ll_yk_login)
    LinearLayout ll_yk_login;
    @BindView(R.id.ll_google)
    LinearLayout ll_google;
    @BindView(R.id.ll_facebook)
    LinearLayout ll_facebook;


    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;

    /**
     * Created in setView and fed results in onActivityResult, so setView must have run before any
     * result arrives.
     */
    private CallbackManager callbackManager;
    /**
     * Reports Facebook profile changes; its callback may start a sync login while no name is
     * stored yet. It is stopped in onDestroy.
     */
    private ProfileTracker profileTracker;
    private String facebookToken;
    /**
     * Profile name from the tracker. The Facebook success callback passes it as is, so it is null
     * until a profile has arrived.
     */
    private String name;
    private String userId;
    /**
     * 0 means unchecked and 1 means checked. Registration and the three sign-in options refuse to
     * go on while it is 0.
     */
    private int agreementChecked = 0;

    /**
     * Shared by the Facebook and Google paths. Success closes all activities in
     * ActivityTaskManager and then this one, and every outcome dismisses the loading dialog;
     * onFailure shows no message.
     */
    private OnRequestChangeListener<UserEntity> SyncListener = new OnRequestChangeListener<UserEntity>() {
        @Override
        public void onSuccess(UserEntity value) {
            Notification.showToastMsg(getString(R.string.login_succeeded));
            ActivityTaskManager.getInstance().closeAllActivity();
            finish();
            closeDlg();
        }

        @Override
        public void onError() {
            closeDlg();
            Notification.showToastMsg(getString(R.string.login_failed));
        }

        @Override
        public void onFailure() {
            closeDlg();
        }
    };

    /**
     * Counts down 60 s in 1 s steps. onTick uses integer division, so 44980 ms left gives "(44s)"
     * and the label always shows whole seconds rounded down.
     */
    private final CountDownTimer mTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            String strTime = getString(R.string.reacquire) + "(" + millisUntilFinished / 1000 + "s)";
            // Set on every tick to keep tv_captcha unclickable for the whole minute; onFinish
            // restores it and the original label.
            tv_captcha.setClickable(false);
            tv_captcha.setText(strTime);

        }

        @Override
        public void onFinish() {
            tv_captcha.setClickable(true);
            tv_captcha.setText(getString(R.string.get_verification_code));
        }
    };


    /**
     * Binds the annotated fields; setView and setListener use them, so this binding has to come
     * first.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);

    }


    @Override
    protected void setView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);//状态栏图标颜色
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }
        // The manager is registered with LoginManager here, which ties the Facebook login result
        // delivered through onActivityResult to the callback below.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Token and user id are kept in fields so that the profile tracker can reuse the
                // token later.
                facebookToken = loginResult.getAccessToken().getToken();
                userId = loginResult.getAccessToken().getUserId();
                Log.e("devlog", "AToken received");
                // The sync starts only when a user id came back. name may still be null here if no
                // profile change has been seen yet.
                if (!TextUtils.isEmpty(userId)) {
                    new LoginModel().sync_login("facebook", facebookToken, name, loginResult.getAccessToken().getUserId(), SyncListener);
                }

            }

            // Cancel and error from the Facebook login are ignored, leaving the screen as it was.
            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException exception) {

            }
        });
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // A null profile is ignored. The sync runs only while name is empty: the first
                // profile seen while name is null triggers sync_login with that profile's name and
                // id, then name is stored, so later changes skip the call.
                if (currentProfile != null) {
                    if (TextUtils.isEmpty(name))
                        new LoginModel().sync_login("facebook", facebookToken, currentProfile.getName(), currentProfile.getId(), SyncListener);
                    name = currentProfile.getName();
                }
            }
        };
    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        ll_other.setOnClickListener(this);

        tv_register.setOnClickListener(this);
        tv_captcha.setOnClickListener(this);
        img_ys_gx.setOnClickListener(this);
        ll_yk_login.setOnClickListener(this);
        ll_google.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);

        tvAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);


    }

    /**
     * Registration and the three sign-in cases first check agreementChecked and return with a
     * toast when it is 0. Navigation, the code request, the toggle and the policy links do not
     * check it.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_img:
            case R.id.ll_other:
                finish();
                break;

            case R.id.tv_register:
                // Checks run in this order and stop at the first failure: agreement, address,
                // code, password, repeated password, then equality of the two passwords.
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.enter_email_address));
                    return;
                }
                if (TextUtils.isEmpty(et_check.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.please_enter_code));
                    return;
                }
                if (TextUtils.isEmpty(et_password.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.please_enter_password));
                    return;
                }
                if (TextUtils.isEmpty(et_passwords.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.enter_the_password_again));
                    return;
                }
                if (!et_passwords.getText().toString().equals(et_password.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.inconsistent_passwords));
                    return;
                }


                // Both password fields are sent. Only success has an effect, finishing this
                // screen; error and failure leave it open with no message.
                new LoginModel().emailRegister(et_phone.getText().toString(), et_check.getText().toString(), et_password.getText().toString(),et_passwords.getText().toString(), new OnRequestChangeListener<String>() {
                    @Override
                    public void onSuccess(String value) {
                        finish();
                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });

                break;

            // The address must be non-empty. The countdown starts before the request, so the
            // action stays locked for 60 s whatever the request returns.
            case R.id.tv_captcha:
                if (TextUtils.isEmpty(et_phone.getText().toString())) {
                    Notification.showToastMsg(getString(R.string.enter_email_address));
                    return;
                }
                mTimer.start();
                new LoginModel().sendEmailCode(et_phone.getText().toString(), new OnRequestChangeListener<HttpResponse>() {
                    @Override
                    public void onSuccess(HttpResponse value) {

                    }

                    @Override
                    public void onError() {

                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;

            // Toggles between 0 and 1 and swaps the checkbox image to match.
            case R.id.img_ys_gx:
                if (agreementChecked == 0) {
                    agreementChecked = 1;
                    img_ys_gx.setImageDrawable(getResources().getDrawable(R.drawable.loginchoice_p));
                } else {
                    agreementChecked = 0;
                    img_ys_gx.setImageDrawable(getResources().getDrawable(R.drawable.loginchoice_n));
                }
                break;
            case R.id.ll_facebook:
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                // Tries the native Facebook app first, falling back to a web dialog, and asks for
                // the public profile and email permissions.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.ll_google:
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                // Request code 205 must match the check in onActivityResult, which routes the
                // Google result to handleSignInResult.
                GoogleLoginManager.initGoogle(this, getString(R.string.default_web_client_id), 205);
                break;
            case R.id.ll_yk_login:
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                // The dialog opened here is closed by each callback in onLogin.
                createDlg();
                onLogin();
                break;
            // 用户协议
            case R.id.tv_agreement:
                Bundle bundle = new Bundle();
                bundle.putString("title", getString(R.string.user_agreement));
                // The URL joins what AppApplication.get returns for "baseacturl", given
                // RequestConfig.DEFAULT_API_URL as its second argument, with a path string
                // resource. WebAct receives it under "url" with a title under "title".
                bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_agreement));
                startIntent(WebAct.class, bundle);
                break;
            // 隐私策略
            case R.id.tv_privacy_policy:
                Bundle bundle1 = new Bundle();
                bundle1.putString("title", getString(R.string.privacy_policy));
                bundle1.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_privacypolicy));
                startIntent(WebAct.class, bundle1);
                break;
        }
    }

    /**
     * Guest sign-in. Success closes all tracked activities and this one, and each outcome closes
     * the dialog opened before the call.
     */
    public void onLogin() {
        new LoginModel().setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onError() {

                closeDlg();

            }

            @Override
            public void onSuccess(UserEntity value) {
                Notification.showToastMsg(getString(R.string.login_succeeded));
                ActivityTaskManager.getInstance().closeAllActivity();
                finish();
                closeDlg();
            }

            @Override
            public void onFailure() {
                closeDlg();
            }
        });
    }

    /**
     * Code 205 is the Google sign-in started in onClick; any other request code goes to the
     * Facebook callback manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 205) {
            GoogleLoginManager.onActivityResult(resultCode, data, resultCode, account -> {
                handleSignInResult(account);
            });
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Sends the Google ID token, display name and account id under the "google" provider tag,
     * sharing SyncListener with the Facebook path.
     */
    private void handleSignInResult(GoogleSignInAccount account) {
        new LoginModel().sync_login("google", account.getIdToken(), account.getDisplayName(), account.getId(), SyncListener);
    }


    /**
     * Stops the profile tracker made in setView, so profile changes no longer reach this finished
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        profileTracker.stopTracking();
    }
}
