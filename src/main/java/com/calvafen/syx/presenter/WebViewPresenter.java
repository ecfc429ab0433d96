/*
 * Bridges JavaScript calls from a web page to the native WebViewContract.View: the
 * @JavascriptInterface methods open pages, copy text, place calls, and download or share images
 * and video. Bridge calls arrive off the main thread, so UI work is posted through a Handler bound
 * to the main Looper, as onLoading and onComplete do. setContext must be called before call or the
 * multi-image share, because both use mContext. Sharing several images is a chain: checkDownload
 * starts one download, and the shared listener bumps mCount and calls checkDownload again until
 * every image is handled. checkwxH5 waits three seconds, then checks mOrderNumber through
 * PayModel.
 */
package com.calvafen.syx.presenter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.core.app.ActivityCompat;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.calvafen.common.https.api.RequestConfig;
import com.calvafen.common.notification.Notification;
import com.calvafen.common.utils.CommonUtils;
import com.calvafen.common.utils.FileUtils;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.common.utils.RxBus;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.R;
import com.calvafen.syx.config.AppConfig;
import com.calvafen.syx.contract.WebViewContract;
import com.calvafen.syx.entity.UserEntity;
import com.calvafen.syx.entity.rxbus.RefreshAgencyRxBus;
import com.calvafen.syx.interf.OnLoadingListener;
import com.calvafen.syx.interf.OnRequestChangeListener;
import com.calvafen.syx.model.LoginModel;
import com.calvafen.syx.model.PayModel;
import com.calvafen.syx.ui.WebAct;

import java.io.File;
import java.util.ArrayList;

public class WebViewPresenter implements WebViewContract.Presenter, OnLoadingListener {

	private static final String TAG = WebViewPresenter.class.getSimpleName();
	final WebViewContract.View mView;
	/**
	 * Order that checkwxH5 checks; it is public and is set from outside this class, so it must be
	 * assigned before checkwxH5 runs.
	 */
	public String mOrderNumber;
	/**
	 * Set to true by mCheckOrderListener when an order check succeeds.
	 */
	public boolean mIs_refresh = false;
	private Context mContext;
	/**
	 * Bound to the main Looper so that posted Runnables run on the UI thread, not on the
	 * JavaScript bridge thread.
	 */
	private Handler mHandler;
	private String mMoney;
	private int mPmtype;
	private String mPayType;
	private PayModel mPayModel;
	private String mPhone;
	/**
	 * Image URLs for the current share; mCount is the index of the next one to download.
	 */
	private String[] mImages;
	private int mCount;
	/**
	 * URIs of the images that downloaded successfully, handed to CommonUtils.share once every
	 * image has been handled.
	 */
	private ArrayList<Uri> mUriList = new ArrayList<>();

	public WebViewPresenter(WebViewContract.View view) {
		mHandler = new Handler(Looper.getMainLooper());
		this.mView = view;
		mPayModel = new PayModel();
	}

	@JavascriptInterface
	public void recharge(String money, int pmtype) {
		mMoney = money;
		mPmtype = pmtype;
	}

