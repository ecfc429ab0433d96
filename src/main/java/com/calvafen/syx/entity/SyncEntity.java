/*
 * Carries login and sign-up inputs as public strings and supports Java serialization; it has no
 * JSON parsing of its own.
 */
package com.calvafen.syx.entity;

import java.io.Serializable;

public class SyncEntity implements Serializable {
    //登录openid
    public String openid;
    //登录token
    public String access_token;
    //登录类型
    public String type;
    //昵称
    public String nickname;
    //验证码
    public String verify;
    //手机号
    public String phone;
    //头像
    public String avatar;
    //微信
    public String unionid;
    //商品id
    public String itemId;
    //邀请码 手机注册可以填写
    public String invite;

    /**
     * Prints only the first seven fields and leaves unionid, itemId and invite out of the text;
     * unset fields print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "SyncEntity{" +
                "openid='" + openid + '\'' +
                ", access_token='" + access_token + '\'' +
                ", type='" + type + '\'' +
                ", nickname='" + nickname + '\'' +
                ", verify='" + verify + '\'' +
                ", phone='" + phone + '\'' +
                ", avatar='" + avatar + '\'' +
                '}';
    }
}
