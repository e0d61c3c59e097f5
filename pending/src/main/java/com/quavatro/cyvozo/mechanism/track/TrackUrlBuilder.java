package com.quavatro.cyvozo.mechanism.track;

import com.quavatro.cyvozo.mechanism.http.build.InkeURLBuilder;

import app.lib.core.mechanism.request.AtomParams;

import java.util.Map;

/**
 * Builds track upload requests with the shared atom parameters and request type 4.
 */
public class TrackUrlBuilder extends InkeURLBuilder {

    @Override
    public Map<String, String> getAtomParamsMap() {
        return AtomParams.getInstance().getAtomParams();
    }

    @Override
    public void parseAfter() {
        // The cache key is computed once the URL is parsed.
        parseCacheKey();
    }

    @Override
    public byte getReqType() {
        return 4;
    }
}