	private void showRecharge() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
			}
		});
	}

	@JavascriptInterface
	public void openurl(String is_open, String url) {
		LogUtils.e("openurl");
		if (checkLogin(is_open)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", AppApplication.get("baseacturl", RequestConfig.DEFAULT_API_URL) + url);
			mView.startAct(WebAct.class, bundle);
		}
	}

	/**
	 * Shows loading, then after 3000 ms checks mOrderNumber; every outcome hides loading and
	 * closes the view, and only success also refreshes login data and posts RefreshAgencyRxBus.
	 */
	public void checkwxH5() {
		onLoading();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mPayModel.checkOrder(mOrderNumber, new OnRequestChangeListener<String>() {
					@Override
					public void onSuccess(String data) {
						onComplete();
						new LoginModel().refresh();
						RxBus.getInstance().post(new RefreshAgencyRxBus());
						mView.closeSelf();
					}

					@Override
					public void onFailure() {
						onComplete();
						Notification.showToastMsg(R.string.pay_failure);
						mView.closeSelf();
					}

					@Override
					public void onError() {
						onComplete();
						mView.closeSelf();
					}
				});
			}
		}, 3000);

	}

	@JavascriptInterface
	public void openPhone(String phone) {
		mPhone = phone;
		// API 22 and below have no runtime permissions, so the call is placed at once; on newer
		// versions it is placed only when requestCallPermission reports true.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
			call();
		} else {
			if (mView.requestCallPermission()) {
				call();
			}
		}
	}

	@Override
	public void call() {
		Intent intent = new Intent(Intent.ACTION_CALL);

		Uri data = Uri.parse("tel:" + mPhone);
		intent.setData(data);
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			mContext.startActivity(intent);
		}
	}

	@Override
	public void onClick(int id) {

	}


	@JavascriptInterface
	public void login() {

	}

	/**
	 * 关闭 webview
	 *
	 * @param a
	 */
	@JavascriptInterface
	public void close(int a) {
		mView.closeActivity();
		mView.closeDialog();
	}

	@JavascriptInterface
	public void exit(String data) {
		// The refresh event is posted before the view closes, so subscribers update the screen
		// being returned to.
		RxBus.getInstance().post(new RefreshAgencyRxBus());
		mView.closeActivity();
		mView.closeDialog();
	}

	/**
	 * 加载webview
	 *
	 * @param url
	 */
	@JavascriptInterface
	public void openWebAct(String url) {
		mView.onReload(url);
	}

	@JavascriptInterface
	public void openWebAct(String url, String title, String is_open) {
		if (checkLogin(is_open)) {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("title", title);
			mView.startAct(WebAct.class, bundle);
		}
	}

	@Override
	public void setContext(Context context) {
		this.mContext = context;
	}

	@JavascriptInterface
	public void editPhoneSuccess(String phone) {

	}

	@JavascriptInterface
	public void editNicknameSuccess(String nickname) {
		UserEntity.getCurUser().nickname = nickname;
		// The nickname is stored at once, but closing is posted to the main thread because bridge
		// calls run on another thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mView.closeActivity();
			}
		});
	}


	@JavascriptInterface
	public void editNameSuccess(String nickname) {
		UserEntity.getCurUser().nickname = nickname;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mView.closeActivity();
			}
		});
	}

	@JavascriptInterface
	public void chbvsfull(String full) {

	}

	@JavascriptInterface
	public void app_copy(String msg, String tab, String text) {
		// Only the first four characters of the copy-success string are shown, so that string must
		// be at least four characters long or substring throws. The toast appears even for empty
		// msg; only non-empty text reaches the clipboard.
		Notification.showToastMsg(AppApplication.getStringById(R.string.str_copy_success).substring(0, 4));
		if (!TextUtils.isEmpty(msg)) {
			CommonUtils.setClipboardText(msg);
		}
	}

	@JavascriptInterface
	public void copy(String msg) {
		Notification.showToastMsg(AppApplication.getStringById(R.string.str_copy_success).substring(0, 4));
		if (!TextUtils.isEmpty(msg)) {
			CommonUtils.setClipboardText(msg);
		}
	}

	@JavascriptInterface
	public void share_item_info(String[] imgs) {
		mImages = imgs;
		if (mView.requestReadSdKaPermission()) {
			mView.onLoading();
			mCount = 0;
			// Starts the chain with the first image; later steps come from mDownloadListener.
			checkDownload();
			mUriList.clear();
		}
	}

	@JavascriptInterface
	public void saveimage(String url) {
		if (!mView.requestReadSdKaPermission()) {
			return;
		}
		mView.onLoading();
		// The file is named after the current time in milliseconds, which keeps repeated saves
		// from overwriting each other.
		CommonUtils.download(url, FileUtils.setCameraFileCatalog() + System.currentTimeMillis() + ".jpg", new FileDownloadListener() {
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				// Asks the media scanner to index the finished file so it appears in the gallery.
				AppApplication.sContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
				mView.onComplete();
				Notification.showToastMsg(R.string.download_finish);
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				mView.onComplete();
				Notification.showToastMsg(R.string.download_pause);
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				mView.onComplete();
				Notification.showToastMsg(R.string.download_error);
			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}
		});
	}

	@JavascriptInterface
	public void downloadvideo(String url) {
		if (!mView.requestReadSdKaPermission()) {
			return;
		}
		mView.onLoading();
		// Same flow as saveimage, but saved as .mp4 under AppConfig.VIDEO_PATH.
		CommonUtils.download(url, AppConfig.VIDEO_PATH + System.currentTimeMillis() + ".mp4", new FileDownloadListener() {
			@Override
			protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

			}

			@Override
			protected void completed(BaseDownloadTask task) {
				AppApplication.sContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + task.getPath())));
				mView.onComplete();
				Notification.showToastMsg(R.string.download_finish);
			}

			@Override
			protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
				mView.onComplete();
				Notification.showToastMsg(R.string.download_pause);
			}

			@Override
			protected void error(BaseDownloadTask task, Throwable e) {
				mView.onComplete();
				Notification.showToastMsg(R.string.download_error);
			}

			@Override
			protected void warn(BaseDownloadTask task) {

			}
		});
	}

	@JavascriptInterface
	public void navhidden(int type) {
		mView.hiddenActionBar(type);
	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onLoading() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mView.onLoading();
			}
		});
	}

	@Override
	public void onComplete() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mView.onComplete();
			}
		});
	}

	/**
	 * Login is required only when is_open is exactly "1"; any other value, null included, lets the
	 * page open.
	 */
	private boolean checkLogin(String is_open) {
		if ("1".equals(is_open)) {
			return UserEntity.isLogin();
		} else {
			return true;
		}
	}



	/** 充值成功回调*/
	private OnRequestChangeListener<String> mCheckOrderListener = new OnRequestChangeListener<String>() {
		@Override
		public void onSuccess(String data) {
			onComplete();
			mIs_refresh = true;
			// 刷新用户数据
			new LoginModel().refresh();
			RxBus.getInstance().post(new RefreshAgencyRxBus());
		}

		@Override
		public void onFailure() {
			onComplete();
		}

		@Override
		public void onError() {
			onComplete();
		}
	};

	/** 下载原图 */
	private FileDownloadListener mDownloadListener = new FileDownloadListener() {
		@Override
		protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}

		@Override
		protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}

		@Override
		protected void completed(BaseDownloadTask task) {
			// Registers the file with the system gallery and keeps its URI for the share.
			mUriList.add(Uri.parse(CommonUtils.insertImageToSystem(task.getPath())));
			mCount++;
			checkDownload();
		}

		@Override
		protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

		}

		@Override
		protected void error(BaseDownloadTask task, Throwable e) {
			// A failed image is still counted, so the chain moves on and the share holds fewer
			// URIs. With 3 images and 1 failure, mCount reaches 3 and 2 URIs are shared.
			mCount++;
			checkDownload();
		}

		@Override
		protected void warn(BaseDownloadTask task) {

		}
	};

	private void checkDownload() {
		// When every image has been handled, loading is hidden and the collected URIs are shared.
		// Otherwise the next download starts, and the progress text is one-based, e.g. mCount 1 of
		// 3 shows "2" + unit + "/3".
		if (mCount == mImages.length) {
			mView.onComplete();
			CommonUtils.share(mContext, mUriList);
		} else if (mCount < mImages.length) {
			mView.setLoadingText((mCount + 1) + AppApplication.getStringById(R.string.share_picture_unit) + "/" + mImages.length);
			String path = CommonUtils.getImagePath() + mCount + ".jpg";
			// A stale file left at this indexed path is removed before it is downloaded again.
			new File(path).delete();
			CommonUtils.download(mImages[mCount], path, mDownloadListener);
		}
	}
}
