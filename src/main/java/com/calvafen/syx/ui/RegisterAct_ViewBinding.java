/*
 * Binds RegisterAct's fifteen view fields by resource id under a root view, and nulls the same
 * fifteen on unbind. These are the title bar, back and other links, four text inputs, the code and
 * register actions, the agreement checkbox, the three sign-in rows and the two policy links. Each
 * lookup must succeed for binding to complete, so the layout must hold every id with the class
 * named here.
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

public class RegisterAct_ViewBinding implements Unbinder {
    /**
     * Null after unbind; that null is what makes a second unbind throw.
     */
    private RegisterAct target;

    /**
     * The decor view is the lookup root, so this can only run after the layout has been set.
     */
    public RegisterAct_ViewBinding(RegisterAct target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * ButterKnife.bind(this) in RegisterAct.initView, called right after setContentView, reaches
     * this constructor with the decor view.
     */
    public RegisterAct_ViewBinding(RegisterAct target, View source) {
        this.target = target;

        // The title bar is bound as a LinearLayout; the class given must match the view in the
        // layout or the lookup throws.
        target.mTitleRl = Utils.findRequiredViewAsType(source, R.id.login_title, "field 'mTitleRl'", LinearLayout.class);
        target.back_img = Utils.findRequiredViewAsType(source, R.id.back_img, "field 'back_img'", ImageView.class);
        target.ll_other = Utils.findRequiredViewAsType(source, R.id.ll_other, "field 'll_other'", LinearLayout.class);

        target.et_phone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'et_phone'", EditText.class);
        target.et_check = Utils.findRequiredViewAsType(source, R.id.et_check, "field 'et_check'", EditText.class);
        target.tv_captcha = Utils.findRequiredViewAsType(source, R.id.tv_captcha, "field 'tv_captcha'", TextView.class);

        target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditText.class);
        target.et_passwords = Utils.findRequiredViewAsType(source, R.id.et_passwords, "field 'et_passwords'", EditText.class);

        target.tv_register = Utils.findRequiredViewAsType(source, R.id.tv_register, "field 'tv_register'", TextView.class);

        target.img_ys_gx = Utils.findRequiredViewAsType(source, R.id.img_ys_gx, "field 'img_ys_gx'", ImageView.class);


        target.ll_yk_login = Utils.findRequiredViewAsType(source, R.id.ll_yk_login, "field 'll_yk_login'", LinearLayout.class);
        target.ll_google = Utils.findRequiredViewAsType(source, R.id.ll_google, "field 'll_google'", LinearLayout.class);
        target.ll_facebook = Utils.findRequiredViewAsType(source, R.id.ll_facebook, "field 'll_facebook'", LinearLayout.class);


        target.tvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'tvAgreement'", TextView.class);
        target.tvPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.tv_privacy_policy, "field 'tvPrivacyPolicy'", TextView.class);


    }

    /**
     * Clears target before the fields, so a repeated unbind throws IllegalStateException instead
     * of nulling the fields twice.
     */
    @Override
    public void unbind() {
        RegisterAct target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleRl = null;
        target.back_img = null;
        target.ll_other = null;
        target.et_phone = null;
        target.et_check = null;
        target.tv_captcha = null;
        target.et_password = null;
        target.et_passwords = null;
        target.tv_register = null;
        target.img_ys_gx = null;

        target.ll_yk_login = null;
        target.ll_google = null;
        target.ll_facebook = null;
        target.tvAgreement = null;
        target.tvPrivacyPolicy = null;
    }
}
