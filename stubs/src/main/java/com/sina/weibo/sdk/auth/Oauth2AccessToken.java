// Stand-in for the Weibo SDK (4.x, not served): a Weibo login's token, read from and written to
// the bundle a login answers with (uid, access_token, refresh_token, expires_in in seconds).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private String refreshToken = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle bundle) {
        Oauth2AccessToken t = new Oauth2AccessToken();
        if (bundle != null) {
            t.uid = bundle.getString("uid", "");
            t.token = bundle.getString("access_token", "");
            t.refreshToken = bundle.getString("refresh_token", "");
            String expiresIn = bundle.getString("expires_in");
            if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
                t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
            }
        }
        return t;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token);
    }

    public Bundle getBundle() {
        Bundle b = new Bundle();
        b.putString("uid", uid);
        b.putString("access_token", token);
        b.putString("refresh_token", refreshToken);
        b.putString("expires_in", String.valueOf(expiresTime > 0
                ? (expiresTime - System.currentTimeMillis()) / 1000L : 0L));
        return b;
    }

    public String getUid() { return uid; }

    public void setUid(String uid) { this.uid = uid; }

    public String getToken() { return token; }

    public void setToken(String token) { this.token = token; }

    public String getRefreshToken() { return refreshToken; }

    public void setRefreshToken(String refreshToken) { this.refreshToken = refreshToken; }

    public long getExpiresTime() { return expiresTime; }

    public void setExpiresTime(long expiresTime) { this.expiresTime = expiresTime; }
}
