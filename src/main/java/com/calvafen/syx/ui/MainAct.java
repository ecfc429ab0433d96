/*
 * Runs the main screen: a three-tab host of home, guide and my fragments, plus startup work and a
 * clipboard-driven extraction flow. On setup it asks for privacy consent or permissions, copies a
 * bundled asset to AppConfig.MD5_PATH if absent, builds its dialogs and model, sends a config
 * request and checks for an update. The clipboard is read after a short delay on each switch to
 * the home tab, and on resume while the home tab or no tab is current; non-empty text is offered
 * in a URL dialog. Confirming sends the text to CalvaFenModel.clean and opens CalvaFenSuccessAct
 * with the result. The update dialog takes precedence over the URL dialog, and the back key needs
 * two presses within two seconds to finish.
 */
package com.calvafen.syx.ui;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.base.dialog.BaseDialog;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DeviceUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.widget.TabFragmentHost;
import com.calvafen.common.widget.TabView;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.entity.CalvaFenVideoEntity;
import com.calvafen.syx.entity.UpdateEntity;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.ConfigModel;
import com.calvafen.syx.model.LoginModel;
import com.calvafen.syx.model.CalvaFenModel;
import com.calvafen.syx.ui.dialog.PrivacyPolicyDialog;
import com.calvafen.syx.ui.dialog.TipsDialog;
import com.calvafen.syx.ui.dialog.UpdateDialog;
import com.calvafen.syx.ui.dialog.UpdateInstallDialog;
import com.calvafen.syx.ui.dialog.UrlTipsDialog;
import com.calvafen.syx.ui.fragment.GuideFragment;
import com.calvafen.syx.ui.fragment.HomeFragment;
import com.calvafen.syx.ui.fragment.MyFragment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MainAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.tab_main)
    TabFragmentHost tabMain;

    @BindView(R.id.rl_content)
    RelativeLayout mContentRl;

    /**
     * Tab tags, compared with equalsIgnoreCase in mOnTabChange; HOME_INDEX is also the tab
     * selected at startup.
     */
    public static final String HOME_INDEX = "a";
    public static final String GUIDE_INDEX = "b";
    public static final String MY_INDEX = "c";

    /**
     * Assigned in setView and used by toCalvaFen for the extraction request.
     */
    private CalvaFenModel mModel;

    /**
     * Fragment of the tab last chosen through mOnTabChange; null until a tab change fires, which
     * onResume treats the same as the home tab.
     */
    private Fragment mCurrentFragment;

    /**
     * Parallel to mImageArray and mFragmentArray: entry i of each describes tab i, so adding a tab
     * means extending all three and R.array.tabs together.
     */
    private final String[] mTextTabs = {HOME_INDEX, GUIDE_INDEX, MY_INDEX};

    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet, so the first
     * press always just shows the toast.
     */
    private long mExitTime = 0;

    private final int[] mImageArray = {
            R.drawable.selector_tab_home,
            R.drawable.selector_tab_guide,
            R.drawable.selector_tab_my};

    private final Class[] mFragmentArray = {
            HomeFragment.class,
            GuideFragment.class,
            MyFragment.class
    };

    /**
     * Shown when extraction returns no entity; its sure button opens the VIP price page.
     */
    private TipsDialog mVipTipsDialog;

    UrlTipsDialog mUrlTipsDialog;

    UpdateDialog mUpdateDialog;

    //下载进度对话框
    ProgressDialog mProgressDialog;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        // Must follow setContentView: binding looks up tab_main and rl_content in the inflated
        // layout and fails if either is missing.
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        // initTabHost selects HOME_INDEX, so the home tab is current before the dialogs below are
        // created.
        initTabHost();
        // Language setting 2 skips the privacy dialog and goes straight to the permission request;
        // otherwise the dialog appears until its sure button stores is_installed as false, which
        // reads as true when never stored.
        if (AppApplication.get("app_language", 0) == 2) {
            checkPermission();
        } else {
            if (!AppApplication.get("is_installed", true)) {
                checkPermission();
            } else {
                PrivacyPolicyDialog privacyPolicyDialog = new PrivacyPolicyDialog(this);
                privacyPolicyDialog.setOnButtonClickChangeListener(mOnPrivacyPolicyDialogClickListener);
                privacyPolicyDialog.showDialog();
            }
        }

        // The asset copy runs only when the target file is missing, so it happens once unless the
        // file is removed; an IOException is only logged.
        File file = new File(AppConfig.MD5_PATH);
        if (!file.exists()) {
            try {
                copyMd5();
            } catch (IOException e) {
                LogUtils.e(e.getMessage());
            }
        }

        mModel = new CalvaFenModel();

        // Both dialogs are built once here with their button listeners; the show methods recreate
        // them only if they are null.
        mVipTipsDialog = new TipsDialog(this);
        setTipsDialogListener();

        mUrlTipsDialog = new UrlTipsDialog(this);
        setUrlTipsDialogListener();

        mUpdateDialog = new UpdateDialog(this);

        new ConfigModel().onConfig(new OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String object) {
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onError() {
            }
        });
        // The update check runs after mUpdateDialog and mUrlTipsDialog exist, since its success
        // callback uses both.
        onCheckUpdate();
        Log.e("devtag", "ID::" + DeviceUtils.getDeviceId());
    }

    /**
     * 检查应用是否需要升级
     */
    private void onCheckUpdate() {
        ConfigModel configModel = new ConfigModel();
        configModel.checkUpdate(new OnRequestChangeListener<UpdateEntity>() {
            @Override
            public void onSuccess(UpdateEntity entity) {
                // Only update == 1 shows the dialog; any other value leaves the screen unchanged.
                if (entity.update == 1) {
                    // Runs on the dialog's update action; if storage write permission is missing,
                    // requestPermission asks for it and nothing downloads until the action is
                    // triggered again.
                    mUpdateDialog.setUpdateListener(() -> {
                        if (mUpdateDialog != null) {
                            if (requestPermission()) {
                                // Non-cancelable spinner blocks the screen until the error or
                                // completed callback dismisses it.
                                mProgressDialog = new ProgressDialog(MainAct.this);
                                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                                mProgressDialog.setMessage(getString(R.string.update_start_download));
                                mProgressDialog.setCancelable(false);
                                mProgressDialog.show();
                                File file = new File(AppConfig.DOWNLOAD_PATH);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                file.delete();
                                // Downloads entity.downurl to AppConfig.DOWNLOAD_PATH; completion
                                // opens UpdateInstallDialog, while an error only closes the
                                // progress dialog.
                                CommonUtils.download(entity.downurl, AppConfig.DOWNLOAD_PATH, new FileDownloadListener() {
                                    @Override
                                    protected void error(BaseDownloadTask task, Throwable e) {
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void completed(BaseDownloadTask task) {
                                        if (mProgressDialog != null) {
                                            mProgressDialog.dismiss();
                                        }
                                        new UpdateInstallDialog(MainAct.this).showDialog();
                                    }

                                    @Override
                                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                                    }

                                    @Override
                                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                                        if (mProgressDialog != null) {
                                            // Percent of bytes so far, e.g. 512 of 2048 gives 25;
                                            // when totalBytes is 0 the float division yields
                                            // infinity or NaN, whose int cast (Integer.MAX_VALUE
                                            // or 0) the range check below discards.
                                            int percent = (int) (soFarBytes * 100.0f / totalBytes);
                                            if (percent > 0 && percent <= 100) {
                                                // The message change is posted with runOnUiThread so
                                                // it reaches the dialog on the UI thread whichever
                                                // thread invokes this callback.
                                                runOnUiThread(() -> mProgressDialog.setMessage(getString(R.string.update_downloading) + percent + "%"));
                                            }
                                        }
                                    }

                                    @Override
                                    protected void warn(BaseDownloadTask task) {

                                    }
                                });
                            }
                        }
                    });

                    // Showing the update dialog closes a visible URL dialog, and showUrlTipsDialog
                    // will not open while this one shows, so the update prompt wins.
                    mUpdateDialog.showDialog();
                    if (mUrlTipsDialog != null && mUrlTipsDialog.isShowing()) {
                        mUrlTipsDialog.dismissDialog();
                    }
                    mUpdateDialog.setContent(entity);
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Confirming the URL dialog extracts from the current clipboard text; cancel does nothing.
     */
    private void setUrlTipsDialogListener() {
        mUrlTipsDialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickSure() {
                toCalvaFen();
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickNeutral() {

            }
        });
    }


    /**
     * Shows the content area only after a login request succeeds; failure and error both hide it.
     */
    public void onLogin() {
        LoginModel model = new LoginModel();
        model.setLogin(new OnRequestChangeListener<UserEntity>() {
            @Override
            public void onSuccess(UserEntity entity) {
                mContentRl.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFailure() {
                mContentRl.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                mContentRl.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Copies the bundled asset ic_md5.png to AppConfig.MD5_PATH in 5 KB chunks: read returns each
     * chunk's byte count and only that many bytes are written, until -1 marks the end.
     */
    private void copyMd5() throws IOException {
        BufferedInputStream inputStream = new BufferedInputStream(getResources().getAssets().open("ic_md5.png"));
        FileOutputStream fileOutputStream = new FileOutputStream(new File(AppConfig.MD5_PATH));
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

        int ch;
        byte[] bytes = new byte[5 * 1024];
        while ((ch = inputStream.read(bytes)) != -1) {
            bufferedOutputStream.write(bytes, 0, ch);
        }
        // Flush pushes the last partial chunk out of the buffer before the streams close.
        bufferedOutputStream.flush();
        inputStream.close();
        bufferedOutputStream.close();
        fileOutputStream.close();
    }

    /**
     * Attaches the tab host to the support fragment manager with fl_tabs_content as the container,
     * then adds one tab per tag, pairing tag, icon, label and fragment class by index.
     */
    private void initTabHost() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        tabMain.setup(this, fragmentManager, R.id.fl_tabs_content);
        tabMain.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mTextTabs.length; i++) {
            // Labels come from R.array.tabs, which must hold at least as many entries as mTextTabs
            // or tabs[i] throws ArrayIndexOutOfBoundsException.
            String[] tabs = getResources().getStringArray(R.array.tabs);
            TabView tabView = new TabView(this, mImageArray[i],
                    tabs[i], 1);
            TabHost.TabSpec tabSpec = tabMain.newTabSpec(mTextTabs[i])
                    .setIndicator(tabView.getView());
            tabMain.addTab(tabSpec, mFragmentArray[i], null);
        }

        tabMain.setCurrentTabByTag(HOME_INDEX);
    }

    @Override
    protected void setListener() {
        tabMain.setOnTabChangedListener(mOnTabChange);
    }

    /**
     * On each tab switch, finds that tab's fragment among the manager's fragments and records it
     * in mCurrentFragment; the guide and my fragments are asked to reload, while the home tab
     * re-checks the clipboard.
     */
    private final TabHost.OnTabChangeListener mOnTabChange = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            FragmentManager fm = MainAct.this.getSupportFragmentManager();
            // Pending transactions run first so the fragment the tab host just attached for the
            // new tab already appears in getFragments.
            fm.executePendingTransactions();
            List<Fragment> fragments = fm.getFragments();
            // 首页
            if (HOME_INDEX.equalsIgnoreCase(tabId)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof HomeFragment) {
                        mCurrentFragment = fragment;
                        onJudgeCalvaFen();
                    }
                }
            }

            // User Guide
            if (GUIDE_INDEX.equalsIgnoreCase(tabId)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof GuideFragment) {
                        mCurrentFragment = fragment;
                        ((GuideFragment) fragment).getData();
                    }
                }
            }

            // 我的
            if (MY_INDEX.equalsIgnoreCase(tabId)) {
                for (Fragment fragment : fragments) {
                    if (fragment instanceof MyFragment) {
                        mCurrentFragment = fragment;
                        ((MyFragment) fragment).onRefresh();
                    }
                }
            }
        }
    };

    /**
     * Sure requests permissions and stores is_installed as false so later launches skip this
     * dialog; cancel only shows a hint and leaves the flag, so the dialog returns on the next
     * launch.
     */
    private BaseDialog.OnButtonClickChangeListener mOnPrivacyPolicyDialogClickListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override
        public void onClickCancel() {
            Notification.showToastMsg(getString(R.string.privacy_policy_dialog_cancel_hint));
        }

        @Override
        public void onClickSure() {
            checkPermission();
            AppApplication.set("is_installed", false);
        }

        @Override
        public void onClickNeutral() {

        }
    };

    /**
     * Asks for each manifest permission not yet granted; a grant needs no action and each denial
     * is only logged.
     */
    private void checkPermission() {
        PermissionsManager permissionsManager = PermissionsManager.getInstance();
        permissionsManager.requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {

            }

            @Override
            public void onDenied(String permission) {
                LogUtils.e("获取" + permission + "失败");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_main:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Exits only on a second press within 2000 ms: with mExitTime at 5000, a press at 6500
        // finishes, while one at 7500 shows the toast again and resets mExitTime; other keys get
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Notification.showToastMsg(R.string.app_toast_exit);
                mExitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The clipboard is checked on resume only while the home tab is current or no tab change
        // has happened yet.
        if (mCurrentFragment == null || mCurrentFragment instanceof HomeFragment) {
            onJudgeCalvaFen();
        }
    }

    //判断去水印
    private void onJudgeCalvaFen() {
        int time = 0;
        // Waits 100 ms above API 28 and posts with no delay otherwise; the dialog opens for any
        // non-empty clipboard text, with no URL format check here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            time = 100;
        } else {
            time = 0;
        }
        mHandler.postDelayed(() -> {
            if (!TextUtils.isEmpty(CommonUtils.getClipboardText())) {
                showUrlTipsDialog();
            }
        }, time);
    }

    /**
     * Shows the loading dialog, sends the clipboard text to CalvaFenModel.clean, and on a usable
     * result opens the result screen.
     */
    private void toCalvaFen() {
        createDlg();
        setDlgText(getString(R.string.extraction_of));
        String content = CommonUtils.getClipboardText();
        mModel.clean(content, new OnRequestChangeListener<CalvaFenVideoEntity>() {
            @Override
            public void onSuccess(CalvaFenVideoEntity entity) {
                closeDlg();
                // The clipboard is emptied on every outcome, so onJudgeCalvaFen's non-empty check
                // does not offer the same text again on the next resume.
                CommonUtils.setClipboardText("");
                // A null entity opens the VIP tips dialog instead of the result screen.
                if (entity == null) {
                    showVipTipsDialog();
                    return;
                }

                // Fails only when all three are absent: empty video and music with three photos
                // still proceeds, while empty video, music and photo list shows extract_fail.
                if (TextUtils.isEmpty(entity.getVideoUrl()) && TextUtils.isEmpty(entity.getMusic())) {
                    if (entity.getPhoto() == null || entity.getPhoto().size() <= 0) {
                        Notification.showToastMsg(getString(R.string.extract_fail));
                        return;
                    }
                }
                toCalvaFenSuccess(entity, content);
            }

            @Override
            public void onFailure() {
                closeDlg();
                CommonUtils.setClipboardText("");
            }

            @Override
            public void onError() {
                closeDlg();
                CommonUtils.setClipboardText("");
            }
        });
    }

    /**
     * Passes the original clipboard text and the three result fields under source_url, video_path,
     * photo_path and music_path; any result field may be empty or null.
     */
    private void toCalvaFenSuccess(CalvaFenVideoEntity entity, String content) {
        Bundle bundle = new Bundle();
        bundle.putString("source_url", content);
        bundle.putString("video_path", entity.getVideoUrl());
        bundle.putStringArrayList("photo_path", entity.getPhoto());
        bundle.putString("music_path", entity.getMusic());
        startIntent(CalvaFenSuccessAct.class, bundle);
    }

    /**
     * True only when url and the regex stored under regular are both non-empty and the regex
     * matches somewhere in url; find accepts a match anywhere, so text with a link inside passes a
     * pattern written for the link alone. An invalid stored pattern makes Pattern.compile throw
     * PatternSyntaxException.
     */
    public static boolean isUrlAvailable(String url) {
        String regex = AppApplication.get("regular", null);
        if (!TextUtils.isEmpty(url)) {
            if (!TextUtils.isEmpty(regex)) {
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void setTipsDialogListener() {
        mVipTipsDialog.setOnButtonClickChangeListener(new BaseDialog.OnButtonClickChangeListener() {
            @Override
            public void onClickSure() {
                // Opens in WebAct the stored baseacturl, or RequestConfig.DEFAULT_API_URL when
                // unset, with /vipprice appended.
                String url = AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + "/vipprice";
                startWebAct(url);
            }

            @Override
            public void onClickCancel() {

            }

            @Override
            public void onClickNeutral() {

            }
        });
    }

    /**
     * Recreates the dialog if null and refreshes its texts on every call, but shows it only when
     * not already visible, so repeated calls never stack dialogs.
     */
    private void showVipTipsDialog() {
        if (mVipTipsDialog == null) {
            mVipTipsDialog = new TipsDialog(MainAct.this);
        }
        mVipTipsDialog.setContent(getString(R.string.vip_tips_dialog_content));
        mVipTipsDialog.setSureText(getString(R.string.vip_tips_dialog_sure_text));
        mVipTipsDialog.setCancelText(getString(R.string.cancel));
        if (!mVipTipsDialog.isShowing()) {
            mVipTipsDialog.showDialog();
        }
    }

    /**
     * Always refreshes the displayed URL from the clipboard; the dialog opens only when neither it
     * nor the update dialog is showing.
     */
    private void showUrlTipsDialog() {
        if (mUrlTipsDialog == null) {
            mUrlTipsDialog = new UrlTipsDialog(MainAct.this);
        }
        mUrlTipsDialog.setUrl(CommonUtils.getClipboardText());
        if (!mUrlTipsDialog.isShowing() && !mUpdateDialog.isShowing()) {
            mUrlTipsDialog.showDialog();
        }
    }

    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    /**
     * 请求读写权限
     */
    final boolean requestPermission() {
        //判断是否有读写权限
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            // Without the permission, the system prompt starts with request code 0 and false
            // returns at once, so the caller does not wait for the user's answer.
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 0);
            return false;
        }
    }
}
