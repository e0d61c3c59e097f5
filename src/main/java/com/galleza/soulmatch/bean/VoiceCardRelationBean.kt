/*
 * Pairs a related user with card_like_num, the like count carried alongside that user.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class VoiceCardRelationBean(
    val user: VoiceCardRelationUserBean,
    @SerializedName("card_like_num")
    val cardLikeNum: Int
) : ProguardKeep
