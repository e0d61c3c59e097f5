/*
 * One badge entry, holding a numeric icon id and an icon picture string from the keys icon_id and
 * icon_pic.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class GiftBadgeBean(@SerializedName("icon_id")
                         val iconId : Int,
                         @SerializedName("icon_pic")
                         val iconPic : String) : ProguardKeep {

}
