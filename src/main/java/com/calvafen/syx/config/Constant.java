/*
 * Gathers shared string constants: tags naming dialog actions such as replace, flip, crop and
 * cutout, key names for ids, media paths and image sizes, and a base address for typeface
 * downloads.
 */
package com.calvafen.syx.config;

public class Constant {
    public static final String SHURUFA_KFQQ = "123456789";
    public static final String IS_GIF = "is_gif";
    public static final String SOURCE_URL = "source_url";
    public static final String DIALOG_CHANGE = "change";//替换
    public static final String DIALOG_OVERTURN = "overturn";//翻转
    public static final String DIALOG_TAILOR = "tailor";//裁剪
    public static final String DIALOG_IMAGE_MATTING = "image_matting";//扣图
    public static final String DIALOG_QRCODE_CONTENT = "qrcode_content";//扫描结果

    public static final String CID = "cid";
    public static final String CNAME = "cname";
    public static final String START_NUM = " start_num";
    public static final String TYPE = "type";
    public static final String POSTER = "poster";
    public static final String PHOTO_PATH = "photo_path";
    public static final String MUSIC_PATH = "music_path";
    public static final String VIDEO_PATH = "video_path";
    public static final String IMAGE_HEIGHT = "image_height";
    public static final String IMAGE_WIDTH = "image_width";
    /**
     * Ends with a slash, so a typeface file name can be appended directly to form its download
     * address.
     */
    public static final String TYPEFACE_DOWNLOAD_URL = "https://static.example/typeface/";
}
