/*
 * Request with no parameters for the script tab list, sent to /api/drama/tabs with a URL built by
 * InkeDefineUrlBuilder.
 */
package com.galleza.soulmatch.voice.http;

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder;
import com.quavatro.cyvozo.network.http.param.ParamEntity;

import net.rentarex.ApiRequest;

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder.class, url = "/api/drama/tabs")
public final class ScriptsTabParam extends ParamEntity {
}
