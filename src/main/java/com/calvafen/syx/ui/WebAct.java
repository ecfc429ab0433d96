/*
 * Hosts one WebView that opens the page named by the launching intent's "url" extra, sending
 * headers with the device, version, time and, when logged in, a token. setView builds the WebView
 * and starts the load. The presenter is exposed to page script as "app" and calls back through the
 * WebViewContract.View methods here to show dialogs, run script, reload, open screens or ask for
 * phone and storage permissions. onResume uses mIs_refresh and the presenter's own refresh flag to
 * choose between calling the page's app_load function and reloading. Back handling walks WebView
 * history unless the caller turned that off, and onDestroy tears the WebView down.
 */
package com.calvafen.syx.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calvafen.common.base.BaseActivity;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.DeviceUtils;
import com.calvafen.common.utils.KeyboardUtils;
import com.calvafen.common.utils.StatusBarUtil;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.contract.WebViewContract;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.presenter.WebViewPresenter;
import com.calvafen.syx.service.DownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAct extends BaseActivity implements View.OnClickListener, WebViewContract.View
{

    @BindView(R.id.iv_web_back)
    ImageView        miv_back;
    @BindView(R.id.tv_web_title)
    TextView         mtv_title;
    @BindView(R.id.pb_webview_progress)
    ProgressBar      mProgressBar;
    @BindView(R.id.ll_webview_content)
    LinearLayout     mll_content;
    @BindView(R.id.rl_actionbar)
    RelativeLayout  rlActionbar;
    @BindView(R.id.layout)
    LinearLayout    layout;

    /**
     * Created in code by initWebView rather than taken from the layout; onDestroy sets it to null,
     * which is why callbacks check it first.
     */
    private       WebView          mWebView;
    private final WebViewPresenter mPresenter    = new WebViewPresenter(this);
    /**
     * False until the first onResume sets it true without running script; a later resume with this
     * screen on top clears it and calls app_load, so app_load runs on alternate resumes (second,
     * fourth, and so on).
     */
    private       boolean          mIs_refresh  = false;
    /**
     * Taken from the "canGoBack" extra (default true); when false, both the back button and the
     * back key skip WebView history and leave the screen.
     */
    private       boolean          mCanGoBack   = true;
    /**
     * Set from the "title" extra; onPageFinished writes it back into the title view, replacing any
     * page title shown earlier by onReceivedTitle.
     */
    private       String           mTitle;
    /**
     * Set true only when the intent carries a non-empty "Referer" extra; it then blocks navigation
     * under the "ph5" prefix and makes onResume ask the presenter to check.
     */
    private       boolean          mIswxH5      = false;

    @Override
    protected void onResume()
    {
        super.onResume();
        // Runs before mIs_refresh is updated below, so it sees the flag as left by the previous
        // resume.
        if (mIswxH5 && mIs_refresh)
        {
            mPresenter.checkwxH5();
        }
        if (mWebView != null && mIs_refresh && isForeground(WebAct.class.getName()))
        {
            mIs_refresh = false;
            // Runs script in the current page through the javascript: scheme; the guard calls
            // app_load only when it is a function.
            mWebView.loadUrl("javascript:if(app_load != undefined && typeof(app_load)=='function'){app_load();}");
        }
        else
        {
            mIs_refresh = true;
        }

        // The presenter's flag is checked on its own, so one resume can both call app_load and
        // reload; it is cleared after a single reload.
        if (mWebView != null && mPresenter.mIs_refresh)
        {
            mWebView.reload();
            mPresenter.mIs_refresh = false;
        }
    }

    /**
     * 判断指定的activity是否在任务栈顶部
     *
     * @param className 需要判断的activity类的完整名字
     * @return 栈顶activity与className一致时返回true
     */
    public static boolean isForeground(String className)
    {
        //需要权限：android.Manifest.permission.GET_TASKS
        if (TextUtils.isEmpty(className))
        {
            return false;
        }
        ActivityManager am = (ActivityManager) AppApplication.sContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for at most one task, the top one; the match against its top activity's full class
        // name ignores case, and an empty or null list gives false.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0)
        {
            ComponentName cpn = list.get(0).topActivity;
            if (className.equalsIgnoreCase(cpn.getClassName()))
            {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Hides the soft keyboard each time the screen leaves the foreground.
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (mWebView != null)
        {
            // Script is switched off and the WebView detached from its container before loading
            // stops and it is destroyed.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mll_content.removeAllViews();

            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Clearing the field lets the null checks in onResume and onPageFinished skip any
            // later callback.
            mWebView = null;
        }
    }

    @Override
    public void initView()
    {
        setContentView(R.layout.activity_webview);
        // Must follow setContentView so the ids exist; WebAct_ViewBinding fills the @BindView
        // fields.
        ButterKnife.bind(this);

    }

    @Override
    public void setView()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // On API 23 and up the status bar becomes translucent with dark icons, and the action
            // bar gets a top margin equal to the status bar height so it sits below it.
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rlActionbar.getLayoutParams();
            params.topMargin = StatusBarUtil.getStatusBarHeight(this);
        }
        // Depends on mll_content and mtv_title already being bound by initView; the load it starts
        // is asynchronous, so the progress bar is ready before any progress callback.
        initWebView();
        setActivityName(WebAct.class.getSimpleName());
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mPresenter.setContext(this);

    }


    private void initWebView()
    {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // The WebView fills mll_content in both directions.
        mll_content.addView(mWebView, params);
        WebSettings webSettings = mWebView.getSettings();
        // Appends an app marker and the version code to the platform's default user agent, so the
        // server sees which build is calling.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + "; KeLeZhuan_android/" + DeviceUtils.getVersionCode());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every load goes to the network, bypassing the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On API 21 and up, http resources inside an https page are blocked.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Page script reaches the presenter as window.app; the presenter answers through the
        // contract methods of this activity.
        mWebView.addJavascriptInterface(mPresenter, "app");
        mWebView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                if (mtv_title != null && !TextUtils.isEmpty(mTitle))
                {
                    mtv_title.setText(mTitle);
                }
                // Turns automatic image loading back on if anything switched it off.
                if (mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically())
                {
                    mWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // In the Referer flow, links under the configured "ph5" prefix are consumed by
                // returning true, so the WebView does not open them; every other link loads in
                // place.
                if (mIswxH5 && url.startsWith(AppApplication.get("ph5", "http://api.service.example")))
                {
                    return true;
                }
                return false;
            }
        });
        mWebView.setWebChromeClient(new AppWebChromeClient());
        // Any download link hands its URL to DownloadService and closes this screen.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) ->
        {
            //交给下载服务下载文件
            Notification.showToastMsg(getString(R.string.begin_download));
            Intent intent = new Intent(WebAct.this, DownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            startService(intent);
            finish();
        });
        Bundle urlBundle = getIntent().getExtras();
        if (urlBundle != null)
        {
            String url = urlBundle.getString("url");
            if (TextUtils.isEmpty(url))
            {
                // Without extras or with an empty url nothing is loaded and the page stays blank.
                return;
            }
            if (!TextUtils.isEmpty(url) && !url.startsWith("http"))
            {
                // A relative path gets the configured "baseacturl" prefix, falling back to
                // RequestConfig.DEFAULT_API_URL; for example "a/b" becomes that base followed by
                // "a/b".
                url = AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + url;
            }
            if (urlBundle.containsKey("title"))
            {
                mTitle = urlBundle.getString("title");
                mtv_title.setText(urlBundle.getString("title"));
            }
            Map<String, String> header = new HashMap<>();
            if (urlBundle.containsKey("canGoBack"))
            {
                mCanGoBack = urlBundle.getBoolean("canGoBack", true);
            }
            JSONObject user_session = new JSONObject();
            // Seconds since the epoch, placed both in the JSON and in its own header so the two
            // carry the same value.
            long nowTime = System.currentTimeMillis() / 1000;
            try
            {
                user_session.put("v", DeviceUtils.getVersionCode());
                user_session.put("target", "android");
                user_session.put("device-id", DeviceUtils.getDeviceId());
                user_session.put("user-screen", AppApplication.getDisplaySize());
                user_session.put("channel", DeviceUtils.getAppMetaData("UMENG_CHANNEL"));
                user_session.put("now-time", nowTime);
                // The token goes into both the JSON and a separate header, and only for a
                // logged-in user.
                if (UserEntity.isLogin())
                {
                    UserEntity user = UserEntity.getCurUser();
                    user_session.put("token", user.token);
                    header.put("token", user.token);
                }
            }
            catch (JSONException e)
            {
                // A failed put leaves user_session with the keys added before it, and the load
                // still goes ahead.
                e.printStackTrace();
            }
            header.put("now-time", String.valueOf(nowTime));
            header.put("user-session", user_session.toString());
            // Locale.toString form, such as "en_US".
            header.put("language", String.valueOf(getResources().getConfiguration().locale));
            String referer = urlBundle.getString("Referer");
            if (!TextUtils.isEmpty(referer))
            {
                // A Referer extra switches on mIswxH5 mode, passes the "order" extra to the
                // presenter and is sent as a header.
                mIswxH5 = true;
                mPresenter.mOrderNumber = urlBundle.getString("order");
                header.put("Referer", referer);
                mWebView.loadUrl(url, header);
            }
            else if (url.contains("calculate"))
            {
                // These branches test substrings of the url in order and the first match wins, so
                // a url containing both "calculate" and "agreement" opens the bundled calculate
                // page; they load assets or string-resource URLs without the headers.
                mWebView.loadUrl("file:///android_asset/calculate.html");
            }
            else if (url.contains("privacypolicy"))
            {
                mWebView.loadUrl(getString(R.string.privacy_policy_url));
            }
            else if (url.contains("agencyrule"))
            {
                mWebView.loadUrl("file:///android_asset/agencyrule.html");
            }
            else if (url.contains("commonproblem"))
            {
                mWebView.loadUrl(getString(R.string.common_problem_url));
            }
            else if (url.contains("agreement"))
            {
                mWebView.loadUrl(getString(R.string.agreement_url));
            }
            else
            {
                // Only this fallback and the Referer branch send the built headers.
                mWebView.loadUrl(url, header);
            }
        }
    }

    /**
     * Sends page alerts to toasts, page titles to the title bar and load progress to the progress
     * bar.
     */
    private class AppWebChromeClient extends WebChromeClient
    {
        /**
         * 对应js的alert函数
         *
         * 可以彻底拦截js的alert提示框
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result)
        {
            // Shows the alert text as a toast instead of a dialog; returning true tells the
            // WebView the alert was handled.
            Notification.showToastMsg(message);
            return true;
        }

        /**
         * 设置标题
         */
        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            if (!TextUtils.isEmpty(title))
            {
                // An empty page title is ignored, so the current title stays.
                setText(mtv_title, title);
            }
        }

        /**
         * 设置进度条
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            // At 100 the bar is hidden; any lower value makes it visible again, so each new load
            // shows it anew.
            if (newProgress == 100)
            {
                mProgressBar.setProgress(100);
                mProgressBar.setVisibility(View.GONE);
            }
            else
            {
                mProgressBar.setProgress(newProgress);
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setListener()
    {
        miv_back.setOnClickListener(this);
        // Clicks on mll_content reach onClick but hit the default branch.
        mll_content.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.iv_web_back:
            {
                // Steps back in page history when there is history and mCanGoBack allows it;
                // otherwise the screen closes.
                if (mWebView.canGoBack() && mCanGoBack)
                {
                    mWebView.goBack();
                }
                else
                {
                    finish();
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void closeActivity()
    {
        closeSelf();
    }

    @Override
    public void onLoading()
    {
        // Posted to the UI thread because these contract methods can be called from the thread
        // that serves the page's script bridge.
        runOnUiThread(this::createDlg);
    }

    @Override
    public void onComplete()
    {
        runOnUiThread(this::closeDlg);
    }

    @Override
    public void setLoadingText(String loading)
    {
        setDlgText(loading);
    }

    @Override
    public void onReload(String url)
    {
        // The new WebAct gets only the url, so title, canGoBack and Referer are not carried over.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void closeDialog()
    {

    }

    @Override
    public void startAct(Class<?> cls, Bundle bundle)
    {
        startIntent(cls, bundle);
    }

    @Override
    public void onRefresh()
    {
        mWebView.reload();
    }

    @Override
    public void executeJs(String js)
    {
        // Expects a "javascript:" URL or any URL the WebView can load.
        mWebView.loadUrl(js);
    }

    @Override
    public void closeSelf()
    {
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Same rule as the back button; otherwise default handling applies, which closes the
        // screen.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack() && mCanGoBack)
        {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public boolean requestCallPermission()
    {
        // Returns false while the permission is being requested; with request code 0 a grant
        // reaches onRequestPermissionsResult, which then calls the presenter.
        boolean need_request = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
        if (need_request)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 0);
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public boolean requestReadSdKaPermission()
    {
        // Uses request code 1; onRequestPermissionsResult below reacts only to code 0.
        boolean need_request =
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
        if (need_request)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            return false;
        }
        return true;
    }

    @Override
    public void hiddenActionBar(int alpha)
    {
        runOnUiThread(() -> {
            // Hides the action bar and, on API 23 and up, reapplies status bar translucency with
            // the given alpha.
            rlActionbar.setVisibility(View.GONE);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                StatusBarUtil.setTranslucentForImageView(this, alpha, null);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode == 0)
        {
            // On a grant the presenter places the call; otherwise a cancel message is shown.
            if (CommonUtils.checkGrantResults(grantResults))
            {
                mPresenter.call();
            }
            else
            {
                Notification.showToastMsg(R.string.call_permission_request_cancel);
            }
        }
    }
}
