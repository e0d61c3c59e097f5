/*
 * Deprecated InkeURLBuilder variant whose getReqType always reports request type 1.
 */
package com.quavatro.cyvozo.mechanism.http.build;

/**
 * Json请求的默认的builder
 *
 */
@Deprecated
public class InKeJsonDefaultURLBuilder extends InkeURLBuilder {
    @Override
    public byte getReqType() {
        return 1;
    }
}
