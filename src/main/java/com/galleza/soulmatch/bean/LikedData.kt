/*
 * Wraps a LikedList as the data field of a BaseModel response.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class LikedData(
        val data: LikedList
) : BaseModel()
