/*
 * Rejects null or empty account input and shows the please_enter_account toast; any non-empty
 * string passes, whatever its format.
 */
package com.calvafen.common.avalidations;

import android.text.TextUtils;

import com.calvafen.common.notification.Notification;
import com.calvafen.syx.R;

public class UserNameValidation extends ValidationExecutor {

    @Override
    public boolean doValidate(String input) {
        if (TextUtils.isEmpty(input)) {
            Notification.showToastMsg(R.string.please_enter_account);
            return false;
        }

        return true;
    }
}
