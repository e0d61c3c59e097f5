/*
 * Holds share text, slogan and url, and persists them as JSON in a string cache under a
 * caller-given key. save writes toJson under the key, and getData reads the same key back into
 * this instance, so both must use the same key. An empty cached string makes getData log and
 * return, leaving the fields unchanged.
 */
package com.galleza.soulmatch.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.base.utils.ProguardKeep;

import app.base.cache.CacheFactory;
import app.log.Logger2;

public class ShareInfoBean implements ProguardKeep {
    public static final String TAG = "ShareInfoManager";
    @SerializedName("url")
    public String mUrl = "";
    @SerializedName("text")
    public String mTitle = "";
    @SerializedName("slogan")
    public String mSlogan = "";

    /**
     * Copies the values field by field into this instance rather than returning the parsed object;
     * a null parse result leaves them as they were.
     */
    private void fromStr(String json) {
        ShareInfoBean shareInfoBean = new Gson().fromJson(json, ShareInfoBean.class);
        if (shareInfoBean != null) {
            this.mTitle = shareInfoBean.mTitle;
            this.mSlogan = shareInfoBean.mSlogan;
            this.mUrl = shareInfoBean.mUrl;
            Logger2.log("ShareInfoManager:读取的数据为：" + toJson());
        }
    }

    public void getData(String key) {
        String cached = CacheFactory.create(key, "").get();
        if (TextUtils.isEmpty(cached)) {
            Logger2.log("ShareInfoManager:sp中取到的数据为空，key=" + key);
            return;
        }
        fromStr(cached);
    }

    public void save(String key) {
        CacheFactory.create(key, "").set(toJson());
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
