/*
 * Names the keys under which user fields and server configuration values are stored and read.
 * ConfigEntity writes the configuration keys through AppApplication.set. Several of these keys,
 * such as baseacturl, state, ph5 and regular, are the same as the JSON field names it reads, while
 * IMAGE_S and URL_S differ from their source fields image and url.
 */
package com.calvafen.syx.config;

public final class StringConfig {

    private StringConfig() {
    }

    public static final String KEY_BASE_ACT_URL = "baseacturl";
    public static final String KEY_USER_UID = "uid";
    public static final String KEY_USER_NICKNAME = "nickname";
    public static final String KEY_USER_AVATAR = "avatar";
    /**
     * Same text as AppConfig.HEADER_TOKEN, though the two constants are declared separately.
     */
    public static final String KEY_USER_TOKEN = "token";
    public static final String KEY_USER_VIP = "vip";
    public static final String KEY_USER_WATER_COUNT = "water_count";
    public static final String KEY_USER_VIP_INFO = "vip_et";
    public static final String CHECKIN_STATUS = "checkin_status";
    public static final String STATE = "state";
    public static final String KEY_PH5 = "ph5";
    public static final String KEY_REGULAR = "regular";
    //签到
    public static final String IMAGE_S = "image_s";
    public static final String MIN_IMAGE = "min_image";
    public static final String URL_S = "url_s";

    public static final String KEY_IS_INSTALLED = "is_installed";
    public static final String KEY_WX_SCALE = "wx_scale";
    public static final String VIDEO_WATERMARK = "video_watermark";
    public static final String SOFT_KEYBOARD_HEIGHT = "soft_keyboard_height";
}
