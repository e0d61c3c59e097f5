/*
 * Request for /api/user/relation/reset_newfansnum. It declares no fields, so only the annotation
 * binds it to its URL and builder.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/relation/reset_newfansnum")
public final class ApiUserRelationResetNewfansnum extends ParamEntity {
}
