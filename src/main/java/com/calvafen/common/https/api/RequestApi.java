/*
 * Static entry points that turn app actions into HTTP calls through ApiHttpClient, each pairing a
 * path from RequestConfig with its parameters. GET calls build a sorted query string with
 * RequestParams, which leaves out empty string values. POST calls pass a HashMap body and null as
 * the second argument. Several calls read the stored token from AppApplication with an empty
 * default and add it themselves. Every call forwards the caller's RequestHandler, which receives
 * the parsed result, and a tag that cancelRequestByTag can later match.
 */
package com.calvafen.common.https.api;

import com.calvafen.common.https.ApiHttpClient;
import com.calvafen.common.https.RequestHandler;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.entity.VerifyEntity;

import java.util.HashMap;

import static com.calvafen.common.https.api.RequestConfig.*;

public class RequestApi {

	public static void config(RequestHandler handler, String tag) {
		// No parameters are sent, so null goes in place of a query string.
		ApiHttpClient.doGet(CONFIG, null, handler, tag);
	}

	/**
	 * 发送短信验证码
	 *
	 * @param handler
	 */
	public static void sendSMS(VerifyEntity entity, RequestHandler handler, String tag) {
		// Keys are sorted when the string is built, giving captchacode, captchatoken, event,
		// mobile in that order; an empty captcha field is left out entirely.
		RequestParams params = new RequestParams();
		params.put("event", "loginregister");
		params.put("mobile", entity.mobile);
		params.put("captchacode", entity.captchacode);
		params.put("captchatoken", entity.captchatoken);
		ApiHttpClient.doGet(SEND_SMS, params.getParamsStr(), handler, tag);
	}

	/**
	 * 验证码
	 * @param handler
	 */
	public static void sendImg(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(SEND_IMG, null, handler, tag);
	}

	/**
	 * 手机登录
	 * @param mobile
	 * @param captcha
	 * @param handler
	 * @param tag
	 */
	public static void mobileLogin(String mobile, String captcha, RequestHandler handler, String tag) {
		// Uses the same event value as sendSMS, so the code sent by that call is the one checked
		// here.
		RequestParams params=new RequestParams();
		params.put("mobile",mobile);
		params.put("captcha",captcha);
		params.put("event","loginregister");
		ApiHttpClient.doGet(MOBILE_LOGIN,params.getParamsStr(),handler,tag);
	}

	/**
	 * 获取用户名
	 */
	public static void getUsernameAdd(int count,RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		// The int overload of put always adds the key, so a count of 0 is still sent as count=0.
		params.put("count",count);
		ApiHttpClient.doGet(GET_USERNAME_ADD,params.getParamsStr(),handler,tag);

	}

	/**
	 * 游客登录标识：guest
	 * @param handler
	 * @param tag
	 */
	public static void syncLogin(RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		// A fixed platform value marks this as a guest login; no user data is sent.
		params.put("platform","guest");
		ApiHttpClient.doGet(SYNC_LOGIN, params.getParamsStr(), handler, tag);
	}

	public static void googleLogin(String name,String token,String nickName,String id,RequestHandler handler, String tag) {
		// Sent as a POST body; unlike RequestParams, a HashMap keeps empty string values, so every
		// key is present.
		HashMap<String,String> map=new HashMap<>();
		map.put("name",name);
		map.put("token",token);
		map.put("nick_name",nickName);
		map.put("id",id);
		ApiHttpClient.doPost(SYNC_LOGIN_OTHER,null,map, handler, tag);
	}

	public static void setRecharge(RequestHandler handler, String tag) {
		HashMap<String,String> map=new HashMap<>();
		// Posts an empty body; the server gets only the path.
		ApiHttpClient.doPost(GETPAYMONEYINFO,null,map, handler, tag);
	}

	/**
	 * 登录(邮箱登录)
	 * @param account
	 * @param password
	 * @param handler
	 * @param tag
	 */
	public static void zmLogin(String account,String password,RequestHandler handler, String tag){
		// Credentials travel in the POST body rather than the query string.
		HashMap<String,String> map=new HashMap<>();
		map.put("account",account);
		map.put("password",password);
		ApiHttpClient.doPost(LOGIN,null,map,handler,tag);
	}

