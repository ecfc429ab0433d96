/*
 * Binds LoginAct's twelve @BindView fields to views found by id, and clears them again in unbind.
 * The lookup root is either the activity's decor view or a view passed in. The constructors do the
 * lookups and unbind releases them; the target field is the only state linking the two, and unbind
 * is meant to run once.
 */
package com.calvafen.syx.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calvafen.syx.R;

public class LoginAct_ViewBinding implements Unbinder {
    private LoginAct target;

    public LoginAct_ViewBinding(LoginAct target) {
        // The one-argument form searches the whole window by using the decor view as the root.
        this(target, target.getWindow().getDecorView());
    }

    public LoginAct_ViewBinding(LoginAct target, View source) {
        this.target = target;

        // Each lookup is required and typed; the quoted field name is used in the error when an id
        // is missing or the view has another type.
        target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'mTitleRl'", LinearLayout.class);
        target.etCheck = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'etCheck'", EditText.class);
        target.imgPhoneLogin = Utils.findRequiredViewAsType(source, R.id.img_phone_login, "field 'imgPhoneLogin'", TextView.class);
        target.etPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'etPhone'", EditText.class);
        target.backImg = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'backImg'", ImageView.class);
        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);
        target.img_ys_gx = Utils.findRequiredViewAsType(source, R.id.img_ys_gx, "field 'img_ys_gx'", ImageView.class);
        target.ll_facebook = Utils.findRequiredViewAsType(source, R.id.ll_facebook, "field 'll_facebook'", LinearLayout.class);
        target.ll_yk_login = Utils.findRequiredViewAsType(source, R.id.ll_yk_login, "field 'll_yk_login'", LinearLayout.class);
        target.ll_google = Utils.findRequiredViewAsType(source, R.id.ll_google, "field 'll_google'", LinearLayout.class);
        target.ll_register = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'll_register'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        LoginAct target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling every field drops the activity's references to its views.
        target.mTitleRl = null;
        target.etCheck = null;
        target.imgPhoneLogin = null;
        target.etPhone = null;
        target.backImg = null;
        target.tvAgreement = null;
        target.tvPrivacyPolicy = null;
        target.img_ys_gx = null;
        target.ll_facebook = null;
        target.ll_yk_login = null;
        target.ll_google = null;
        target.ll_register = null;
    }
}
