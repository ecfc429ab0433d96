/*
 * Presents an image code in a centered dialog and passes the typed answer to an
 * OnCodeClickListener. The views are looked up in initView, and that must happen before
 * setListener or setCodeImage touch them. The caller registers a listener and gives the image as
 * base64 text through setCodeImage. The refresh button only forwards to onRefreshImage. The
 * confirm button validates the trimmed text, closes the dialog and then calls onSure with the
 * code.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvafen.common.avalidations.ImageCodeValidation;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.interf.OnCodeClickListener;

/**
 * @description: 图片验证码弹窗
 */
public class VerifyCodeDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mCodeIv;
    private EditText mCodeEt;
    private TextView mRefreshTv;
    private TextView mSureTv;
    private OnCodeClickListener mListener;

    public VerifyCodeDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Width is 90% of the display width, truncated by the cast: a 1080 px display gives 972
        // px.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_verify_code);
        setGravity(Gravity.CENTER);
        // A tap outside closes the dialog without going through onClick, so neither listener
        // method runs.
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mCodeIv = mDialog.findViewById(R.id.verify_code_iv);
        mCodeEt = mDialog.findViewById(R.id.verify_code_et);
        mRefreshTv = mDialog.findViewById(R.id.verify_code_refresh_tv);
        mSureTv = mDialog.findViewById(R.id.verify_code_sure_tv);
    }

    @Override
    public void setListener() {
        mRefreshTv.setOnClickListener(this);
        mSureTv.setOnClickListener(this);
    }

    /**
     * May stay null; both click branches check for null before calling it.
     */
    public void setClickListener(OnCodeClickListener listener) {
        mListener = listener;
    }

    /**
     * photo is base64 image data; empty photo leaves the current image.
     */
    public void setCodeImage(String photo) {
        // The typed text is cleared on every call, even when photo is empty and the old image
        // stays.
        mCodeEt.setText("");
        if (!TextUtils.isEmpty(photo)) {
            try {
                mCodeIv.setImageBitmap(CommonUtils.base64ToBitmap(photo));
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.verify_code_refresh_tv:
                // The listener fetches a new code and hands its image back through setCodeImage.
                if (mListener != null) {
                    mListener.onRefreshImage();
                }
                break;
            case R.id.verify_code_sure_tv:
                String code = mCodeEt.getText().toString().trim();
                // A code that fails validation returns early, so the dialog stays open and onSure
                // is not called.
                if (!new ImageCodeValidation().doValidate(code)) {
                    return;
                }
                // The dialog is closed before onSure runs, so the listener always sees it
                // dismissed.
                dismissDialog();
                if (mListener != null) {
                    mListener.onSure(code);
                }
                break;
        }
    }

}
