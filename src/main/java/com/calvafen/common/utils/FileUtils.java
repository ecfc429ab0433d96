package com.calvafen.common.utils;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 文件工具类
 */
public class FileUtils {

	/**
	 * The camera folder (DCIM/Camera), made if missing; the path ends with a separator.
	 */
	public static String setCameraFileCatalog() {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getVideoFileCatalog() {
		return CommonUtils.getVideoPath();
	}

	/**
	 * Deletes the file if there is one; a null or empty path does nothing.
	 */
	public static void deleteFile(String path) {
		if (TextUtils.isEmpty(path)) {
			return;
		}
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	public static long getFileSize(File file) {
		return file.exists() ? file.length() : 0;
	}

	/**
	 * 路径是否包含中文
	 */
	public static boolean isChinese(String str) {
		return str != null && Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	public static boolean copyFile(File src, File dest) throws IOException {
		if (dest.getParentFile() != null && !dest.getParentFile().exists()) {
			dest.getParentFile().mkdirs();
		}
		try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		}
		return true;
	}

	/**
	 * Copies a saved video (or GIF) into the camera folder, keeping its extension, announces it to
	 * the gallery and returns the new path (the old one if the copy fails).
	 */
	public static String copyVideoToSystem(String path) {
		String newPath = setCameraFileCatalog() + System.currentTimeMillis() + path.substring(path.lastIndexOf('.'));
		try {
			copyFile(new File(path), new File(newPath));
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
			return path;
		}
		CommonUtils.insertVideoToSystem(newPath);
		return newPath;
	}

	/**
	 * Saves a bitmap as JPEG, making the folders on the way.
	 */
	public static void saveBitmap(Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null && !file.getParentFile().exists()) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
	}

	/**
	 * Writes the list file of ffmpeg's concat demuxer (one "file '<path>'" line per video) and
	 * returns its path.
	 */
	public static String getTxt(List<String> paths) {
		String txtPath = CommonUtils.setGenerateFileCatalog() + "merge_" + System.currentTimeMillis() + ".txt";
		try (FileWriter writer = new FileWriter(txtPath)) {
			for (String path : paths) {
				writer.write("file '" + path + "'\n");
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
		return txtPath;
	}
}
