/*
 * Shows a centered prompt whose single button hands the APK at AppConfig.DOWNLOAD_PATH to the
 * system package installer. The dialog ignores the back key and outside taps, and install does not
 * dismiss it.
 */
package com.calvafen.syx.ui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;

import java.io.File;

/**
 * @description: 安装更新
 */
public class UpdateInstallDialog extends BaseDialog {
    private TextView tvInstall;

    public UpdateInstallDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        setWidth((int) (AppApplication.getDisplayWidth() * 0.8));
        setContentView(R.layout.view_dialog_update_install);
        setGravity(Gravity.CENTER);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
    }

    @Override
    public void initView() {
        tvInstall = mDialog.findViewById(R.id.tv_install);
    }

    @Override
    public void setListener() {
        tvInstall.setOnClickListener(v -> install());
    }

    private void install() {
        File file = new File(AppConfig.DOWNLOAD_PATH);
        Uri fileUri;
        // If no file exists at the path, the tap does nothing and no message is shown.
        if (file.exists()) {
            Intent installAPKIntent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                installAPKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                fileUri = FileProvider.getUriForFile(mContext,
                        mContext.getPackageName() + ".fileprovider", file);
            } else {
                fileUri = Uri.fromFile(file);
            }
            installAPKIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            // NEW_TASK lets startActivity run from a Context that may not be an Activity.
            installAPKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(installAPKIntent);
        }
    }

}
