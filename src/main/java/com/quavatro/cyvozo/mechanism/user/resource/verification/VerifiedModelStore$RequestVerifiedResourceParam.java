/*
 * Request entity for the "VERIFIED_RESOURCE" endpoint, its URL built by InkeDefaultURLBuilder,
 * carrying version and scale strings.
 */
package com.quavatro.cyvozo.mechanism.user.resource.verification;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefaultURLBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefaultURLBuilder.class, urlKey = "VERIFIED_RESOURCE")
public class VerifiedModelStore$RequestVerifiedResourceParam extends ParamEntity{

    public String version;

    public String scale;
}
