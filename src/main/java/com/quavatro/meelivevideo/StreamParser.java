package com.quavatro.meelivevideo;

import android.net.Uri;
import android.text.TextUtils;

/**
 * The options a play URL carries in its query: ikPath (link path, 1/2 go through Zego), ikKnSlot
 * (krns slot), ikOp (fast server optimize), ikHost (push host), ikKnFM (krns fm). Options the URL
 * does not name keep the player's defaults.
 */
public class StreamParser {
    private final String mUrl;
    private final Uri mUri;

    public StreamParser(String url) {
        mUrl = url == null ? "" : url;
        mUri = Uri.parse(mUrl);
    }

    private String query(String key) {
        try {
            return mUri.getQueryParameter(key);
        } catch (Exception e) {
            return null;
        }
    }

    private int intOption(String key, int def) {
        String v = query(key);
        if (TextUtils.isEmpty(v)) {
            return def;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getLinkPath() {
        return intOption("ikPath", 0);
    }

    public int getSlot() {
        return intOption("ikKnSlot", 0);
    }

    public boolean getOptimize() {
        return intOption("ikOp", 0) == 1;
    }

    public String getPushHost() {
        String host = query("ikHost");
        return host == null ? "" : host;
    }

    public int getIsKrnsPlayerFlag() {
        return intOption("ikKnFM", 0);
    }

    /** The first label of the URL's host, e.g. "pk" of "krns://pk.example/..". */
    public String getDomain() {
        String host = mUri.getHost();
        if (TextUtils.isEmpty(host)) {
            return "";
        }
        int dot = host.indexOf('.');
        return dot > 0 ? host.substring(0, dot) : host;
    }

    /** The URL names no backup address. */
    public String getBackUrl() {
        return "";
    }

    public float getSlowChaseRate() {
        return 1.0f;
    }

    public float getFastChaseRate() {
        return 1.0f;
    }

    public int getMinDelayForChase() {
        return 0;
    }

    public int getMaxDelayForChase() {
        return 0;
    }

    public int getEnableHardWareDecoder() {
        return 0;
    }

    public int getPullHevc() {
        return 0;
    }

    public int getIkPlayerAOut() {
        return 0;
    }

    public float getAlScale() {
        return 0f;
    }

    public boolean getFastPull() {
        return false;
    }
}
