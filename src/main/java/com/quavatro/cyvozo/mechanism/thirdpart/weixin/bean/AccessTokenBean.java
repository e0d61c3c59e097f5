/*
 * Holds the fields of the WeChat token-exchange reply; WXAccount treats an empty errcode as
 * success.
 */
package com.quavatro.cyvozo.mechanism.thirdpart.weixin.bean;

import java.io.Serializable;

public class AccessTokenBean implements Serializable {
    public String access_token;
    public String errcode;
    public String errmsg;
    public long expires_in;
    public String openid;
    public String refresh_token;
    public String scope;
}
