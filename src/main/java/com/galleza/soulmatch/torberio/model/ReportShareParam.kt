/*
 * Request body for share reporting, sent to /api/voice_card/share_h5_report as configured with
 * InkeDefineUrlBuilder; every field defaults to an empty string except is_new_user, which defaults
 * to 0.
 */
package com.galleza.soulmatch.torberio.model

import com.quavatro.cyvozo.mechanism.http.build.InkeDefineUrlBuilder
import com.quavatro.cyvozo.network.http.param.ParamEntity
import net.rentarex.ApiRequest

@ApiRequest.RequestConfig(builder = InkeDefineUrlBuilder::class, url = "/api/voice_card/share_h5_report")
/**
 * 分享上报
 */
data class ReportShareParam(
        var share_id: String = "",
        var link: String = "",
        var h5_url: String = "",
        var channel: String = "",
        var feature: String = "",
        var is_new_user: Int = 0,
        var type: String = ""
) : ParamEntity()
