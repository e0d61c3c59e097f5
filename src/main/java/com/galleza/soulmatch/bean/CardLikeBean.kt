/*
 * Carries one card-like notification as read by Gson: the user, an unread count, the card's id,
 * like count, picture URL and a timestamp.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.common.plugin.model.UserModel

data class CardLikeBean(
    val user: UserModel,
    val unread: Int,
    @SerializedName("card_id") val cardId: Int,
    @SerializedName("card_like_num") val cardLikeNum: Int,
    @SerializedName("card_pic") val cardPic :String,
    val timestamp : Long
):ProguardKeep
