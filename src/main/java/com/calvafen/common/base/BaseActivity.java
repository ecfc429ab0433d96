/*
 * Base for the app's activities. onCreate runs the subclass hooks initView, setView and
 * setListener in that order, then registers the activity under a name in the shared
 * ActivityTaskManager. onDestroy removes that name, clears the main-thread handler and unregisters
 * the broadcast receiver, which is registered in onResume. onResume and onPause report foreground
 * state to AppApplication and track mIsActive. The class also supplies helpers for a reused
 * loading dialog, text and visibility setting, the captcha image, clamping a view to the screen,
 * and resetting the font scale in getResources.
 */
package com.calvafen.common.base;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.calvafen.common.utils.CommonUtils;
import com.calvafen.syx.ActivityTaskManager;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.ui.MainAct;
import com.calvafen.syx.ui.dialog.LoadingDialog;

public abstract class BaseActivity extends FragmentActivity {


	/**
	 * Broadcast action that InternalReceiver handles; KEY_ACTION_WEB_HTML names the string extra
	 * it reads.
	 */
	static final public String ACTION_SHOW_WEB_DIALOG = "action_show_web_dialog";
	final public static String KEY_ACTION_WEB_HTML = "html5";
	/**
	 * Registered in onResume and unregistered in onDestroy; both calls catch and print any
	 * exception.
	 */
	private InternalReceiver mReceiver = new InternalReceiver();
	/**
	 * True from onResume until onPause.
	 */
	protected boolean mIsActive = true;

	private boolean mIs_theme = true;

	private static final String LAYOUT_LINEARLAYOUT = "LinearLayout";

	private static final String LAYOUT_FRAMELAYOUT = "FrameLayout";

	private static final String LAYOUT_RELATIVELAYOUT = "RelativeLayout";

	/**
	 * Text view inside the loading dialog; stays null until createDlg first builds the dialog, so
	 * setDlgText does nothing before that.
	 */
	private TextView tv_loading_text;



	protected ActivityTaskManager mManager;

	/**
	 * Registration key read by addActivity at the end of onCreate, so setActivityName must be
	 * called before then, for example from initView; if it is empty, the activity is not
	 * registered.
	 */
	private String mClassName;
	private LoadingDialog mLoadDialog;
	/**
	 * Built on the first createDlg call and then reused for the life of the activity.
	 */
	private AlertDialog mNewLoadDialog;



