/*
 * Request body for liking a card by author and card id, where card_like_num is 1 unless given.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CardRelationLikeParam(
        val author_uid: Int,
        val card_id: Int,
        val card_like_num: Int = 1
) : ProguardKeep {

}
