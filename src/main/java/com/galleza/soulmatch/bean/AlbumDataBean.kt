/*
 * BaseModel subclass whose data field carries a single PhotoList.
 */
package com.galleza.soulmatch.bean

import app.im.convert.PhotoList
import com.quavatro.cyvozo.common.plugin.model.BaseModel

data class AlbumDataBean(
    val data: PhotoList
) : BaseModel()