	public static void emailRegister(String email,String captcha,String password,String repassword,RequestHandler handler, String tag){
		// Both password fields are sent as given; nothing here compares them.
		HashMap<String,String> map=new HashMap<>();
		map.put("email",email);
		map.put("captcha",captcha);
		map.put("password",password);
		map.put("repassword",repassword);
		ApiHttpClient.doPost(REGISTER,null,map,handler,tag);
	}

	/**
	 * 发送邮箱验证码
	 *
	 * @param handler
	 */
	public static void sendEmailCode(String email, RequestHandler handler, String tag) {
		RequestParams params = new RequestParams();
		// The event is register here, not loginregister as in the SMS flow.
		params.put("event", "register");
		params.put("email", email);
		params.put("sendimg", "1");
		ApiHttpClient.doGet(SENDEMS, params.getParamsStr(), handler, tag);
	}


	public static void createGg(String pay_type,String money,String pmtype,String vid, RequestHandler handler, String tag){
		// CREATE_GG holds the same path as CREATE_PAY, so this and createGooglePayOrder reach one
		// endpoint with different fields.
		HashMap<String,String> map=new HashMap<>();
		map.put("pay_type", pay_type);
		map.put("money", money);
		map.put("pmtype", pmtype);
		map.put("vid", vid);
		ApiHttpClient.doPost(CREATE_GG,null,map, handler, tag);
	}


	public static void getCheckdownload(RequestHandler handler, String tag) {
		// An empty RequestParams yields an empty string, not null, as the query argument.
		RequestParams requestParams = new RequestParams();
		ApiHttpClient.doGet(CHECKDOWNLAD, requestParams.getParamsStr() ,handler, tag);
	}

	public static void getAddwaterwarkcount(String from_page,RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		// An empty from_page is dropped, so the request then carries no parameters.
		requestParams.put("from_page",from_page);
		ApiHttpClient.doGet(ADDWATERWARKCOUNT, requestParams.getParamsStr() ,handler, tag);
	}

	public static void getCheckwatchad(RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		ApiHttpClient.doGet(CHECKWATCHAD, requestParams.getParamsStr() ,handler, tag);
	}

	public static void getAdwatchdata(RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		ApiHttpClient.doGet(ADWATCHDATA, requestParams.getParamsStr() ,handler, tag);
	}

	public static void getSavevideosuccess(String type, String status, String errormsg, String source_url,
			RequestHandler handler, String tag) {
		// All four status fields go in the POST body, each present even when empty.
		HashMap<String , String> map = new HashMap<>();
		map.put("type", type);
		map.put("status", status);
		map.put("errormsg", errormsg);
		map.put("source_url", source_url);
		ApiHttpClient.doPost(SAVEVIDEOSUCCESS,null,map ,handler, tag);
	}

	public static void getChecin(RequestHandler handler, String tag) {
		// Sends an empty query string, like the other parameterless RequestParams calls.
		RequestParams requestParams = new RequestParams();
		ApiHttpClient.doGet(GETCHECIN, requestParams.getParamsStr() ,handler, tag);
	}

	/**
	 * 刷新用户
	 *
	 * @param handler
	 */
	public static void userRefresh(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(REFRESH_USER, null, handler, tag);
	}

	/**
	 * 登出
	 *
	 * @param handler
	 */
	public static void logout(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(LOGOUT, null, handler, tag);
	}

	/**
	 * 获取首页功能菜单
	 *
	 * @param handler
	 */
	public static void homeData(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(HOME_DATA, null, handler, tag);
	}

	/**
	 * 获取七牛token
	 *
	 * @param handler
	 */
	public static void getUploadToken(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(UPLOAD_TOKEN, null, handler, tag);
	}

	/**
	 * 修改头像
	 *
	 * @param nickname
	 * @param avatar
	 * @param tjr
	 * @param handler
	 */
	public static void editIconAndName(String nickname, String avatar, String tjr, RequestHandler handler, String tag) {
		// Each of nickname, avatar and tjr is omitted when empty, so only the non-empty fields
		// reach the server.
		RequestParams requestParams = new RequestParams();
		requestParams.put("nickname", nickname);
		requestParams.put("avatar", avatar);
		requestParams.put("tjr", tjr);
		ApiHttpClient.doGet(PROFILE, requestParams.getParamsStr(), handler, tag);
	}

	/**
	 * 应用更新
	 *
	 * @param handler
	 */
	public static void checkUpdate(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(CHECK_UPDATE_ANDROID, null, handler, tag);
	}


