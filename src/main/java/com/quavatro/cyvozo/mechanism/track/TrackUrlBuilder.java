/*
 * Builds track upload URLs from the shared atom parameters, computes the cache key after parsing,
 * and marks these requests with type 4.
 */
package com.quavatro.cyvozo.mechanism.track;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;

import common.support.core.http.params.AtomParamsManager;

import java.util.Map;

public class TrackUrlBuilder extends InkeURLBuilder {

    @Override
    public Map<String, String> getAtomParamsMap() {
        return AtomParamsManager.getInstance().getAtomParamsMap();
    }

    @Override
    public void parseAfter() {
        parseCacheKey();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
