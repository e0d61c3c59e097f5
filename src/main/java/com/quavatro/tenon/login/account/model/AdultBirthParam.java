/*
 * Empty request parameter whose annotation binds it to the default adult birth path, with the URL
 * built by InkeDefineUrlBuilder.
 */
package com.quavatro.tenon.login.account.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/default_adult_birth")
public final class AdultBirthParam extends ParamEntity {
}
