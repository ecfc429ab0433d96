/*
 * Wraps an Android spinner ProgressDialog tied to an Activity, whose message the caller replaces
 * to report progress as a percent or as free text. show must run before setProgress, show(int,
 * Activity) or isShowing, since those methods use the dialog that show creates.
 */
package com.calvafen.syx.ui.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

import com.calvafen.syx.R;

public class DemoProgressDialog {
    private ProgressDialog progressDialog;
    private Activity mActivity;

    /**
     * Each call cancels the previous ProgressDialog and builds a new one. Because it is not
     * cancelable, the back key does not close it.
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
        // Values outside 0 to 100 are ignored and the old message stays. A value of 42 shows the
        // processed string followed by 42%.
        if (progress >= 0 && progress <= 100) {
            progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_processed) + String.valueOf(progress) + "%");
        }
    }

    public void setProgress(String msg) {
        progressDialog.setMessage(mActivity.getString(R.string.demo_progress_dialog_processed) + msg);
    }

    public void show(int progress, Activity mActivity) {
        // Rebuilds the dialog only when the current one is hidden, then always sets the percent
        // message, which is not range-checked on this path.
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
