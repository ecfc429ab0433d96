/*
 * Rejects null or empty release content and shows a toast prompt; any other string passes.
 */
package com.calvafen.common.avalidations;

import android.text.TextUtils;

import com.calvafen.common.notification.Notification;
import com.calvafen.syx.R;

public class ReleaseValidation extends ValidationExecutor {


    @Override
    public boolean doValidate(String input) {
        // TextUtils.isEmpty treats null and "" alike, so both show the
        // please_enter_release_content message.
        if (TextUtils.isEmpty(input)) {
            Notification.showToastMsg(R.string.please_enter_release_content);
            return false;
        }
        if (input.length()<1){
            Notification.showToastMsg(R.string.enter_content_promt);
            return false;
        }
        return true;
    }
}
