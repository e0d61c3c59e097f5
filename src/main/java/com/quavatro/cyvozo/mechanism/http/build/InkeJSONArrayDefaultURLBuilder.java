/*
 * Deprecated InkeURLBuilder variant whose getReqType always reports request type 5.
 */
package com.quavatro.cyvozo.mechanism.http.build;

/**
 * JSONArray参数的默认的builder
 *
 */
@Deprecated
public class InkeJSONArrayDefaultURLBuilder extends InkeURLBuilder {

    @Override
    public byte getReqType() {
        return 5;
    }
}
