/*
 * Shows a centered app-update prompt with release notes, an update button, and cancel and close
 * controls. setContent fills in the notes and the download URL. For a forced update it also hides
 * cancel and close and blocks the back key; outside taps are already ignored. The update button
 * notifies the OnUpdateListener only when a URL is set, and closes the dialog either way. update
 * starts DownloadService with that URL; nothing in the dialog calls update itself.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UpdateEntity;
import com.calvafen.syx.service.DownloadService;

/**
 * @description: 升级弹窗
 */
public class UpdateDialog extends BaseDialog implements View.OnClickListener {
    private TextView mtv_content;
    private TextView mtv_update;
    private TextView mtv_cancel;
    private ImageView miv_close;

    /**
     * Holds the download URL from the last setContent call. An empty or null value stops the
     * update tap from reaching the listener.
     */
    private String mUrl;
    private OnUpdateListener mListener;

    public UpdateDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_update);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void initView() {
        mtv_content = mDialog.findViewById(R.id.tv_update_new_content);
        mtv_update = mDialog.findViewById(R.id.tv_update_new_now);
        mtv_cancel = mDialog.findViewById(R.id.tv_update_new_cancel);
        miv_close = mDialog.findViewById(R.id.iv_update_new_close);
    }

    @Override
    public void setListener() {
        mtv_update.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        miv_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_new_now:
                // Both a URL and a listener are needed; when either is missing, the tap only
                // closes the dialog.
                if (!TextUtils.isEmpty(mUrl) && mListener != null) {
                    mListener.onUpdateClick();
                }
                dismissDialog();
                break;
            case R.id.tv_update_new_cancel:
            case R.id.iv_update_new_close:
                dismissDialog();
                break;
        }
    }

    /**
     * 版本升级消息类
     */
    public void setContent(UpdateEntity entity) {
        try {
            mUrl = entity.downurl;
            mtv_content.setText(CommonUtils.StringFilter(entity.content));
            // Only the value 1 marks a forced update; any other value keeps cancel and close
            // visible.
            if (entity.forceupdate == 1) {
                mtv_cancel.setVisibility(View.GONE);
                miv_close.setVisibility(View.GONE);
                // Removes the update button's background drawable in the forced layout.
                mtv_update.setBackground(null);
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 升级
     */
    public void update() {
        // Passes the stored URL to DownloadService in the url extra; a null mUrl is still sent.
        Intent intent = new Intent(mContext, DownloadService.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", mUrl);
        intent.putExtras(bundle);
        mContext.startService(intent);
    }

    //升级接口
    public interface OnUpdateListener {
        void onUpdateClick();
    }

    /**
     * 设置升级监听
     */
    public void setUpdateListener(OnUpdateListener listener) {
        mListener = listener;
    }
}
