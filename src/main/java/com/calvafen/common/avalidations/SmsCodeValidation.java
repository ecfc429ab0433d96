/*
 * Rejects null or empty SMS-code input and shows the input_sms_code toast; any non-empty string
 * passes.
 */
package com.calvafen.common.avalidations;

import android.text.TextUtils;

import com.calvafen.common.notification.Notification;
import com.calvafen.syx.R;

public class SmsCodeValidation extends ValidationExecutor {



    @Override
    public boolean doValidate(String input) {
        if (TextUtils.isEmpty(input)) {
            Notification.showToastMsg(R.string.input_sms_code);
            return false;
        }
        return true;
    }
}
