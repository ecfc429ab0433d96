package com.calvafen.common.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

/**
 * Base of the app's Application: keeps the process-wide context and the app's key/value settings,
 * which live in the preferences file PREF_NAME. Subclasses do their own start-up in init().
 */
public abstract class BaseApplication extends Application {

	public static final String PREF_NAME = "app.pref";

	public static Context sContext;

	/**
	 * Counts the activities now in front; appAppear and appDisappear are paired by BaseActivity.
	 */
	private int mAppearCount;

	@Override
	public void onCreate() {
		super.onCreate();
		sContext = getApplicationContext();
		init();
	}

	protected abstract void init();

	public static SharedPreferences getPreferences(String name) {
		return sContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static SharedPreferences getPreferences() {
		return getPreferences(PREF_NAME);
	}

	public static String get(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static int get(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static boolean get(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static float get(String key, float defValue) {
		return getPreferences().getFloat(key, defValue);
	}

	public static void set(String key, String value) {
		getPreferences().edit().putString(key, value).apply();
	}

	public static void set(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static void set(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	public static String getStringById(int resId) {
		return sContext.getString(resId);
	}

	private static DisplayMetrics getDisplayMetrics() {
		return sContext.getResources().getDisplayMetrics();
	}

	public static int getDisplayWidth() {
		return getDisplayMetrics().widthPixels;
	}

	public static int getDisplayHeight() {
		return getDisplayMetrics().heightPixels;
	}

	/**
	 * The screen size as "width*height" in pixels.
	 */
	public static String getDisplaySize() {
		return getDisplayWidth() + "*" + getDisplayHeight();
	}

	public void appAppear() {
		mAppearCount++;
	}

	public void appDisappear() {
		mAppearCount--;
	}
}
