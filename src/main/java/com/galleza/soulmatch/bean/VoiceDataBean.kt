/*
 * Response wrapper extending BaseModel whose data field holds a VoiceCardProvider.
 */
package com.galleza.soulmatch.bean

import app.im.convert.VoiceCardProvider
import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class VoiceDataBean(
    val data: VoiceCardProvider
) : BaseModel()
