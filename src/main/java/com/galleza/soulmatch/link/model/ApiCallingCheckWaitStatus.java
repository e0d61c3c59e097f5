/*
 * Declares a request for the calling/check_wait_status endpoint, built by InkeDefineUrlBuilder,
 * that carries no parameters of its own.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/calling/check_wait_status", builder = InkeDefineUrlBuilder.class)
public final class ApiCallingCheckWaitStatus extends ParamEntity {
}
