/*
 * Rejects null or empty image-code input and shows the please_enter_code toast; any non-empty
 * string passes.
 */
package com.calvafen.common.avalidations;

import android.text.TextUtils;

import com.calvafen.common.notification.Notification;
import com.calvafen.syx.R;

public class ImageCodeValidation extends ValidationExecutor {


    @Override
    public boolean doValidate(String input) {
        if (TextUtils.isEmpty(input)) {
            Notification.showToastMsg(R.string.please_enter_code);
            return false;
        }
        return true;
    }
}
