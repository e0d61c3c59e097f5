/*
 * Parameter object for the appeal-check request that the annotation binds to its URL builder,
 * holding one integer, check_uid.
 */
package com.galleza.soulmatch.login;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import kotlin.jvm.internal.DefaultConstructorMarker;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/common/appeal_check")
public final class ApiCommonAppealCheck extends ParamEntity {

    public final int check_uid;

    public final int getCheck_uid() {
        return this.check_uid;
    }

    public ApiCommonAppealCheck(int check_uid) {
        this.check_uid = check_uid;
    }

    // Uses the default value for every argument whose bit is set in mask
    public ApiCommonAppealCheck(int check_uid, int mask, DefaultConstructorMarker marker) {
        // Bit 0 of mask selects the default: mask 1, as the no-argument constructor passes, gives
        // check_uid 0 whatever value was passed.
        this((mask & 1) != 0 ? 0 : check_uid);
    }

    public ApiCommonAppealCheck() {
        this(0, 1, null);
    }
}