	/**
	 * 不保存界面状态
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		mIsActive = true;
		//通知
		AppApplication app = AppApplication.getInstance();
		// Paired with appDisappear in onPause.
		app.appAppear();
		try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_SHOW_WEB_DIALOG);
            registerReceiver(mReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
     }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mManager == null) {
			mManager = ActivityTaskManager.getInstance();
		}
		// Created before the hooks run, so subclasses can post to it from initView, setView or
		// setListener.
		mHandler = new Handler(Looper.getMainLooper());
		// The hooks run in this order, so views found in initView can be used by setView and
		// setListener.
		initView();
		setView();
		setListener();
		addActivity();
	}




    /**
     * 透明状态栏解决方案
     * @param rootLayoutId 获取到最外面布局的ID
     */
	public void setImmersionStatus(int rootLayoutId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            //清除Flag,4.4时为透明，5.0以上半透明
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                option |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            window.getDecorView().setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Reads the platform status_bar_height dimension and inserts a transparent spacer of that
        // height as the first child of the root. The root id must name a ViewGroup, and the spacer
        // uses LinearLayout parameters.
        int resId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int result = getResources().getDimensionPixelSize(resId);
        View  status = new View(this);
        LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, result);
        status.setLayoutParams(mlp);
        status.setBackgroundColor(Color.TRANSPARENT);
        ViewGroup rootView = findViewById(rootLayoutId);
        rootView.addView(status,0);
        rootView.setFitsSystemWindows(true);
        rootView.setClipToPadding(true);
    }


	/**
	 * 添加activity标识
	 */
	private void addActivity() {
		// Skips registration when the name is empty, or when it is already registered and equals
		// MainAct's simple name (ignoring case). Any other name that is already present gets the
		// current milliseconds appended, for example "DetailAct" becomes "DetailAct" plus a long
		// number. mClassName keeps the suffix, so onDestroy removes the right key.
		if (!TextUtils.isEmpty(mClassName) && !(mManager.containsName(mClassName)&& MainAct.class.getSimpleName().equalsIgnoreCase(mClassName))) {
			if (mManager.containsName(mClassName)) {
				mClassName = mClassName + System.currentTimeMillis();
			}
			mManager.putActivity(mClassName, this);
		}

	}

	/**
	 * 初始化控件
	 */
	protected abstract void initView();

	/**
	 * 初始化值
	 */
	protected abstract void setView();

	/**
	 * 初始化监听
	 */
	protected abstract void setListener();

	/**
	 * 添加管理Activity的标识
	 */
	protected void setActivityName(String activityName) {
		this.mClassName = activityName;
	}

	protected void setIs_theme(boolean is_theme) {
		this.mIs_theme = is_theme;
	}

	protected Handler mHandler;

	@Override
	protected void onPause() {
		super.onPause();
		this.mIsActive = false;
		AppApplication app = AppApplication.getInstance();
		app.appDisappear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mManager != null && !TextUtils.isEmpty(mClassName)) {
			mManager.removeActivity(mClassName);
		}
		if (mHandler != null) {
			// Passing null drops every pending callback and message, so none of them runs on a
			// destroyed activity.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
        try {
            unregisterReceiver(mReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
 	}

	/**
	 * 启动activity不携带参数
	 */
	protected void startIntent(Class<?> cla) {
		Intent intent = new Intent(BaseActivity.this, cla);
		startActivity(intent);
	}

	/**
	 * 启动activity携带参数但不接收返回结果
	 */
	protected void startIntent(Class<?> cla, Bundle bundle) {
		Intent intent = new Intent(BaseActivity.this, cla);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/**
	 * Empty text: showNull true hides the view, and false shows it with its previous text.
	 * Non-empty text is set and the view is shown.
	 */
	protected void setText(TextView textview, String string, boolean showNull) {
		if (null == textview) {
			return;
		}

		if (TextUtils.isEmpty(string)) {
			if (showNull) {
				textview.setVisibility(View.GONE);
			}else {
				textview.setVisibility(View.VISIBLE);
			}
		} else {
			textview.setText(string);
			textview.setVisibility(View.VISIBLE);
		}
	}

	protected void setText(TextView textview, int text, boolean showNull) {
		if (null == textview) {
			return;
		}
		// String.valueOf of an int always gives digits (0 gives "0"), so the number is always set
		// and visibility is left as it was.
		String str = String.valueOf(text);
		if (TextUtils.isEmpty(str)) {
			if (showNull) {
				textview.setVisibility(View.GONE);
			}else {
				textview.setVisibility(View.VISIBLE);
			}
		} else {
			textview.setText(str);
		}
	}

	/**
	 * String text defaults to hiding the view when empty; int text defaults to showNull false.
	 */
	protected void setText(TextView textview, String string) {
		this.setText(textview, string, true);
	}

	protected void setText(TextView textview, int text) {
		this.setText(textview, text, false);
	}

	public void closeDlg() {



		// Dismisses only while the activity is not finishing.
		if (mNewLoadDialog != null && !this.isFinishing()) {
			if (mNewLoadDialog.isShowing()) {
				mNewLoadDialog.dismiss();
			}
		}
	}

	 /**
     * 显示加载对话框
     */
    public void createDlg() {
        // No dialog is shown on an activity that is finishing.
        if (this.isFinishing()) {
            return;
        }
        if (mNewLoadDialog == null) {
			// On the first call the dialog is shown, then its content is replaced with the loading
			// layout, and its window is given a transparent background and a 120dp by 120dp size.
			// Later calls show the same dialog again.
			mNewLoadDialog = new AlertDialog.Builder(this).create();
            mNewLoadDialog.show();
			View view = this.getLayoutInflater().inflate(R.layout.view_dialog_loading, null);
			tv_loading_text = view.findViewById(R.id.tv_loading_text);
            mNewLoadDialog.setContentView(view);
            Window dialogWindow = mNewLoadDialog.getWindow();
            dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = CommonUtils.dip2px(120);
            lp.height = CommonUtils.dip2px(120);
            dialogWindow.setAttributes(lp);
        } else {
            mNewLoadDialog.show();
        }
    }

	public void setDlgText(String text) {
		if (tv_loading_text != null) {
			tv_loading_text.setText(text);
		}
	}

	public void setCodeImage(String photo, ImageView codeImage) {
		if (null == codeImage) {
			return;
		}
		// Logged-in users whose vip equals 1 do not see the image; everyone else, including
		// logged-out users, does.
		if (UserEntity.isLogin()) {
			if (UserEntity.getCurUser().vip == 1) {
				// VIP用户隐藏验证码
				codeImage.setVisibility(View.GONE);
			} else {
				codeImage.setVisibility(View.VISIBLE);
			}
		} else {
			codeImage.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(photo)) {
			try {
				// Decodes the base64 string; on OutOfMemoryError the image is left as it was.
				codeImage.setImageBitmap(CommonUtils.base64ToBitmap(photo));
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clamps the box to the display, then places it with left and top margins. Example: display
	 * width 1080, view width 200, l 1000, r 1200: l becomes 880 and r becomes 1080, giving width
	 * 200. A negative l becomes 0 and r becomes the view width; top and bottom are clamped the
	 * same way.
	 */
	protected void setRelativeViewLocation(View v, int l, int t, int r, int b) {
		if (l < 0) {
			l = 0;
			r = v.getLayoutParams().width;
		} else if (l > (AppApplication.getDisplayWidth() - v.getLayoutParams().width)) {
			l = AppApplication.getDisplayWidth() - v.getLayoutParams().width;
		}

		if (t < 0) {
			t = 0;
			b = v.getLayoutParams().height;
		} else if (t > (AppApplication.getDisplayHeight() - v.getLayoutParams().height)) {
			t = AppApplication.getDisplayHeight() - v.getLayoutParams().height;
		}

		if (r > AppApplication.getDisplayWidth()) {
			r = AppApplication.getDisplayWidth();
		}

		if (b > AppApplication.getDisplayHeight()) {
			b = AppApplication.getDisplayHeight();
		}
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(r - l, b - t);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		layoutParams.setMargins(l, t, 0, 0);
		v.setLayoutParams(layoutParams);
	}

	@Override
	public Resources getResources() {
		Resources res = super.getResources();
		Configuration config = res.getConfiguration();
		// When the system font scale is not 1.0, the configuration is replaced with default
		// values, so text ignores the user's font size. This runs on every getResources call.
		if (config.fontScale != 1.0f) {
			Configuration newConfig = new Configuration();
			newConfig.setToDefaults();
			res.updateConfiguration(newConfig, res.getDisplayMetrics());
		}
		return res;
	}

    private class InternalReceiver extends BroadcastReceiver {
 
	 public InternalReceiver() {
	 }

	 @Override
	 public void onReceive(Context context, Intent intent) {
		 if (ACTION_SHOW_WEB_DIALOG.equals(intent.getAction())) {
			 try {
				 // If the intent has no extras, the exception from getExtras() is caught and
				 // printed below.
				 String text = intent.getExtras().getString(KEY_ACTION_WEB_HTML, null);
				 if (!TextUtils.isEmpty(text)) {
				 }
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }

	 }
	}


}
