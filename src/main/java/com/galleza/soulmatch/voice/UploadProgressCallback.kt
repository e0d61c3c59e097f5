/*
 * Each upload callback marks the card PROCESS and posts it to the record model's publish.
 */
package com.galleza.soulmatch.voice

import com.galleza.soulmatch.voice.model.RecordViewModel.Status
import kotlin.math.max

class UploadProgressCallback(private val subscription: VoiceUploadSubscription) :
    (Long, Long, Float, Long) -> Unit {
    override fun invoke(rowId: Long, currentSize: Long, percent: Float, speed: Long) {
        val card = subscription.card
        card.status = Status.PROCESS.also {
            // arg2 never goes down: a percent of 0.42 gives 42, and a later 0.30 keeps it at 42.
            it.arg2 = max(it.arg2, (percent * 100).toInt())
        }
        subscription.activity.recordModel.publish.postValue(card)
    }
}
