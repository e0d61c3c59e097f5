/*
 * Request body that names a card and its author; card_like_num is 1 unless the caller passes
 * another value.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCardRelationLikeParam(
        @SerializedName("author_uid") val authorUid: Int,
        @SerializedName("card_id") val cardId: Int,
        @SerializedName("card_like_num") val cardLikeNum: Int = 1
) : ProguardKeep
