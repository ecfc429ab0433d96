/*
 * Shows a centered confirm dialog with a message and cancel and confirm buttons whose texts
 * callers can replace. A tap on either button forwards to the matching base class callback, if one
 * is set, and then always dismisses the dialog. An outside tap also closes it without going
 * through onClick.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

/**
 * @description: 提示、确认框
 */
public class TipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvTipsContent;
    private TextView tvTipsCancel;
    private TextView tvTipsSure;

    public TipsDialog(@NonNull Context context) {
        super(context);
    }

    public void setContent(String tips){
        // These setters write directly into views found in initView, so they must be called after
        // it.
        tvTipsContent.setText(tips);
    }

    @Override
    protected void initDialog() {
        // 90% of the display width, for example 972 px on a 1080 px screen.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_tips);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        tvTipsContent = mDialog.findViewById(R.id.tv_tips_content);
        tvTipsCancel = mDialog.findViewById(R.id.tv_tips_cancel);
        tvTipsSure = mDialog.findViewById(R.id.tv_tips_sure);
    }

    @Override
    public void setListener() {
        tvTipsCancel.setOnClickListener(this);
        tvTipsSure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_tips_cancel:
                if(mOnButtonClick != null){
                    mOnButtonClick.onClickCancel();
                }
                break;
            case R.id.tv_tips_sure:
                if(mOnButtonClick != null){
                    mOnButtonClick.onClickSure();
                }
                break;
        }
        // Dismissal follows every click handled here, so a callback cannot keep the dialog open.
        dismissDialog();
    }

    public void setCancelText(String cs){
        tvTipsCancel.setText(cs);
    }

    public void setSureText(String cs){
        tvTipsSure.setText(cs);
    }

}
