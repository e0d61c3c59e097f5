/*
 * Holds a WeChat user profile as returned by the user-info request, plus the token, refresh token
 * and lifetime that WXAccount copies in from the earlier token exchange.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class WxUserInfo implements Serializable {
    public static final long serialVersionUID = 1;
    public String access_token;
    public String city;
    public String country;
    public String errcode;
    public String errmsg;
    public long expires_in;
    public String headimgurl;
    public String nickname;
    public String openid;
    public ArrayList<String> privilege;
    public String province;
    public String refresh_token;
    public int sex;
    public String unionid;
}
