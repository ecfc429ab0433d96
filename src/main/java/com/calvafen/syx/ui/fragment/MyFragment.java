/*
 * Builds the account screen: ButterKnife binds the layout views, setView positions the header
 * below the status bar and decides whether the phone-binding row is shown, and setListener sends
 * the clicks of ten views to onClick. Each onResume registers mUserChange with UserEntity and at
 * once pushes the current user, so onLogin repaints the ID, VIP block and remaining count;
 * onDestroy removes the observer. Actions that need an account send logged-out users to LoginAct
 * instead. Logout first ends the server session through LoginModel, then signs out of Google,
 * Facebook and Firebase and reruns onResume to show the logged-out state.
 */
package com.calvafen.syx.ui.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.login.LoginManager;
import com.google.firebase.auth.FirebaseAuth;
import com.calvafen.common.base.BaseFragment;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DeviceUtils;
import com.calvafen.common.utils.GoogleLoginManager;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.common.widget.CircleImageView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;
import com.calvafen.syx.observable.AppObservable;
import com.calvafen.syx.ui.LoginAct;
import com.calvafen.syx.ui.VipAct;
import com.calvafen.syx.ui.WebAct;
import com.calvafen.syx.ui.dialog.BindingDialog;
import com.calvafen.syx.ui.dialog.TipsDialog;

