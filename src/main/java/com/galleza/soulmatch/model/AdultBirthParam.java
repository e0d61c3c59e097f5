/*
 * Request parameter object for the default adult birth call named in the annotation; it declares
 * no fields of its own.
 */
package com.galleza.soulmatch.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/default_adult_birth")
public final class AdultBirthParam extends ParamEntity {
}
