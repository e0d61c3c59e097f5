/*
 * Parameterless request for the calling/video_static_info endpoint. ApiCallingConfig posts to the
 * same URL with peer and type.
 */
package com.galleza.soulmatch.link.model;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(url = "/api/calling/video_static_info", builder = InkeDefineUrlBuilder.class)
public final class ApiCallingVideoStaticInfo extends ParamEntity {
}
