/*
 * Shows a centered loading dialog with one line of text, styled by the Dialog_Loading theme. The
 * dialog closes itself whenever its window loses focus.
 */
package com.calvafen.syx.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.calvafen.syx.R;

/**
 * @description: 加载中弹窗
 */
public class LoadingDialog extends Dialog {

    private TextView mtv_text;

    private LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    public LoadingDialog(Context context) {
        this(context, R.style.Dialog_Loading);
    }

    private void initView() {
        // Without a window there is nothing to lay out, so setup is skipped and mtv_text stays
        // null.
        if(getWindow() == null){
            return;
        }
        setContentView(R.layout.view_dialog_loading);
        getWindow().setGravity(Gravity.CENTER);
        mtv_text = findViewById(R.id.tv_loading_text);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!hasFocus) {
            dismiss();
        }
    }

    public void setText(String text){
        // Posting to the view's queue runs setText on the UI thread, so callers on other threads
        // can use this method.
        mtv_text.post(new Runnable() {
            @Override
            public void run() {
                mtv_text.setText(text);
            }
        });
    }
}