	public static void checkOrder(String out_trade_no, RequestHandler handler, String tag) {
		// A GET to CHECK_PAYORDER; onGooglePayment posts to the same path with a different field
		// set.
		RequestParams requestParams = new RequestParams();
		requestParams.put("out_trade_no", out_trade_no);
		ApiHttpClient.doGet(CHECK_PAYORDER, requestParams.getParamsStr(), handler, tag);
	}


	public static void getStyle(int page, RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		// Page is added through the int overload, so page 0 is sent too.
		requestParams.put("page", page);
		ApiHttpClient.doGet(STYLE, requestParams.getParamsStr(), handler, tag);
	}

	public static void getTemplateChat(int type, RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		// The int type is always included in the query.
		requestParams.put("type", type);
		ApiHttpClient.doGet(GET_TEMPLATE_CHAT, requestParams.getParamsStr(), handler, tag);
	}


	public static void getWatermarkTemplate(RequestHandler handler, String tag) {
		// No parameters; the whole list comes from the path alone.
		ApiHttpClient.doGet(WATERMARK_TEMPLATE, null, handler, tag);
	}




	public static void emojiList(int page, RequestHandler handler, String tag) {
		RequestParams params = new RequestParams();
		// Sends page=N as the only query parameter.
		params.put("page", page);
		ApiHttpClient.doGet(EMOJILIST, params.getParamsStr(), handler, tag);
	}


	public static void getAgency(RequestHandler handler, String tag){
		ApiHttpClient.doGet(AGENCY, null, handler, tag);
	}

	/**
	 * Matches the tag passed to any of the calls above, cancelling every pending request that
	 * carries it.
	 */
	public static void cancelRequestByTag(String tag) {
		ApiHttpClient.cancelRequestByTag(tag);
	}



	public static void getSignOut(String token, RequestHandler handler, String tag){
		// Goes to USERS_LOGOUT with an explicit token, unlike logout, which sends no parameters to
		// LOGOUT.
		RequestParams params = new RequestParams();
		params.put("token",token);
		ApiHttpClient.doGet(USERS_LOGOUT,params.getParamsStr(),handler,tag);
	}

	public static void version(RequestHandler handler, String tag){
		RequestParams params = new RequestParams();
		// A fixed type of 1 is always sent.
		params.put("type",1);
		ApiHttpClient.doGet(VERSION,params.getParamsStr(),handler,tag);
	}

	public static void setTypefaceList(RequestHandler handler, String tag){
		RequestParams params=new RequestParams();
		// With no stored token the default is empty, so put drops the key and the query is empty.
		params.put("token", AppApplication.get("token",""));
		ApiHttpClient.doGet(TYPEFACE_LIST,params.getParamsStr(),handler,tag);
	}

	public static void setBilingualList(RequestHandler handler, String tag){
		ApiHttpClient.doGet(BILINGUAL_LIST,null,handler,tag);
	}
	/**
	 * Both fields go in the POST body to CONTENT_STR.
	 */
	public static void setContentList(String type, String str, RequestHandler handler, String tag){
		HashMap<String,String> map = new HashMap<>();
		map.put("type",type);
		map.put("str",str);
		ApiHttpClient.doPost(CONTENT_STR,null,map,handler,tag);
	}
	public static void setNoteList(String type, RequestHandler handler, String tag) {
		RequestParams params =new RequestParams();
		// Uses the same TOOL path as getBgSubtitleList; the caller's type decides which list comes
		// back.
		params.put("type",type);
		ApiHttpClient.doGet(TOOL,params.getParamsStr(),handler,tag);
	}

	public static  void onTimeVideo(RequestHandler handler, String tag) {
		RequestParams params = new RequestParams();
		params.put("token",AppApplication.get("token",""));
		ApiHttpClient.doGet(TIMES,params.getParamsStr(),handler,tag);
	}

	/**
	 * Here the token goes in a HashMap, so with no stored token it is still sent as an empty
	 * value.
	 */
	public static void onSurplusTimes(String times, String type, RequestHandler handler, String tag) {
		HashMap<String,String> map=new HashMap<>();
		map.put("token",AppApplication.get("token",""));
		map.put("times",times);
		map.put("type",type);
		ApiHttpClient.doPost(USER_TIME_OPERATE,null,map,handler,tag);
	}

