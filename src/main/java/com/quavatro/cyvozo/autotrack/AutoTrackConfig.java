package com.quavatro.cyvozo.autotrack;

import org.json.JSONObject;

import okhttp3.OkHttpClient;

/**
 * Settings of the auto-track reporting: who the app and user are, where the log config is read
 * and where events are uploaded.
 */
public class AutoTrackConfig {
    public String appid;
    public String cv;
    public String lc;
    public String uid;
    public String cc;
    public String devi;
    public String smid;
    public long retryInterval;
    public String uploadUrl;
    public String configUrl;
    public String appToken;
    public String userToken;
    public String biz;
    public JSONObject extras;
    public OkHttpClient httpClient;
    public boolean debuggable;
}
