/*
 * Collects fixed keys and file locations used across the app. Every storage path is built once,
 * when the class is first loaded, by appending folder names to the external storage root, so
 * DEFAULT_FILE_PATH resolves to <root>/syx/ and DOWNLOAD_PATH to <root>/syx/apk/update.apk. The
 * remaining constants are preference keys, language codes and request header names.
 */
package com.calvafen.syx.config;

import android.os.Environment;

import com.calvafen.common.utils.CommonUtils;

import java.io.File;

public final class AppConfig {

    private AppConfig() {
    }

    public static final String USER = "user.pref";
    public static final String SQJLMJ = "sqjlmj";

    /**
     * Ends with a separator, so each derived path below only appends a folder or file name;
     * without it the names would run together, as in syxapk.
     */
    public static final String DEFAULT_FILE_PATH = Environment.getExternalStorageDirectory()
            + File.separator + "syx" + File.separator;
    public static final String DOWNLOAD_PATH = DEFAULT_FILE_PATH + "apk" + File.separator + "update.apk";
    public static final String IMAGE_PATH = DEFAULT_FILE_PATH + "images" + File.separator;
    public static final String APP_DEFAULT_IMAGE_AVATAR = IMAGE_PATH + "user_mine_avatar.jpg";

    public static final String VIDEO_PATH = DEFAULT_FILE_PATH + "video" + File.separator;
    /**
     * Sits under DCIM rather than under DEFAULT_FILE_PATH, next to IMAGE_PATH_CAMERA.
     */
    public static final String VIDEO_PATH_MD5 = Environment.getExternalStorageDirectory()
            + File.separator + "DCIM" + File.separator + "syx" + File.separator;
    public static final String EMOJI_PATH = DEFAULT_FILE_PATH + "emoji" + File.separator;
    public static final String IMAGE_PATH_CAMERA = Environment.getExternalStorageDirectory()
            + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
    public static final String DRAFTS = DEFAULT_FILE_PATH + "txt" + File.separator + "drafts.txt";

    /**
     * Holds the same folder as TYPEFACE_PATH; both resolve to <root>/syx/Typeface/.
     */
    public static final String VIDEO_PATH_T = DEFAULT_FILE_PATH + "Typeface" + File.separator;
    public static final String TYPEFACE_PATH = DEFAULT_FILE_PATH + "Typeface" + File.separator;
    public static final String POSTER_ZIP_PATH = DEFAULT_FILE_PATH + "posterzip" + File.separator;
    public static final String RESOURCE_PATH = DEFAULT_FILE_PATH + "resource" + File.separator;

    /**
     * Depends on whatever folder CommonUtils.getImagePath returns at class load; the file name is
     * appended directly, with no separator added here.
     */
    public static final String MD5_PATH = CommonUtils.getImagePath() + "ic_md5.png";
    public static final String SILENCE_AUDIO_PATH = CommonUtils.getImagePath() + "silence_audio.aac";

    //    语言
    public static final String APP_LANGUAGE = "app_language";
    public static final String LANGUAGE = "language";
    /**
     * The three language codes are consecutive ints from 0 to 2.
     */
    public static final int SIMPLIFIED_CHINESE = 0;
    public static final int TRADITIONAL_CHINESE = 1;
    public static final int US = 2;

    //    路径
    public static final String GIF_PATH = DEFAULT_FILE_PATH + "gif" + File.separator;

    /**
     * Charset name in a form accepted by Java's charset lookup.
     */
    public static final String FORMAT_CODE = "utf-8"; // 编码
    public static final String APP_TARGET_OS = "android";
    public static final String HEADER_DEVICE_KEY = "device-id";
    public static final String HEADER_TOKEN = "token";
    public static final String HEADER_TARGET_KEY = "target";
    public static final String HEADER_VERSION_KEY = "v";
    public static final String HEADER_CHANNEL_KEY = "channel";
    public static final String HEADER_LOGIN_KEY = "user-session";
    public static final String HEADER_TIME_KEY = "now-time";
    public static final String DEVICE_ID = "Device-Id";
    public static final String OAID = "oaid";
    public static final String HEADER_IMEI = "imei";
    public static final String HEADER_WIFI_IP_ADDRESS = "wifi_ip_address";
    public static final String HEADER_SCREEN_KEY = "user-screen";

    public final static String META_DATA = "UMENG_CHANNEL";
}
