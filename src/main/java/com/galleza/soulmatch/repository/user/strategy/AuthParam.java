/*
 * Declares the retryable request for /api/loosecoin/conversionInfoV2. It has no fields of its own,
 * and its annotation picks the URL builder.
 */
package com.galleza.soulmatch.repository.user.strategy;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(
        builder = InkeDefineUrlBuilder.class,
        url = "/api/loosecoin/conversionInfoV2",
        isRetry = true
)
public final class AuthParam extends ParamEntity {
}
