/*
 * An Application subclass whose init hook records the static instance, restores the saved user
 * from the user.pref preferences, sets up FileDownloader and then the Facebook and Audience
 * Network SDKs. The current user lives in mUser: getCurUser creates an empty one on first use, and
 * setCurUser replaces it and writes its fields back under the same keys initUser reads.
 * sendBroadcast lets any code post an action with optional extras through the shared context.
 */
package com.calvafen.syx;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.calvafen.common.base.BaseApplication;
import com.calvafen.syx.entity.UserEntity;

import java.net.Proxy;
import java.util.List;

public class AppApplication extends BaseApplication {

	public static AppApplication mApp;

	public static AppApplication getInstance() {
		return mApp;
	}

	private UserEntity mUser;

	@Override
	protected void init() {
		// Set first so that getInstance already returns this application to anything the remaining
		// init steps reach.
		mApp = this;
		initUser();
		initFileDownloadManager();

		FacebookSdk.setApplicationId("YOUR_FACEBOOK_APP_ID");
		FacebookSdk.sdkInitialize(getApplicationContext());
		//initialize the Audience Network SDK
		AudienceNetworkAds.initialize(this);
		AdSettings.setTestMode(true); // set testmode
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_ID");
	}

	private void initUser() {
		SharedPreferences pref = getPreferences("user.pref");
		String uid = pref.getString("uid", null);
		// Only a non-empty stored uid restores a user; otherwise mUser stays null until getCurUser
		// creates an empty one.
		if (!TextUtils.isEmpty(uid)) {
			UserEntity user = getCurUser();
			user.uid = uid;
			user.nickname = pref.getString("nickname", null);
			user.avatar = pref.getString("avatar", null);
			user.token = pref.getString("token", null);
			user.vip = pref.getInt("vip", 0);
			user.isVip = pref.getInt("isVip", 0);
			user.vip_et = pref.getString("vip_et", null);
			user.water_count = pref.getString("water_count", null);
		}
	}

	private void saveUser() {
		SharedPreferences.Editor pref = getPreferences("user.pref").edit();
		pref.putString("uid", mUser.uid);
		pref.putString("nickname", mUser.nickname);
		pref.putString("avatar", mUser.avatar);
		pref.putString("token", mUser.token);
		pref.putInt("vip", mUser.vip);
		pref.putInt("isVip", mUser.isVip);
		pref.putString("vip_et", mUser.vip_et);
		pref.putString("water_count", mUser.water_count);
		// apply writes the preferences in the background, so the new values are visible in memory
		// at once but may not be on disk yet.
		pref.apply();
	}

	public UserEntity getCurUser() {
		if (mUser == null)
			mUser = new UserEntity();
		return mUser;
	}

	public void setCurUser(UserEntity user) {
		this.mUser = user;
		// mUser is replaced before saving, so a failed save keeps the new user in memory; a null
		// user makes saveUser throw, which is caught here, and the next getCurUser starts a fresh
		// empty user.
		try {
			saveUser();
		}catch(Exception e) {
			e.printStackTrace();
		}
	}

	private void initMiPush() {
	}

	public void closeMiPush() {
	}

	public void setPushAlias(String account) {
	}

	public void unSetPushAlias() {
	}

	/**
	 * 判断当前进程是否是主进程
	 */
	private boolean shouldInit() {
		// Returns true only when a running process has this pid and is named exactly like the
		// package, which is the main process.
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	private void initFileDownloadManager() {
		FileDownloadLog.NEED_LOG = true;
		// 只使用UrlConnection作为连接层服务
		FileDownloader.init(getApplicationContext(), new DownloadMgrInitialParams.InitCustomMaker()
				.connectionCreator(new FileDownloadUrlConnection
						.Creator(new FileDownloadUrlConnection.Configuration()
						.connectTimeout(15_000) // set connection timeout.
						.readTimeout(15_000) // set read timeout.
						.proxy(Proxy.NO_PROXY) // set proxy.
				)));
	}

	public static void sendBroadcast(String action, Bundle extra) {
		Intent broadcast = new Intent();
		broadcast.setAction(action);
		if (extra != null) {
			broadcast.putExtras(extra);
		}
		sContext.sendBroadcast(broadcast);
	}
}
