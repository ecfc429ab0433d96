/*
 * Shows a centered dialog with a text field for a phone number, a save button and a close icon. A
 * save tap checks the trimmed input. Only if the input passes does it call the registered
 * listener's onClickSure and close the dialog. A failed check shows a toast and leaves the dialog
 * open. The close icon only dismisses the dialog.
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

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.notification.Notification;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;

public class BindingDialog extends BaseDialog implements View.OnClickListener {
    private TextView tv_preservation;
    private ImageView img_close;
    private EditText et_name;
    private BaseDialog.OnButtonClickChangeListener listener;

    public BindingDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        // Width is 90% of the display width, truncated by the int cast: 1080 px gives 972.
        setWidth((int) (AppApplication.getDisplayWidth() * 0.9));
        setContentView(R.layout.view_binding);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        tv_preservation = mDialog.findViewById(R.id.tv_preservation);
        img_close = mDialog.findViewById(R.id.img_close);
        et_name = mDialog.findViewById(R.id.et_name);
    }

    @Override
    public void setListener() {
        tv_preservation.setOnClickListener(this);
        img_close.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_preservation:
                if (TextUtils.isEmpty(getPhone())) {
                    Notification.showToastMsg(mContext.getString(R.string.please_enter_phone));
                    return;
                }
                // Input passes only when it starts with 1 and has at least 11 characters after
                // trimming. 12345678901 passes; 1234567 and 22345678901 do not. Longer input is
                // not rejected here.
                if (!getPhone().startsWith("1") || getPhone().length() < 11) {
                    Notification.showToastMsg(mContext.getString(R.string.bind_phone_number_input_right_hint));
                    return;
                }
                // The listener is optional; without one, a valid number just closes the dialog.
                if (listener != null) {
                    listener.onClickSure();
                }
                dismissDialog();
                break;
            case R.id.img_close:
                dismissDialog();
                break;
        }
    }

    @NonNull
    private String getPhone() {
        return et_name.getText().toString().trim();
    }

    /**
     * Stores the callback that a valid save fires; null means no callback.
     */
    public void setListener(BaseDialog.OnButtonClickChangeListener listener) {
        this.listener = listener;
    }

}
