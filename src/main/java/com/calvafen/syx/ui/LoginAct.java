/*
 * Drives the login screen: onClick routes each tap, checking the consent flag before starting
 * password, guest, Facebook or Google login, or opening registration or a web page. Password and
 * guest login call LoginModel directly. Facebook results come back through callbackManager and the
 * ProfileTracker, and Google results through onActivityResult with request code 205; both end in
 * sync_login with the shared SyncListener. A successful login closes the progress dialog and
 * finishes the activity. The SMS path loops through a captcha dialog: a 102 reply shows the image,
 * and confirming it sends the SMS request again.
 */
package com.calvafen.syx.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.entity.VerifyEntity;
import com.calvafen.syx.interf.OnCodeClickListener;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;
import com.calvafen.syx.ui.dialog.VerifyCodeDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen offering phone/password, Facebook, Google and guest login, plus links to
 * registration and the legal pages. Every login path is blocked until the consent checkbox sets
 * agreementChecked to 1.
 */
public class LoginAct extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.login_title)
    LinearLayout mTitleRl;
    @BindView(R.id.et_check)
    EditText etCheck;
    @BindView(R.id.img_phone_login)
    TextView imgPhoneLogin;
    @BindView(R.id.et_phone)
    EditText etPhone;

    @BindView(R.id.back_img)
    ImageView backImg;
    @BindView(R.id.tv_agreement)
    TextView tvAgreement;
    @BindView(R.id.tv_privacy_policy)
    TextView tvPrivacyPolicy;
    @BindView(R.id.img_ys_gx)
    ImageView img_ys_gx;
    @BindView(R.id.ll_facebook)
    LinearLayout ll_facebook;
    @BindView(R.id.ll_yk_login)
    LinearLayout ll_yk_login;
    @BindView(R.id.ll_google)
    LinearLayout ll_google;
    @BindView(R.id.ll_register)
    LinearLayout ll_register;

    private LoginModel mModel;
    private VerifyEntity mVerifyEntity;
    private VerifyCodeDialog mVerifyCodeDialog;
    /**
     * Consent flag that only the img_ys_gx tap changes, flipping it between 0 and 1; it starts at
     * 0, so every gated login first shows the agree-with-policy toast until the box is tapped.
     */
    private int agreementChecked = 0;          // 协议（隐私政策）

    @Override
    protected void initView() {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        setActivityName(LoginAct.class.getSimpleName());
        // The translucent status bar and light-mode icons apply only on API 23 and up; the title
        // row is then padded by the status bar height so its content does not sit under the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            mTitleRl.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        // callbackManager must exist before registerCallback and before any activity result
        // arrives, since onActivityResult forwards every result other than 205 to it.
        callbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Token and user id go into fields so the ProfileTracker can reuse the
                        // token later; name is still null here if no profile has arrived yet.
                        facebookToken = loginResult.getAccessToken().getToken();
                        userId = loginResult.getAccessToken().getUserId();
                        Log.e("devlogs", "AToken received");
                        // sync_login is sent only when the user id is non-empty, with whatever
                        // name the tracker has stored so far.
                        if (!TextUtils.isEmpty(userId)) {
                            new LoginModel().sync_login("facebook", facebookToken, name, loginResult.getAccessToken().getUserId(), SyncListener);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException exception) {

                    }
                });
        // The first non-null profile seen while name is empty starts a second sync_login with the
        // profile's own name and id. Storing name afterwards stops later profile changes from
        // logging in again, unless the profile name itself is empty.
        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    if (TextUtils.isEmpty(name)) {
                        new LoginModel().sync_login("facebook", facebookToken, currentProfile.getName(), currentProfile.getId(), SyncListener);
                    }
                    name = currentProfile.getName();
                }
            }
        };

        // mModel serves password login and the SMS and captcha requests; the social and guest
        // paths create a new LoginModel for each call.
        mModel = new LoginModel();
    }

    @Override
    protected void setListener() {
        imgPhoneLogin.setOnClickListener(this);
        tvAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        backImg.setOnClickListener(this);
        img_ys_gx.setOnClickListener(this);
        ll_facebook.setOnClickListener(this);
        ll_yk_login.setOnClickListener(this);
        ll_google.setOnClickListener(this);
        ll_register.setOnClickListener(this);
        // All three watcher callbacks are empty, so typing in the password field triggers nothing.
        etCheck.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };


    /**
     * 发送验证码
     */
    private void sendSMS() {
        // An empty phone number stops here with a toast. Otherwise the same VerifyEntity is
        // reused, so captcha values set by getCaptcha or onSure travel with the retry.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Notification.showToastMsg(getString(R.string.please_enter_phone));
        } else {
            if (mVerifyEntity == null) {
                mVerifyEntity = new VerifyEntity();
            }
            mVerifyEntity.mobile = etPhone.getText().toString();
            mModel.sendSMS(mVerifyEntity, new OnRequestChangeListener<HttpResponse>() {
                @Override
                public void onSuccess(HttpResponse result) {
                    // Code 1 starts the countdown and shows the server message; code 102 hands the
                    // reply to getCaptcha, which opens the image dialog; any other code only shows
                    // the message.
                    if (result.code == 1) {
                        mTimer.start();
                        Notification.showToastMsg(result.msg);
                    } else if (result.code == 102) {
                        getCaptcha(result);
                    } else {
                        Notification.showToastMsg(result.msg);
                    }
                }

                @Override
                public void onFailure() {

                }

                @Override
                public void onError() {

                }
            });
        }
    }

    /**
     * 验证码
     */
    private void sendImg() {
        // Requests a fresh captcha image and passes every successful reply to getCaptcha without
        // checking its code, unlike sendSMS; failure and error do nothing.
        mModel.sendImg(new OnRequestChangeListener<HttpResponse>() {
            @Override
            public void onSuccess(HttpResponse result) {
                getCaptcha(result);
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /*获取验证码图片*/
    private void getCaptcha(HttpResponse result) {
        try {
            // result.data is parsed as a JSON object whose code and token fields overwrite the
            // stored captcha values. mVerifyEntity must already exist, which holds after sendSMS
            // has run. On a JSONException only the stack trace is printed and no dialog appears.
            JSONObject objData = new JSONObject(result.data);
            mVerifyEntity.captchacode = objData.optString("code");
            mVerifyEntity.captchatoken = objData.optString("token");
            // The dialog is created once and reused; an existing one is dismissed first so
            // showDialog reopens it with the new image.
            if (mVerifyCodeDialog == null) {
                mVerifyCodeDialog = new VerifyCodeDialog(this);
            } else {
                mVerifyCodeDialog.dismissDialog();
            }
            mVerifyCodeDialog.setClickListener(mCodeClickListener);
            mVerifyCodeDialog.showDialog();
            mVerifyCodeDialog.setCodeImage(mVerifyEntity.captchacode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 60000 ms in 1000 ms steps gives about 60 ticks.
     */
    private final CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * onRefreshImage fetches a new image. onSure replaces the server's captchacode with the typed
     * answer, then repeats sendSMS so the request carries it.
     */
    private OnCodeClickListener mCodeClickListener = new OnCodeClickListener() {
        @Override
        public void onRefreshImage() {
            sendImg();
        }

        @Override
        public void onSure(String verifyCode) {
            mVerifyEntity.captchacode = verifyCode;
            sendSMS();
        }
    };

    //手机快速登录
    private void mobileLogin() {
        // An empty phone field shows the mailbox prompt and an empty password shows the password
        // prompt; only with both filled does the progress dialog open and zmLogin run. Every
        // callback closes the dialog, and only success finishes the activity.
        if (TextUtils.isEmpty(etPhone.getText().toString())) {
            Notification.showToastMsg(getString(R.string.please_enter_mailbox));
        } else if (TextUtils.isEmpty(etCheck.getText().toString())) {
            Notification.showToastMsg(getString(R.string.please_enter_password));
        } else {
            createDlg();
            mModel.zmLogin(etPhone.getText().toString(), etCheck.getText().toString(), new OnRequestChangeListener<UserEntity>() {
                @Override
                public void onSuccess(UserEntity result) {
                    closeDlg();
                    finish();
                }

                @Override
                public void onFailure() {
                    closeDlg();
                }

                @Override
                public void onError() {
                    closeDlg();
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        switch (view.getId()) {
            case R.id.img_phone_login:    // 手机号登录
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                mobileLogin();
                break;
            case R.id.tv_agreement:
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.user_agreement));
                // The URL joins the value AppApplication returns for baseacturl, with
                // DEFAULT_API_URL passed as the default, and the path string resource. WebAct
                // receives it with a title under the keys title and url.
                bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_agreement));
                startIntent(WebAct.class, bundle);
                break;
            case R.id.tv_privacy_policy:
                bundle = new Bundle();
                bundle.putString("title", getString(R.string.privacy_policy));
                bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_privacypolicy));
                startIntent(WebAct.class, bundle);
                break;
            case R.id.back_img:
                finish();
                break;
            case R.id.img_ys_gx:
                // Each tap flips the flag and swaps the drawable, so the image shown always
                // matches agreementChecked.
                if (agreementChecked == 0) {
                    agreementChecked = 1;
                    img_ys_gx.setImageDrawable(getResources().getDrawable(R.drawable.loginchoice_p));
                } else {
                    agreementChecked = 0;
                    img_ys_gx.setImageDrawable(getResources().getDrawable(R.drawable.loginchoice_n));
                }
                break;
            case R.id.ll_facebook:    // FACEBOOK登录
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                // The result of this login comes back through onActivityResult to the callback
                // registered in setView.
                LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));
                break;
            case R.id.ll_google:    // GOOGLE登录
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                String webClientID = getString(R.string.default_web_client_id);
                // 205 is the request code, so onActivityResult can tell the Google result apart
                // from Facebook's.
                GoogleLoginManager.initGoogle(this, webClientID, 205);
                break;
            case R.id.ll_yk_login:    // 游客登录
                if (agreementChecked == 0) {
                    Notification.showToastMsg(getString(R.string.agree_with_user_policy));
                    return;
                }
                // The progress dialog opens before the guest request, and each of onLogin's
                // callbacks closes it.
                createDlg();
                onLogin();
                break;
            case R.id.ll_register:    // 注册
                startIntent(RegisterAct.class);
                break;
        }
    }

    /**
     * Facebook state shared between the login callback and the profile tracker; name stays null
     * until a profile arrives.
     */
    private CallbackManager callbackManager;
    private ProfileTracker profileTracker;
    private String name;
    private String facebookToken;
    private String userId;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 205 goes to GoogleLoginManager, which hands the signed-in account to
        // handleSignInResult; every other code goes to the Facebook callbackManager.
        if (requestCode == 205) {
            // Result returned from launching the Intent from GoogleSignInClient.getSignInIntent(...);
            GoogleLoginManager.onActivityResult(resultCode, data, resultCode, account -> handleSignInResult(account));
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shared by the Facebook and Google paths. Success shows a toast, finishes and closes the
     * dialog; failure only closes it; error closes it and shows the login-failed toast.
     */
    private OnRequestChangeListener<UserEntity> SyncListener = new OnRequestChangeListener<UserEntity>() {
        @Override
        public void onSuccess(UserEntity result) {
            Notification.showToastMsg(getString(R.string.login_succeeded));
            finish();
            closeDlg();
        }

        @Override
        public void onFailure() {
            closeDlg();
        }

        @Override
        public void onError() {
            closeDlg();
            Notification.showToastMsg(getString(R.string.login_failed));
        }
    };

    private void handleSignInResult(GoogleSignInAccount account) {
        Log.e("devlog", "Google sign-in result received");
        // Sends the account's ID token, display name and id under the provider name google,
        // reusing SyncListener for the outcome.
        new LoginModel().sync_login("google", account.getIdToken(), account.getDisplayName(), account.getId(), SyncListener);
    }

    /**
     * 游客登录
     */
    public void onLogin() {
        // Guest login needs no input. Like SyncListener it finishes on success, but its error path
        // closes the dialog without a toast.
        new LoginModel().setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity result) {
                Notification.showToastMsg(getString(R.string.login_succeeded));
                finish();
                closeDlg();
            }

            @Override
            public void onFailure() {
                closeDlg();
            }

            @Override
            public void onError() {
                closeDlg();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops profile callbacks once the activity is gone; profileTracker is created in setView,
        // so this relies on setView having run.
        profileTracker.stopTracking();
    }
}
