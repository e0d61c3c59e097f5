/*
 * Deprecated InkeURLBuilder variant whose getReqType always reports request type 6.
 */
package com.quavatro.cyvozo.mechanism.http.build;

/**
 * Json字符串参数的默认的builder
 *
 */
@Deprecated
public class InkeJSONStringDefaultURLBuilder extends InkeURLBuilder {

    @Override
    public byte getReqType() {
        return 6;
    }
}
