package com.quavatro.meelivevideo.device_adapt;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-device media settings (decoder modes, audio timestamp offsets of the chorus partners), kept as
 * one JSON config in preferences. Until a config is stored every value is 0, which callers read as
 * "use the default".
 */
public class AdaptConfigMgr {

    public static final String PREFS = "meelive_device_adapt";
    public static final String KEY_CONFIG = "config";

    private static final AdaptConfigMgr INSTANCE = new AdaptConfigMgr();

    private Context mContext;
    private volatile int mDecodeMode;
    private volatile int mHevcDecodeMode;
    private volatile int mMixMtsOffset;
    private volatile int mMtsOffsetOfiOS;
    private volatile int mMtsOffsetOfAndroid;

    public static AdaptConfigMgr getInstance() {
        return INSTANCE;
    }

    public AdaptConfigMgr setContext(Context context) {
        mContext = context == null ? null : context.getApplicationContext();
        return this;
    }

    /**
     * Loads the stored config; the callback (may be null) gets it, or a failure when there is none
     * or it cannot be read.
     */
    public void initCache(AdaptReqCallback callback) {
        String json = mContext == null ? null
                : mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_CONFIG, null);
        if (TextUtils.isEmpty(json)) {
            if (callback != null) {
                callback.onAdaptReqFailure(-1, "no stored device config");
            }
            return;
        }
        try {
            apply(new JSONObject(json));
            if (callback != null) {
                callback.onAdaptReqSuccess(0, json);
            }
        } catch (JSONException e) {
            if (callback != null) {
                callback.onAdaptReqFailure(-2, e.getMessage());
            }
        }
    }

    private void apply(JSONObject config) {
        mDecodeMode = config.optInt("decode_mode", 0);
        mHevcDecodeMode = config.optInt("hevc_decode_mode", 0);
        mMixMtsOffset = config.optInt("mix_mts_offset", 0);
        mMtsOffsetOfiOS = config.optInt("mts_offset_ios", 0);
        mMtsOffsetOfAndroid = config.optInt("mts_offset_android", 0);
    }

    public int getDecodeMode() {
        return mDecodeMode;
    }

    public int getHevcDecodeMode() {
        return mHevcDecodeMode;
    }

    public int getMixMtsOffset() {
        return mMixMtsOffset;
    }

    public int getMtsOffsetOfiOS() {
        return mMtsOffsetOfiOS;
    }

    public int getMtsOffsetOfAndroid() {
        return mMtsOffsetOfAndroid;
    }
}
