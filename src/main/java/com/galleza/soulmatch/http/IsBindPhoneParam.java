package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

/**
 * Asks whether the user uid has a phone number bound (answered as BindPhoneStatusBean).
 */
@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/is_bind_phone")
public final class IsBindPhoneParam extends ParamEntity {
    public int uid;

    public final int getUid() {
        return this.uid;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }
}
