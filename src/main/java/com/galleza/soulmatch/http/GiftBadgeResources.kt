/*
 * Response listing gift badges together with the dm_error code and the error_msg text.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * giftBadges is read from icon_info and is nullable, so a response without that key leaves it
 * null.
 */
data class GiftBadgeResources(@SerializedName("dm_error")
                              val dmError : Int,@SerializedName("error_msg")
                              val errorMsg : String,@SerializedName("icon_info")
                              val giftBadges : List<GiftBadgeBean>?) : ProguardKeep {

}
