/*
 * Photo record parsed with Gson, with JSON state landing in status, that can be converted to a
 * UserPhotoEntity.
 */
package com.galleza.soulmatch.bean

import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PhotoBean(
        @SerializedName("url") var url: String,
        @SerializedName("state") var status: Int,
        @SerializedName("pos") var pos: Int,
        @SerializedName("key") var key: String
) : ProguardKeep {
    fun toEntity(): UserPhotoEntity {
        return UserPhotoEntity().apply {
            // The labels point at the bean, since inside apply the bare names resolve to the
            // entity's own properties.
            url = this@PhotoBean.url
            status = this@PhotoBean.status
            pos = this@PhotoBean.pos
            key = this@PhotoBean.key
        }
    }
}
