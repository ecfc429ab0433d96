/*
 * Turns integer durations into zero-padded clock strings: getTimerC works from hundredths of a
 * second, getTime3 and getTime from milliseconds as hours, minutes and seconds, and getTime2 as
 * seconds and milliseconds. Each method is static, independent and keeps no state.
 */
package com.calvafen.common.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {
	/**
	 * Formats a time given in hundredths of a second.
	 */
	public static String getTimerC(int hundredths) {
		String tmp = "";
		String mTime = "";
		String mSecond = "";// 秒
		String mMinute = "";// 分
		int mTens = 0;// 十毫秒
		// Under one second the result is 0.hh, e.g. 7 gives 0.07 and 45 gives 0.45.
		if (hundredths < 10) {
			mTime = "0.0" + hundredths;
		} else if (hundredths < 100) {
			mTime = "0." + hundredths;
		} else if (hundredths < 6000) {
			// Under a minute: 1205 gives second 12 and remainder 5, so 12.05; seconds are not
			// padded in this branch.
			mSecond = String.valueOf(hundredths / 100);
			mTens = hundredths - Integer.parseInt(mSecond) * 100;
			if (mTens < 10) {
				mTime = mSecond + ".0" + mTens;
			} else {
				mTime = mSecond + "." + mTens;
			}
		} else {
			// From one minute up the result is mm:ss.hh: 12345 gives minute 2, total seconds 123,
			// second 3 and remainder 12345-300-12000=45, so 02:03.45. Minutes of 100 or more print
			// all their digits.
			mMinute = String.valueOf(hundredths / 6000);
			tmp = String.valueOf(hundredths / 100);
			mSecond = String.valueOf(Integer.parseInt(tmp) - Integer.parseInt(mMinute) * 60);
			tmp = String.valueOf(hundredths - Integer.parseInt(mSecond) * 100 - Integer.parseInt(mMinute) * 6000);
			if (Integer.parseInt(tmp) < 10) {
				if (Integer.parseInt(mMinute) < 10) {
					if (Integer.parseInt(mSecond) < 10) {
						mTime = "0" + mMinute + ":0" + mSecond + ".0" + tmp;
					} else {
						mTime = "0" + mMinute + ":" + mSecond + ".0" + tmp;
					}
				} else {
					if (Integer.parseInt(mSecond) < 10) {
						mTime = mMinute + ":0" + mSecond + ".0" + tmp;
					} else {
						mTime = mMinute + ":" + mSecond + ".0" + tmp;
					}
				}
			} else {
				if (Integer.parseInt(mMinute) < 10) {
					if (Integer.parseInt(mSecond) < 10) {
						mTime = "0" + mMinute + ":0" + mSecond + "." + tmp;
					} else {
						mTime = "0" + mMinute + ":" + mSecond + "." + tmp;
					}
				} else {
					if (Integer.parseInt(mSecond) < 10) {
						mTime = mMinute + ":0" + mSecond + "." + tmp;
					} else {
						mTime = mMinute + ":" + mSecond + "." + tmp;
					}
				}
			}
		}
		return mTime;
	}

	public static String getTime3(int mMillis) {
		// Leftover milliseconds are dropped, so 9999 gives 00:00:09.
		int mSecond = mMillis / 1000;
		int mMinute = 0;
		if (mSecond < 10) {
			return "00:00:0" + mSecond;
		} else if (mSecond < 60) {
			return "00:00:" + mSecond;
		} else {
			mMinute = mSecond / 60;
			if (mMinute < 10) {
				if (mSecond % 60 < 10) {
					return "00:0" + mMinute + ":0" + mSecond % 60;
				} else {
					return "00:0" + mMinute + ":" + mSecond % 60;
				}
			} else if (mMinute < 60) {
				if (mSecond % 60 < 10) {
					return "00:" + mMinute + ":0" + mSecond % 60;
				} else {
					return "00:" + mMinute + ":" + mSecond % 60;
				}
			} else {
				// From an hour up, minutes are counted within the hour: 3725000 ms is 3725 s, hour
				// 1, minute 125/60=2, second 5, giving 01:02:05.
				int mHour = mSecond / 3600;
				int mHourMinute = mSecond % 3600 / 60;
				String mMinuteText = mHourMinute < 10 ? "0" + mHourMinute : String.valueOf(mHourMinute);
				if (mHour < 10) {
					if (mSecond % 60 < 10) {
						return "0" + mHour + ":" + mMinuteText + ":0" + mSecond % 60;
					} else {
						return "0" + mHour + ":" + mMinuteText + ":" + mSecond % 60;
					}
				} else {
					if (mSecond % 60 < 10) {
						return mHour + ":" + mMinuteText + ":0" + mSecond % 60;
					} else {
						return mHour + ":" + mMinuteText + ":" + mSecond % 60;
					}
				}
			}
		}
	}

	/**
	 * 以友好的方式显示时间
	 */
	public static String getTime(int duration) {
		SimpleDateFormat time = new SimpleDateFormat("mm:ss", Locale.getDefault());
		time.setTimeZone(TimeZone.getTimeZone("UTC"));
		// The int is formatted as an instant in milliseconds, in UTC so that no zone offset shifts
		// it. mm:ss wraps every hour, so whole hours are prefixed here.
		int thehour = duration / (1000 * 60 * 60);
		// format receives the int boxed as a Number and reads it as milliseconds since the epoch;
		// 3725000 gives hour 1 and 02:05, so 01:02:05.
		if (thehour == 0) {
			return "00:" + time.format(duration);
		} else {
			if (thehour < 10) {
				return "0" + thehour + ":" + time.format(duration);
			} else {
				return thehour + ":" + time.format(duration);
			}
		}
	}

	/**
	 * 以友好的方式显示时间   毫秒
	 */
	public static String getTime2(int duration) {
		// A single S prints milliseconds without padding, so 1234 gives 01.234 and 1050 gives
		// 01.50; unlike getTime, no UTC zone is set here.
		SimpleDateFormat time = new SimpleDateFormat("ss.S", Locale.getDefault());
		return time.format(duration);
	}
}
