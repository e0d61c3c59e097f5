/*
 * Plays queued gifts one at a time on a Spine animation view. Gifts are pushed in priority order,
 * and playback starts only when nothing is playing. startPlay takes the head gift, fetches its
 * resource and hands the path to the view. The view's completion callback calls startPlay again,
 * so the chain runs until the queue is empty. All queue work runs in main-thread coroutines.
 */
package com.galleza.soulmatch.presenter

import app.log.Logger2
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.view.SpineControlView
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

/**
 * 优先级队列
 * 优先级：
 * 0：普通礼物
 * */
class PGiftPlay(private val spineView: SpineControlView) {

    /**
     * Kept in priority order with the next gift at index 0. A gift with num above 1 stays at the
     * head until it has played num times.
     */
    private val playQueue = arrayListOf<GiftBean>()

    private val playScope = MainScope()

    /**
     * Set by startPlay and cleared only when the queue is found empty or on release, so
     * giftPlayPush starts a chain only when the player is idle.
     */
    private var playing = false

    // 每个优先级在队列中的礼物数量
    private val queueCounts = IntArray(2){0}

    init {
        // Each finished animation pulls the next gift, which is what keeps playback going.
        spineView.completeLis = {
            startPlay()
        }
    }

    fun isPlaying() = playing

    fun cleanQueue() {
        Logger2.log(buildLogMessage("giftPlay cleanQueue"))
        MainScope().launch {
            queueCounts.fill(0)
            playQueue.clear()
        }
    }

    fun determineType(gift: GiftBean): GiftPlayType {
        // The when has only an else branch, so every gift maps to NORMAL.
        return when (gift.id) {
            else -> GiftPlayType.NORMAL
        }
    }

    private fun typeOrdinal(gift: GiftBean): Int {
        val playType = determineType(gift)
        return playType.ordinal
    }

    /**
     * Enqueues on the main scope, then starts playback if idle; otherwise the running chain
     * reaches this gift later.
     */
    fun giftPlayPush(gift: GiftBean) {
        Logger2.log(buildLogMessage("giftPlay gift: $gift"))
        playScope.launch {
            enqueueByPriority(gift, typeOrdinal(gift))
            GiftResourceManager.manager.hasRes(gift.giftResId)
            if (!isPlaying()) {
                startPlay()
            }
        }
    }

    /**
     * Reached again from the completion callback or a missing resource, so an empty queue here is
     * what ends a chain.
     */
    private fun startPlay() {
        Logger2.log(buildLogMessage("giftPlay startPlay"))
        playing = true
        playScope.launch {
            if (playQueue.isEmpty()) {
                stopPlay()
                return@launch
            }
            val gift = dequeueGift()
            Logger2.log(buildLogMessage("giftPlay playGift gift: $gift"))
            val type = determineType(gift)
            when (type) {
                GiftPlayType.NORMAL -> {
                    playNormalGift(gift)
                }
                else -> {}
            }
        }
    }

    fun stopPlay() {
        Logger2.log(buildLogMessage("giftPlay stopPlay"))
        playing = false
    }

    fun release() {
        Logger2.log(buildLogMessage("giftPlay release"))
        stopPlay()
        // Cancels pending pushes and playback coroutines before the queue is cleared and the view
        // destroyed.
        playScope.coroutineContext.cancelChildren()
        MainScope().launch {
            queueCounts[0] = 0
            queueCounts[1] = 0
            playQueue.clear()
        }
        spineView.destroySpine()
    }

    suspend fun playNormalGift(gift: GiftBean) {
        Logger2.log(buildLogMessage("giftPlay playNormalGift start"))
        // Waits at most 10 s for the resource; a timeout gives null, which skips to the next gift
        // below.
        val mediaPath = withTimeoutOrNull(10_000) {
            GiftResourceManager.manager.run {
                getRes(gift.giftResId)
            }
        }

        Logger2.log(buildLogMessage("mediaPath: ${mediaPath?.absolutePath}"))
        if (mediaPath?.absolutePath.isNullOrBlank()) {
            startPlay()
        } else {
            mediaPath?.absolutePath?.let {
                spineView.loadBundle(it)
            }
        }
    }

    /**
     * Needs a non-empty queue. With num 3, the first two calls decrement num and return the same
     * gift; the third removes it and decrements the first nonzero priority count.
     */
    private fun dequeueGift(): GiftBean {
        val gift = playQueue[0]
        if (gift.num == 1) {
            val index = queueCounts.mapIndexed { ind, cou ->
                ind to cou
            }.first { (_, cou) ->
                cou > 0
            }.first
            queueCounts[index]--
            playQueue.removeAt(0)
        } else {
            gift.num--
        }
        return gift
    }

    private fun enqueueByPriority(gift: GiftBean, ty: Int) {

        // The insert index is the number of gifts with priority ordinal 0..ty. With counts [2,1]
        // and ty 0, ind is 2, so the new gift goes after both priority-0 gifts and before the
        // priority-1 one.
        val ind = if (ty >= 0) {
            var ind = 0
            for (i in 0..ty) {
                ind += queueCounts[i]
            }
            ind
        } else {
            0
        }
        if (ind > playQueue.size) {
            playQueue.add(gift)
            queueCounts[1]++
        } else {
            playQueue.add(ind, gift)
            queueCounts[ty]++
        }
    }


}
