/*
 * Wraps a single CardBean under the JSON key data.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class GetCard(
        val data: CardBean
) : BaseModel()
