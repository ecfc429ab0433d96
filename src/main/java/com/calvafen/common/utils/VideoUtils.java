/*
 * Reads frames and metadata from a video file with a MediaMetadataRetriever that each method
 * creates, uses once and releases, while duration is delegated to MusicTime. Width and height fall
 * back to the app's display size when the file's metadata lacks them.
 */
package com.calvafen.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.calvafen.syx.AppApplication;

import java.io.File;
import java.io.IOException;

/**
 * 视频工具类
 */
public class VideoUtils {

	/**
	 * 获取指定时间的视频缩略图
	 */
	public static Bitmap takePicture(long time, String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(path);
		// time is in milliseconds and getFrameAtTime takes microseconds, hence the factor 1000;
		// OPTION_CLOSEST decodes the frame nearest that time rather than only a sync frame.
		Bitmap bitmap = mmr.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
		try { mmr.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
		return bitmap;
	}

	public static float getTimeDurationFloat(Context context, String videoPath) {
		// A null or empty path yields 0 seconds without building a File.
		if(TextUtils.isEmpty(videoPath)) {
			return 0;
		}
		File videoFile = new File(videoPath);
		return MusicTime.getFilePlayTime(context, videoFile) / 1000.0F;//毫秒转化为秒
	}

	/**
	 * 得到视频的宽高
	 */
	public static int[] getVideoSize(String videoPath) {
		int[] size = new int[2];
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(videoPath);
		// These display dimensions stand in for any dimension the metadata does not report.
		int defaultWidth = AppApplication.getDisplayWidth();
		int defaultHeight = AppApplication.getDisplayHeight();
		String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
		String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
		// parseInt throws NumberFormatException if the metadata string is not a plain integer.
		if (width != null) {
			defaultWidth = Integer.parseInt(width);
		}

		if (height != null) {
			defaultHeight = Integer.parseInt(height);
		}
		size[0] = defaultWidth;
		size[1] = defaultHeight;
		try { mmr.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
		return size;
	}

	/**
	 * 得到视频的第一帧的图片
	 */
	public static Bitmap getFirstPicture(String videoPath) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		mmr.setDataSource(videoPath);
		// Time 0 with OPTION_CLOSEST returns the frame at the very start of the video.
		Bitmap bitmap = mmr.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST);
		try { mmr.release(); } catch (IOException e) { e.printStackTrace(); } // throws since API 29
		return bitmap;
	}
}
