/*
 * Shows a centered privacy-policy consent dialog that neither the back key nor an outside tap can
 * close. Two links open the in-app web screen, WebAct, on the privacy policy or the user
 * agreement. Each URL is a base address read from AppApplication plus a path string resource.
 * Agree calls the base class onClickSure and closes the dialog. Refuse calls onClickCancel and
 * leaves the dialog open, so the caller decides what follows.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.ui.WebAct;

/**
 * @description: 隐私权政策pop
 */
public class PrivacyPolicyDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvFullPolicy;
    private TextView tvAgree;
    private TextView tvRefuse;
    private TextView tvFullAgreement;

    public PrivacyPolicyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_privacypolicy);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the key, so the dialog stays up; other keys
        // return false and keep their default handling.
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void initView() {
        tvFullPolicy = mDialog.findViewById(R.id.tv_full_policy);
        tvAgree = mDialog.findViewById(R.id.tv_agree);
        tvRefuse = mDialog.findViewById(R.id.tv_refuse);
        tvFullAgreement = mDialog.findViewById(R.id.tv_full_agreement);
    }

    @Override
    public void setListener() {
        tvFullPolicy.setOnClickListener(this);
        tvAgree.setOnClickListener(this);
        tvRefuse.setOnClickListener(this);
        tvFullAgreement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_full_policy:
                Bundle bundle = new Bundle();
                // WebAct receives the page title and URL through the title and url extras.
                bundle.putString("title", mContext.getString(R.string.privacy_policy));
                // The base comes from AppApplication.get with key baseacturl and falls back to
                // RequestConfig.DEFAULT_API_URL. The path string is appended with no separator, so
                // the two pieces must already join correctly.
                bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + AppApplication.sContext.getString(R.string.url_privacypolicy));
                Intent intent = new Intent(mContext, WebAct.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            case R.id.tv_agree:
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClickSure();
                }
                dismissDialog();
                break;
            case R.id.tv_refuse:
                if (mOnButtonClick != null) {
                    mOnButtonClick.onClickCancel();
                }
                // Unlike agree, refuse does not dismiss the dialog.
                break;
            case R.id.tv_full_agreement:
                Bundle arguments = new Bundle();
                arguments.putString("title", mContext.getString(R.string.user_agreement));
                // Uses the same base lookup as the policy link, with the agreement path appended.
                arguments.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + AppApplication.sContext.getString(R.string.url_agreement));
                Intent agreement = new Intent(mContext, WebAct.class);
                agreement.putExtras(arguments);
                mContext.startActivity(agreement);
                break;
        }
    }
}
