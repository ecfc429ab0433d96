package com.calvafen.common.notification;

import android.widget.Toast;

import com.calvafen.common.base.BaseApplication;

/**
 * Short messages to the user, shown as a Toast on the application context.
 */
public class Notification {

	public static void showToastMsg(String msg) {
		Toast.makeText(BaseApplication.sContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToastMsg(int resId) {
		Toast.makeText(BaseApplication.sContext, resId, Toast.LENGTH_SHORT).show();
	}
}
