/*
 * Models the signed-in user and ties it to stored preferences, the push alias and change
 * listeners. fromJson fills the fields from a nested userinfo object. doLogin writes them to the
 * USER preference file, sets the alias, makes this the current user and notifies listeners;
 * doLogout clears the file, drops the alias and resets the current user. A user is logged in when
 * uid is non-empty, and listeners live in one static, lock-guarded list.
 */
package com.calvafen.syx.entity;

import static com.calvafen.syx.config.AppConfig.USER;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calvafen.common.base.BaseEntity;
import com.calvafen.common.utils.LogUtils;
import com.calvafen.syx.AppApplication;
import com.calvafen.syx.observable.AppObservable.onUserChangeListener;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEntity implements BaseEntity {
    private final static String MONEY = "0.00";

    public String uid;
    /**
     * This default lasts only until fromJson runs, which sets an empty string when the nickname
     * field is missing.
     */
    public String nickname = "截图帝";
    public String avatar;
    public int score;
    public int vip;
    public String token;
    public String firstlogin;
    public String tjr;
    public int isVip;
    public String vip_et;
    public String water_count;

    @Override
    public void fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) return;
        JSONObject object = new JSONObject(json);
        JSONObject userinfo = object.optJSONObject("userinfo");
        uid = userinfo.optString("id");
        nickname = userinfo.optString("nickname");
        avatar = userinfo.optString("avatar");
        score = userinfo.optInt("score");
        vip = userinfo.optInt("vip");
        isVip = userinfo.optInt("isVip");
        vip_et = userinfo.optString("vip_et");
        token = userinfo.optString("token");
        firstlogin = userinfo.optString("firstlogin");
        tjr = userinfo.optString("tjr");
        water_count = userinfo.optString("water_count");
    }

    /**
     * An id missing from userinfo gives an empty uid, so that user counts as logged out.
     */
    private boolean islogin() {
        return !TextUtils.isEmpty(uid);
    }

    public static UserEntity getCurUser() {
        return AppApplication.getInstance().getCurUser();
    }

    public static boolean isLogin() {
        return getCurUser().islogin();
    }

    /**
     * Writes nothing when uid is empty. Score, firstlogin and tjr are not saved. setCurUser runs
     * before the notification, so it has already taken effect when listeners are called.
     */
    public void doLogin() {
        if (!islogin()) {
            LogUtils.e("User is not login!");
            return;
        }
        // 保存在本地SharedPreferences
        SharedPreferences.Editor editor = AppApplication.getPreferences(USER).edit();
        editor.putString("uid", uid);
        editor.putString("nickname", nickname);
        editor.putString("avatar", avatar);
        editor.putString("token", token);
        // 1原创用户 2会员
        editor.putInt("vip", vip);
        // 1 激活 2 过期
        editor.putInt("isVip", isVip);
        editor.putString("vip_et", vip_et);
        editor.putString("water_count", water_count);
        editor.apply();
        // 设置别名，根据uid
        AppApplication.getInstance().setPushAlias(uid);
        AppApplication.getInstance().setCurUser(this);
        notifyChanged(this);
    }

    public static void doLogout() {
        // 清除SharedPreferences
        SharedPreferences.Editor editor = AppApplication.getPreferences(USER).edit();
        editor.clear();
        editor.apply();
        // 取消别名设置
        AppApplication.getInstance().unSetPushAlias();
        AppApplication.getInstance().setCurUser(null);
        // notifyChanged ignores null, so listeners hear of the logout only if getCurUser yields an
        // entity after the reset.
        notifyChanged(getCurUser());
    }

    private static final ArrayList<onUserChangeListener> mObservers = new ArrayList<>();

    /**
     * A null observer throws IllegalArgumentException, and registering the same one again throws
     * IllegalStateException, so each listener appears once.
     */
    public static void registerObserver(onUserChangeListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }
    }

    /**
     * Unregistering an observer that is not in the list throws IllegalStateException.
     */
    public static void unregisterObserver(onUserChangeListener observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                throw new IllegalStateException("Observer " + observer + " was not registered.");
            }
            mObservers.remove(index);
        }
    }

    public static void unregisterAll() {
        synchronized (mObservers) {
            mObservers.clear();
        }
    }

    public static void notifyChanged(UserEntity entity) {
        if (entity == null) return;
        synchronized (mObservers) {
            // Walking from the last index down lets a listener unregister itself in its callback,
            // because the lock is reentrant for that thread, without shifting the entries still to
            // be visited.
            for (int i = mObservers.size() - 1; i >= 0; i--) {
                if (mObservers.get(i) != null) mObservers.get(i).onChanged(entity);
            }
        }
    }

    /**
     * @return -1 未登录 1 vip 0 非vip
     */
    public static int isVip() {
        // Only isVip equal to 1 counts; the vip field is never consulted, so a logged-in user with
        // any other isVip value gets 0.
        if (!isLogin()) {
            return -1;
        }
        if (getCurUser().isVip == 1) {
            return 1;
        }
        return 0;
    }
}
