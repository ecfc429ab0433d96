/*
 * Shows a centered dialog displaying a URL with cancel and extract buttons. Each button calls the
 * matching base class callback, and then the dialog dismisses.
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
 * @description: url识别弹窗
 */
public class UrlTipsDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvUrl;
    private TextView tvCancel;
    private TextView tvExtract;

    public UrlTipsDialog(@NonNull Context context) {
        super(context);
    }

    public void setUrl(String url) {
        tvUrl.setText(url);
    }

    @Override
    protected void initDialog() {
        // 80% of the display width: 1080 px gives 864.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_url_tips);
        // Outside-tap behaviour is not set here, so it stays as the base class or platform leaves
        // it.
        setGravity(Gravity.CENTER);
    }

    @Override
    public void initView() {
        tvUrl = mDialog.findViewById(R.id.tv_url);
        tvCancel = mDialog.findViewById(R.id.tv_cancel);
        tvExtract = mDialog.findViewById(R.id.tv_extract);
    }

    @Override
    public void setListener() {
        tvCancel.setOnClickListener(this);
        tvExtract.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Cancel maps to onClickCancel and extract maps to onClickSure; a callback must be set
        // before either button is tapped.
        switch (v.getId()) {
            case R.id.tv_cancel:
                mOnButtonClick.onClickCancel();
                break;
            case R.id.tv_extract:
                mOnButtonClick.onClickSure();
                break;
        }
        dismissDialog();
    }

}
