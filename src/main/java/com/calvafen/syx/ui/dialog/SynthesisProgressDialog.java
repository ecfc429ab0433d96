/*
 * Shows a narrow centered dialog with one status line that the user cannot dismiss by an outside
 * tap or the back key. It has no buttons, so only code can close it.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

public class SynthesisProgressDialog extends BaseDialog {
    private TextView tv_loading_text;


    public SynthesisProgressDialog(@NonNull Context context) {
        super(context);
    }

    public void setLoading(String str) {
        // initView must have run so that tv_loading_text is set.
        tv_loading_text.setText(str);
    }

    @Override
    protected void initDialog() {
        // Half the display width: 1080 px gives 540.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.5));
        setContentView(R.layout.view_dialog_synthesis_progress);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);

    }

    @Override
    public void initView() {
        tv_loading_text = mDialog.findViewById(R.id.tv_loading_text);
    }

    @Override
    public void setListener() {

    }
}
