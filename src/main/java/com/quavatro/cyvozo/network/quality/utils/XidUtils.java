package com.quavatro.cyvozo.network.quality.utils;

import android.text.TextUtils;

import lib.app.base.core.common.utils.HashUtils;

/**
 * The id a request is logged under on both sides: the xid the request carries, or else the MD5
 * (hex) of its path, user id and request time joined by '#'.
 */
public final class XidUtils {

    private XidUtils() {
    }

    public static String genXid(String path, String userId, String qid, String reqTime) {
        if (!TextUtils.isEmpty(qid)) {
            return qid;
        }
        return HashUtils.hash(path + "#" + userId + "#" + reqTime);
    }
}