	public static void getBgSubtitleList(RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		params.put("token",AppApplication.get("token",""));
		// Type 4 on the shared tool path; the query sorts to type=4 after token when a token
		// exists.
		params.put("type",4);
		ApiHttpClient.doGet(BACKGROUND_IMAGE_LIST,params.getParamsStr(),handler,tag);
	}

	public static void template(String type, String name, String img, String data_img_url, String data_url,
			String id, RequestHandler handler, String tag) {
		// The six keys are sorted into data_img_url, data_url, id, img, name, type, and any empty
		// value is dropped.
		RequestParams params=new RequestParams();
		params.put("type",type);
		params.put("name",name);
		params.put("img",img);
		params.put("data_img_url",data_img_url);
		params.put("data_url",data_url);
		params.put("id",id);
		ApiHttpClient.doGet(USER_TEMPLATE,params.getParamsStr(),handler,tag);
	}


	/**
	 * String.valueOf never gives an empty string, so page is always sent even though the String
	 * overload of put is used.
	 */
	public static void getPosterTemplateList(int page, RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		params.put("token",AppApplication.get("token",""));
		params.put("page",String.valueOf(page));
		ApiHttpClient.doGet(POSTERTEMPLATECATE,params.getParamsStr(),handler,tag);
	}

	public static void onPosterTemplateChange(String cid, RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		params.put("token",AppApplication.get("token",""));
		params.put("cid",cid);
		ApiHttpClient.doGet(POSTERTEMPLATECHANGE,params.getParamsStr(),handler,tag);
	}

	public static void getKeyKoutu(RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		params.put("token",AppApplication.get("token",""));
		ApiHttpClient.doGet(GET_KEY_KOUTU,params.getParamsStr(),handler,tag);
	}

	/**
	 * Same page handling as the other overload, but it adds cid and name and targets
	 * POSTERTEMPLATELIST instead of the category path.
	 */
	public static void getPosterTemplateList(int page, String cid, String name, RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		params.put("token",AppApplication.get("token",""));
		params.put("page",String.valueOf(page));
		params.put("cid",cid);
		params.put("name",name);
		ApiHttpClient.doGet(POSTERTEMPLATELIST,params.getParamsStr(),handler,tag);
	}

	public static void setTypefaceListNew(RequestHandler handler, String tag){
		RequestParams params=new RequestParams();
		params.put("token", AppApplication.get("token",""));
		ApiHttpClient.doGet(TYPEFACE_LIST_NEW,params.getParamsStr(),handler,tag);
	}

	public static void getTemplateImgCate(RequestHandler handler, String tag) {
		ApiHttpClient.doGet(GET_TEMPLATE_IMG_CATE,null,handler,tag);
	}

	public static void getTemplateImgList(RequestHandler handler, String tag) {
		RequestParams params=new RequestParams();
		// Both ids go through the int overload, so the query is always cid=0&cid2=0.
		params.put("cid",0);
		params.put("cid2",0);
		ApiHttpClient.doGet(GET_TEMPLATE_IMG_LIST,params.getParamsStr(),handler,tag);
	}

	public static void getGuide(RequestHandler handler, String tag) {
		RequestParams requestParams = new RequestParams();
		ApiHttpClient.doGet(GET_GUIDE,requestParams.getParamsStr(),handler,tag);
	}

	public static void clean(String content, RequestHandler handler, String tag) {
		// CLEAN already carries its own query string, and these fields go in the POST body.
		HashMap<String, String> map = new HashMap<>();
		map.put("content", content);
		map.put("token",AppApplication.get("token",""));
		ApiHttpClient.doPost(CLEAN, null, map, handler, tag);
	}

	public static void createGooglePayOrder(String vid,RequestHandler handler, String tag) {
		// Posts to CREATE_PAY, which is the same path as CREATE_GG.
		HashMap<String, String> map = new HashMap<>();
		map.put("vid", vid);
		map.put("token",AppApplication.get("token",""));
		ApiHttpClient.doPost(CREATE_PAY, null, map, handler, tag);
	}

	public static void onGooglePayment(String type, String out_trade_no, RequestHandler handler, String tag) {
		AppApplication.get("token","0");
		HashMap<String, String> map = new HashMap<>();
		// The type field is fixed to google; the method's type argument is sent as pid instead.
		map.put("type", "google");
		map.put("pid", type);
		map.put("out_trade_no", out_trade_no);
		ApiHttpClient.doPost(CHECK_PAYORDER, null, map, handler, tag);
	}




}
