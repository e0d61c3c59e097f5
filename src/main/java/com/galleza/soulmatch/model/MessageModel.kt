/*
 * Sends a tease gift message to a user and exposes the response as LiveData.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.http.api.TeaseGiftMessageParam
import app.http.api.UserRelationApi
import com.galleza.soulmatch.http.ApiTeaseGiftMessageSendBean
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.MessageType

fun sendTeaseGift(
    userId: Int,
    missRpCheck: Boolean,
    giftId: Int
): LiveData<ApiTeaseGiftMessageSendBean?> {
    // The LiveData is returned before the request finishes and is filled in later.
    val result = MutableLiveData<ApiTeaseGiftMessageSendBean?>()
    // The request carries missRpCheck as 1 or 0, the send time in milliseconds and the TEASE_GIFT
    // type value.
    RetrofitManager.request(
        api = UserRelationApi::class.java,
        action = {
            suspendApi { c -> it.sendTeaseGiftMessage(
                TeaseGiftMessageParam(
                    userId,
                    if (missRpCheck) 1 else 0,
                    System.currentTimeMillis(), MessageType.TEASE_GIFT.value,
                    giftId
                ), c
            ) }
        },
        success = {
            if (it != null) {
                // A null response leaves result unset, so observers then receive nothing.
                result.value = it
            }
        }
    )
    return result
}
