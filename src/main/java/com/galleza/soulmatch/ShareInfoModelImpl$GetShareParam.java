/*
 * Request parameter type with no fields, bound by its annotation to the share-info path through
 * InkeDefineUrlBuilder.
 */
package com.galleza.soulmatch;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/voice_card/share_info?")
public class ShareInfoModelImpl$GetShareParam extends ParamEntity {
}
