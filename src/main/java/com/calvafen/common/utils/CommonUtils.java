package com.calvafen.common.utils;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.calvafen.common.base.BaseApplication;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Shared helpers of the app: its folders on the shared storage, sizes, the clipboard, downloads,
 * the gallery and sharing.
 */
public class CommonUtils {

	/**
	 * The key of the QQ group that joinQQGroup opens (the code names none).
	 */
	public static String QQ_GROUP_KEY = "";

	/**
	 * A folder of the app on the shared storage, made if missing; the path ends with a separator.
	 */
	private static String getCatalog(String name) {
		File dir = new File(Environment.getExternalStorageDirectory(), "syx" + File.separator + name);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + File.separator;
	}

	public static String getImagePath() {
		return getCatalog("images");
	}

	public static String getImageFileCatalog() {
		return getCatalog("images");
	}

	/**
	 * 视频处理的输出目录
	 */
	public static String setGenerateFileCatalog() {
		return getCatalog("generate");
	}

	public static String getGifFileCatalog() {
		return getCatalog("gif");
	}

	public static String getHeadCachePath() {
		return getCatalog("cache");
	}

	public static String getVideoPath() {
		return getCatalog("video");
	}

	public static int dip2px(float dpValue) {
		float scale = BaseApplication.sContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		float scale = BaseApplication.sContext.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static Bitmap base64ToBitmap(String base64Data) {
		byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 下载文件到path, 由FileDownloader执行
	 */
	public static void download(String url, String path, FileDownloadListener listener) {
		FileDownloader.getImpl().create(url).setPath(path).setListener(listener).start();
	}

	/**
	 * Announces a saved file (video or picture) to the gallery.
	 */
	public static void insertVideoToSystem(String path) {
		MediaScannerConnection.scanFile(BaseApplication.sContext, new String[]{path}, null, null);
	}

	/**
	 * Adds a copy of a saved picture to the gallery and returns its content uri (the file uri if the
	 * gallery refuses it).
	 */
	public static String insertImageToSystem(String path) {
		File file = new File(path);
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		ContentResolver resolver = BaseApplication.sContext.getContentResolver();
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		if (uri == null) {
			return Uri.fromFile(file).toString();
		}
		try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			LogUtils.e(e.getMessage());
		}
		return uri.toString();
	}

	public static String getClipboardText() {
		ClipboardManager cm = (ClipboardManager) BaseApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = cm.getPrimaryClip();
		if (clip == null || clip.getItemCount() == 0) {
			return "";
		}
		CharSequence text = clip.getItemAt(0).coerceToText(BaseApplication.sContext);
		return text == null ? "" : text.toString();
	}

	public static void setClipboardText(String text) {
		ClipboardManager cm = (ClipboardManager) BaseApplication.sContext.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
	}

	/**
	 * 分享多张图片
	 */
	public static void share(Context context, ArrayList<Uri> uris) {
		Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		intent.setType("image/*");
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(Intent.createChooser(intent, null));
	}

	/**
	 * 加入QQ群; false when QQ is not installed.
	 */
	public static boolean joinQQGroup() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url="
				+ "http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + QQ_GROUP_KEY));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			BaseApplication.sContext.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}

	/**
	 * True when every requested permission was granted.
	 */
	public static boolean checkGrantResults(int[] grantResults) {
		if (grantResults == null || grantResults.length == 0) {
			return false;
		}
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Full-width brackets, colons and exclamation marks become half-width, so the text wraps evenly.
	 */
	public static String StringFilter(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("【", "[").replaceAll("】", "]").replaceAll("！", "!").replaceAll("：", ":");
	}
}