/**
 * @类名： MyFragment
 * @描述： 我的
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.my_top_ll)
    LinearLayout mTopLl;
    @BindView(R.id.my_header_civ)
    CircleImageView mHeaderIv;
    @BindView(R.id.my_vip_iv)
    ImageView mVipIv;
    /**
     * Second VIP entry besides mVipRechargeRl: this one opens VipAct for logged-in users, while
     * the recharge row opens a web page with no login check.
     */
    @BindView(R.id.img_vip)
    ImageView img_vip;
    @BindView(R.id.tv_id)
    TextView mIdTv;
    @BindView(R.id.my_vip_recharge_rl)
    RelativeLayout mVipRechargeRl;
    //用户反馈
    @BindView(R.id.my_feedback_rl)
    RelativeLayout mFeedbackRl;
    //用户协议
    @BindView(R.id.my_user_agreement_rl)
    RelativeLayout mUserAgreementRl;
    //隐私协议
    @BindView(R.id.my_privacy_policy_rl)
    RelativeLayout mPrivacyPolicyRl;
    @BindView(R.id.my_qq_group_rl)
    RelativeLayout mQqGroupRl;
    @BindView(R.id.my_service_qq_rl)
    RelativeLayout mServiceQqRl;
    @BindView(R.id.my_version_name_tv)
    TextView mVersionNameTv;
    @BindView(R.id.my_vip_state_tv)
    TextView mVipStateTv;
    @BindView(R.id.my_vip_vt_renew_or_upgrade_tv)
    TextView mVipVtRenewOrUpgradeTv;
    @BindView(R.id.my_vip_time_tv)
    TextView mVipTimeTv;
    @BindView(R.id.my_residue_degree_tv)
    TextView mResidueDegreeTv;
    /**
     * Shown or hidden together with mBindPhoneV in setView, driven by the stored "state" value.
     */
    @BindView(R.id.my_bind_phone_rl)
    RelativeLayout mBindPhoneRl;
    @BindView(R.id.my_bind_phone_v)
    View mBindPhoneV;
    /**
     * Logout button; onResume shows it only while UserEntity reports a logged-in user.
     */
    @BindView(R.id.tv_output)
    TextView tv_output;

    /**
     * Created in setView, where its confirm listener is attached; showBindingDialog reuses this
     * instance.
     */
    private BindingDialog mBindingDialog;

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_my, container, false);
        // Fills every @BindView field through MyFragment_ViewBinding; until this runs those fields
        // are null, so any use of them depends on it.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * Hands the refresh to LoginModel and returns nothing; no view is touched here.
     */
    public void onRefresh() {
        new LoginModel().refresh();
    }

    @Override
    protected void setView() {
        // On API 23 and above the status bar is translucent over the content, so the top block is
        // pushed down by 20 dp plus the bar height; for example, a 3x screen with a 72 px bar
        // gives 60 + 72 = 132 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(getActivity(), 0, null);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopLl.getLayoutParams();
            layoutParams.topMargin = CommonUtils.dip2px(20) + StatusBarUtil.getStatusBarHeight(mContext);
        }
        mVersionNameTv.setText("v" + DeviceUtils.getVersion());
        // The stored "state" defaults to "1" when absent, so the binding row is visible unless a
        // different value has been stored.
        String isVerify = AppApplication.get("state", "1");
        if ("1".equals(isVerify)) {
            mBindPhoneRl.setVisibility(View.VISIBLE);
            mBindPhoneV.setVisibility(View.VISIBLE);
        } else {
            mBindPhoneRl.setVisibility(View.GONE);
            mBindPhoneV.setVisibility(View.GONE);
        }
        // The dialog's confirm button is wired here, before any click can show it.
        mBindingDialog = new BindingDialog(getActivity());
        setBindingDialogListener();
    }

    private void setBindingDialogListener() {
        mBindingDialog.setListener(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickCancel() {
            }

            @Override
            public void onClickSure() {
                // Only the confirm button acts; cancel and neutral do nothing.
                toBinding();
            }

            @Override
            public void onClickNeutral() {
            }
        });
    }

    private void toBinding() {
        // The Handler is created on the calling thread, so the delayed block closes the progress
        // dialog and shows the toast on that same thread after 500 ms.
        createDlg();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                closeDlg();
                Notification.showToastMsg(getString(R.string.bind_phone_number_success));
            }
        }, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering and then notifying repaints the user fields every time the fragment returns
        // to the foreground.
        registerObserver();
        if (UserEntity.isLogin()) {
            tv_output.setVisibility(View.VISIBLE);
        } else {
            // For a logged-in user the ID text is set by onLogin instead, so only the logged-out
            // branch writes it here.
            tv_output.setVisibility(View.GONE);
            mIdTv.setText(getString(R.string.login_or_registration));
        }
    }

    @Override
    public void onDestroy() {
        // The observer is removed before super.onDestroy so no user change reaches this fragment
        // during teardown.
        unregisterObserver();
        super.onDestroy();
    }

    @Override
    protected void setListener() {
        mVipRechargeRl.setOnClickListener(this);
        mFeedbackRl.setOnClickListener(this);
        mUserAgreementRl.setOnClickListener(this);
        mPrivacyPolicyRl.setOnClickListener(this);
        mQqGroupRl.setOnClickListener(this);
        mServiceQqRl.setOnClickListener(this);
        mBindPhoneRl.setOnClickListener(this);
        mTopLl.setOnClickListener(this);
        tv_output.setOnClickListener(this);
        img_vip.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //未登录时进行登录
            case R.id.my_top_ll:
                // Tapping the header does nothing for a logged-in user.
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                }

                break;
            //VIP 会员
            case R.id.my_vip_recharge_rl:
                // The URL is the stored "baseacturl", falling back to
                // RequestConfig.DEFAULT_API_URL, plus "/vipprice"; the feedback row builds its
                // address the same way.
                startWebAct(AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/vipprice", 1);
                break;
            case R.id.img_vip:
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                } else {
                    startIntent(VipAct.class);
                }
                break;
            //用户反馈
            case R.id.my_feedback_rl:
                if (!UserEntity.isLogin()) {
                    startIntent(LoginAct.class);
                } else {
                    startWebAct(AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/feedback", 1);
                }
                break;
            //用户协议
            case R.id.my_user_agreement_rl:
                toUserAgreement();
                break;
            //隐私政策
            case R.id.my_privacy_policy_rl:
                toPrivacyPolicy();
                break;
            //qq群
            case R.id.my_qq_group_rl:
                CommonUtils.joinQQGroup();
                break;
            //联系客服
            case R.id.my_service_qq_rl:
                // Copies the fixed contact string to the clipboard and confirms with a toast,
                // rather than opening any chat.
                CommonUtils.setClipboardText("123456789");
                Notification.showToastMsg(getString(R.string.service_qq_has_copy));
                break;
            //绑定手机号
            case R.id.my_bind_phone_rl:
                showBindingDialog();
                break;
            //退出登录
            case R.id.tv_output:
                // A new dialog is made for each tap; the listener captures this local so its
                // buttons can dismiss it.
                TipsDialog tipsDialog = new TipsDialog(getActivity());
                tipsDialog.setContent(getString(R.string.is_log_out));
                tipsDialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
                    @Override
                    public void onClickCancel() {
                        tipsDialog.dismissDialog();
                    }

                    @Override
                    public void onClickSure() {
                        tipsDialog.dismissDialog();
                        // Provider sign-outs run only after the server logout succeeds; on error
                        // or failure nothing changes and the screen still shows the user as logged
                        // in.
                        new LoginModel().logout(new OnRequestChangeListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                // The Google sign-out callback only writes a log line.
                                GoogleLoginManager.googleSignOut(getActivity(), getString(R.string.default_web_client_id), () -> {
                                    Log.e("devtag", "out google");
                                });
                                LoginManager loginManager = LoginManager.getInstance();
                                loginManager.logOut();
                                FirebaseAuth.getInstance().signOut();
                                // Rerunning onResume hides the logout button, resets the ID text
                                // and pushes the current user through mUserChange again.
                                onResume();
                            }

                            @Override
                            public void onError() {
                            }

                            @Override
                            public void onFailure() {
                            }
                        });
                    }

                    @Override
                    public void onClickNeutral() {
                    }
                });
                tipsDialog.showDialog();
                break;
            default:
                break;
        }
    }

    private void toPrivacyPolicy() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.privacy_policy));
        // The page address is the base URL plus a path taken from a string resource; the title
        // travels in the same bundle.
        bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_privacypolicy));
        startIntent(WebAct.class, bundle);
    }

    private void toUserAgreement() {
        Bundle bundle = new Bundle();
        bundle.putString("title", getString(R.string.user_agreement));
        bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + getString(R.string.url_agreement));
        startIntent(WebAct.class, bundle);
    }

    private void registerObserver() {
        try {
            // Failures here are caught and only printed, so the screen keeps running without user
            // updates.
            UserEntity.registerObserver(mUserChange);
            UserEntity.notifyChanged(UserEntity.getCurUser());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterObserver() {
        try {
            UserEntity.unregisterObserver(mUserChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户信息变化时刷新界面
     */
    private AppObservable.onUserChangeListener mUserChange = new AppObservable.onUserChangeListener() {
        @Override
        public void onChanged(UserEntity userInfo) {
            // Every notification, including the one sent right after registering, goes straight to
            // onLogin.
            onLogin(userInfo);
        }
    };

    private void onLogin(UserEntity userInfo) {
        mHeaderIv.setImageResource(R.mipmap.ic_launcher);
        // An empty uid leaves the ID text as it was, for example the login prompt set in onResume.
        if (!TextUtils.isEmpty(userInfo.uid)) {
            setText(mIdTv, "ID:" + userInfo.uid);
        }
        // Only vip == 1 counts as a member; the expiry is appended to the expiration label, and
        // any other value shows the upgrade text.
        if (userInfo.vip == 1) {
            mVipIv.setImageResource(R.drawable.ic_my_vip);
            mVipStateTv.setText(R.string.has_vip);
            mVipVtRenewOrUpgradeTv.setText(R.string.vip_vt_renew);
            mVipTimeTv.setText(getString(R.string.expiration_time) + userInfo.vip_et);
        } else {
            mVipIv.setImageResource(R.drawable.ic_my_not_vip);
            mVipStateTv.setText(R.string.no_vip);
            mVipVtRenewOrUpgradeTv.setText(R.string.vip_upgrade);
            mVipTimeTv.setText(R.string.enjoy_all_privilege);
        }
        // An empty or null water_count is shown as "0".
        if (TextUtils.isEmpty(userInfo.water_count)) {
            mResidueDegreeTv.setText("0");
        } else {
            mResidueDegreeTv.setText(userInfo.water_count);
        }
    }

    /**
     * Opens WebAct with only the url in the bundle, so no title is passed, unlike the agreement
     * and privacy pages.
     */
    public void startWebAct(String url, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    private void showBindingDialog() {
        // Guards against use before setView has created the dialog.
        if (mBindingDialog == null) {
            mBindingDialog = new BindingDialog(getActivity());
        }
        // Skips showing when it is already visible, so repeated taps do not stack dialogs.
        if (!mBindingDialog.isShowing()) {
            mBindingDialog.showDialog();
        }
    }

}
