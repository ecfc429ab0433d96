package com.calvafen.common.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.IOException;

/**
 * 音视频时长. getTimeDurationFloat and getTimerC are VideoUtils' and TimeUtils' under this name.
 */
public class MusicTime {

	/**
	 * The play time of a media file in ms (0 when it can't be read).
	 */
	public static long getFilePlayTime(Context context, File file) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(file.getAbsolutePath());
			String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return duration == null ? 0 : Long.parseLong(duration);
		} catch (RuntimeException e) {
			LogUtils.e(e.getMessage());
			return 0;
		} finally {
			try {
				mmr.release();
			} catch (IOException e) {
				LogUtils.e(e.getMessage());
			}
		}
	}

	public static float getTimeDurationFloat(Context context, String path) {
		return VideoUtils.getTimeDurationFloat(context, path);
	}

	public static String getTimerC(int hundredths) {
		return TimeUtils.getTimerC(hundredths);
	}
}
