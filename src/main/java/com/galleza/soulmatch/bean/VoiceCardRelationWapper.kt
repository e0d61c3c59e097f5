/*
 * Response wrapper extending BaseModel whose data field holds the relation list.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class VoiceCardRelationWapper(
    val data: VoiceCardRelationList
) : BaseModel()
