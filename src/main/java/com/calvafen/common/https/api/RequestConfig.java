/*
 * Holds the base API address and the relative endpoint paths used by RequestApi. DEFAULT_API_URL
 * and three paths are public; the rest are visible only inside this package.
 */
package com.calvafen.common.https.api;

public class RequestConfig {

    /**
     * Not final, so it can be reassigned at runtime, unlike every path constant below.
     */
    public static String DEFAULT_API_URL = "https://api.example";

    public static final String SENDEMS = "sendems";

    public static final String USERS_LOGOUT="users/logout";

    /**
     * This path already contains a query string.
     */
    public static final String CLEAN  = "calvafen?web=web";

    static final String WACATEGORY = "wacategoryandroid";

    static final String CONFIG = "config_andriod";

    static final String COPY_WRITING_LIST = "copywritinglist";

    static final String SEND_SMS = "sendsms";//发送短信验证码

    static final String SEND_IMG = "sendimg";//图像验证码

    static final String MOBILE_LOGIN = "mobilelogin";//手机号登录

    static final String GET_USERNAME_ADD = "getusernameadd";//获取用户名

    static final String SYNC_LOGIN = "synclogin";//游客登录
    static final String SYNC_LOGIN_OTHER = "sync_login_other";//第三方登录
    static final String GETPAYMONEYINFO = "getpaymoneyinfo";//充值

    static final String LOGIN = "login";

    static final String GETCHECIN = "getchecin";

    static final String CREATE_PAY = "createpay";

    /**
     * Same value as CREATE_PAY, so both constants name one endpoint.
     */
    static final String CREATE_GG = "createpay";

    static final String CHECKDOWNLAD = "checkdownload";

    static final String ADDWATERWARKCOUNT = "addwaterwarkcount";

    static final String CHECKWATCHAD = "checkwatchad";

    static final String ADWATCHDATA = "adwatchdata";

    static final String WATERMARK_TEMPLATE = "watermarktemplate";//水印模板

    static final String STYLE = "getstylelist";

    static final String EMOJILIST = "emojilist";

    static final String CHECK_UPDATE_ANDROID = "checkupdateandroid";

    static final String HOME_DATA = "home_data";

    static final String UPLOAD_TOKEN = "getqiniutoken";

    static final String REFRESH_USER = "refreshuinfo";

    static final String LOGOUT = "logout";

    static final String USER_TEMPLATE = "usertemplate";

    static final String SAVEVIDEOSUCCESS = "savevideosuccess";

    static final String PROFILE = "profile";

    /**
     * Used for both a GET with out_trade_no and a POST with type, pid and out_trade_no.
     */
    static final String CHECK_PAYORDER = "checkpayorder";

    static final String GET_TEMPLATE_CHAT = "gettemplatechat";

    static final String REGISTER = "register";

    static final String TIMES="users/times";

    static final String USER_TIME_OPERATE="users/time/operate";//操作字幕背景图剩余时长

    /**
     * Shares the value tool with BACKGROUND_IMAGE_LIST; requests tell them apart by their type
     * parameter.
     */
    static final String TOOL="tool";//字幕背景图列表

    static final String AGENCY="dlinfo";

    static final String VERSION="version";//安卓版本说明

    static final String TYPEFACE_LIST="zt";//字体列表

    static final String BILINGUAL_LIST="language";//双语列表

    static final String CONTENT_STR="translatel";//双语字幕翻译

    /**
     * Same path as TOOL; getBgSubtitleList sends type 4 to it.
     */
    static final String BACKGROUND_IMAGE_LIST="tool";//背景图列表

    static final String POSTERTEMPLATECATE="postertemplatecate";//分类

    static final String POSTERTEMPLATELIST="postertemplatelist";//详细列表

    static final String POSTERTEMPLATECHANGE="postertemplatechange";//修改模板规格

    static final String GET_KEY_KOUTU="get_key_koutu";

    static final String TYPEFACE_LIST_NEW="gettypeface";

    static final String GET_TEMPLATE_IMG_CATE="gettemplateimgcate";

    static final String GET_TEMPLATE_IMG_LIST="gettemplateimglist";

    static final String GET_GUIDE="courselist";

    static final String ORDERS_GG="orders/gg";

}
