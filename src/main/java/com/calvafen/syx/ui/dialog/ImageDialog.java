/*
 * Shows a centered dialog with one image loaded from a URL and a close icon. Either tap reports to
 * the base class button callback, if one is set, and then always dismisses the dialog.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

public class ImageDialog extends BaseDialog implements View.OnClickListener {
    private ImageView img_url;
    private ImageView img_close;

    public ImageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_dialog_image);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        img_url = mDialog.findViewById(R.id.img_url);
        img_close = mDialog.findViewById(R.id.img_close);
    }

    @Override
    public void setListener() {
        img_url.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The close icon maps to onClickSure and the image maps to onClickCancel, so callers must
        // read those callbacks that way.
        switch (v.getId()) {
            case R.id.img_close:
                if(mOnButtonClick != null){
                    mOnButtonClick.onClickSure();
                }
                break;
            case R.id.img_url:
                if(mOnButtonClick != null){
                    mOnButtonClick.onClickCancel();
                }
                break;
        }
        dismissDialog();
    }

    public void setContent(String url){
        // Glide loads the image asynchronously and shows the default background shape while
        // loading and also if the load fails. img_url must exist, so initView has to have run
        // first.
        Glide.with(mContext).load(url).apply(new RequestOptions().placeholder(R.drawable.shape_image_default_bg).error(R.drawable.shape_image_default_bg)).into(img_url);
    }
}
