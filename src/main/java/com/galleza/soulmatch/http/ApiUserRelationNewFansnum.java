/*
 * Request for /api/user/relation/new_fansnum. It declares no fields of its own, so only the
 * annotation sets its URL and builder.
 */
package com.galleza.soulmatch.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/user/relation/new_fansnum")
public final class ApiUserRelationNewFansnum extends ParamEntity {
}
