/*
 * Wraps a non-cancelable spinner ProgressDialog for an Activity, with an extra setter that puts a
 * caller-supplied prefix before the percent. show creates the dialog, so it must come before the
 * setters. release cancels the dialog but keeps the reference.
 */
package com.calvafen.syx.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calvafen.syx.R;

public class MyProgressDialog {
    private ProgressDialog progressDialog;
    private Activity mActivity;

    /**
     * Cancels any earlier dialog first, so repeated calls do not stack dialogs.
     */
    public void show(Activity activity) {
        release();
        mActivity = activity;
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_being_processed));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public void setProgress(int progress) {
        if (progress >= 0 && progress <= 100) {
            progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_processed) + String.valueOf(progress) + "%");
        }
    }

    public void setProgress(int progress, String msg) {
        // Out-of-range values are ignored. With msg Saving and progress 50 the message is
        // Saving50%, with no space added.
        if (progress >= 0 && progress <= 100) {
            progressDialog.setMessage(msg + String.valueOf(progress) + "%");
        }
    }

    public void setProgress(String msg) {
        progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_processed) + msg);
    }

    public void show(int progress, Activity mActivity) {
        // Recreates the dialog only if it is hidden; the percent set afterwards is not
        // range-checked.
        if (!progressDialog.isShowing()) {
            show(mActivity);
        }
        progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_processed) + String.valueOf(progress) + "%");
    }

    public void release() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    boolean isShowing() {
        return progressDialog.isShowing();
    }

}
