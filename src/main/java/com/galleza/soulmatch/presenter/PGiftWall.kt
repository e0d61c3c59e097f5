/*
 * Runs a gift wall's send and combo flow: sending a gift to the chosen receivers, then, for a
 * single combo gift, opening a timed combo window in which further taps or a held press resend the
 * same gift to the first receiver. A coroutine ticker counts the window down and refreshes the
 * combo view's progress. When the window closes, `finishCombo` reports the gift and sends the
 * combo result. `receiverIds`, `currentGift` and the flags below are shared, unsynchronised state
 * between touch handling, send callbacks and the ticker coroutine.
 */
package com.galleza.soulmatch.presenter

import android.annotation.SuppressLint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.combo.ComboViewInfoCallback
import app.combo.FlagCallback
import app.combo.LifecycleListener
import app.context.AppContext
import app.global.thread.ThreadUtils
import app.global.ToastUtil
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.bean.GiftType
import com.galleza.soulmatch.http.GiftSendBean
import com.galleza.soulmatch.strategy.SendGiftStrategy
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

open class PGiftWall(
    private val comboTotal: Int,
    private val giftWallView: LifecycleListener,
    private val giftComboView: ComboViewInfoCallback,
    private val onGiftSelected: ((GiftBean) -> Unit)? = null,
    private val giftSendCallback: ((GiftSendBean) -> Unit)
) : FlagCallback {
    private var receiverIds: IntArray = intArrayOf()
    private var currentGift: GiftBean? = null
    /**
     * Makes `finishCombo` act at most once per window, whether it is reached by timeout,
     * `resetCombo` or a new selection.
     */
    private var comboRunning = false
    private var comboRemaining = comboTotal
    private var ticker: ReceiveChannel<Unit>? = null
    private var touchDownTime = 0L
    /**
     * Set when a click has already fired during the current press, so releasing after a long press
     * does not send once more.
     */
    var longPressFired = false
    /**
     * Blocks a new send until the previous one's success or failure callback has run.
     */
    private var sendPending = false

    @SuppressLint("SetTextI18n")
    open fun selectGift(gift: GiftBean) {
        // Closes any open window first, so the previous gift is reported and sent before
        // `currentGift` is replaced.
        finishCombo()
        currentGift = gift
        comboInternal()
    }

    open fun resetCombo() {
        ticker?.cancel()
        finishCombo()
    }

    private fun comboInternal() {
        comboRunning = true
        giftComboView.changeComboViewInfo(currentGift?.image, currentGift?.num, 0)
        giftComboView.setComboEnabled(true)
        comboRemaining = comboTotal
        MainScope().launch {
            // Cancelling the old ticker makes the older coroutine's pending receive fail, so only
            // one countdown runs at a time.
            ticker?.cancel()
            // Counts the combo window down in 100 ms ticks
            ticker = kotlinx.coroutines.channels.ticker(100, 0)
            // With an initial delay of 0, this receive returns at once and the first decrement
            // follows immediately. For a total of 3000, progress starts at 2900*100/3000 = 96 and
            // the window closes on the 30th decrement, about 2.9 s later.
            ticker?.receive()
            do {
                comboRemaining -= 100
                if (comboRemaining > 0)
                    giftComboView.changeComboViewInfo(progress = comboRemaining * 100 / comboTotal)
                else {
                    ticker?.cancel()
                    finishCombo()
                }
                // After the ticker is cancelled, this receive throws `CancellationException`,
                // which is what ends the otherwise endless loop.
                ticker?.receive()
            } while (true)
        }
    }

    private fun finishCombo() {
        if (!comboRunning) return
        comboRunning = false
        currentGift?.let {
            onGiftSelected?.invoke(it)
            if (receiverIds.isNotEmpty())
                // Only the first receiver gets the combo send.
                SendGiftStrategy.sendGiftCombo(receiverIds[0], it)
        }
        giftComboView.setComboEnabled(false)
    }

    open fun getGiftList(): List<GiftBean> {
        return GiftResourceManager.manager.getNormalGifts().toList()
    }

    open fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        when (motionEvent.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownTime = SystemClock.uptimeMillis()
                longPressFired = false
                // Holding for one second starts repeated sends through `longPressRunnable`.
                ThreadUtils.postDelayed(longPressRunnable, 1000)
            }
            MotionEvent.ACTION_UP -> {
                ThreadUtils.removeCallbacks(longPressRunnable)
                // A release within one second counts as a single tap, unless the long press has
                // already fired.
                if (SystemClock.uptimeMillis() - touchDownTime < 1000) {
                    if (!longPressFired) {
                        longPressFired = true
                        clickAction.invoke()
                    }
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                ThreadUtils.removeCallbacks(longPressRunnable)
            }
            else -> {}
        }
        return true
    }

    override fun setComboVisible(visible: Boolean) {
        super.setComboVisible(visible)
    }

    private val longPressRunnable: Runnable = object : Runnable {
        override fun run() {
            longPressFired = true
            clickAction.invoke()
            // Reposts itself, so a held press sends once per second until UP or CANCEL removes it.
            ThreadUtils.postDelayed(this, 1000)
        }
    }

    private val clickAction: () -> Unit = {
        if (!sendPending) {
            if (receiverIds.isNotEmpty()) currentGift?.let { gift ->
                gift.seq++
                sendPending = true
                if (receiverIds.isNotEmpty())
                    SendGiftStrategy.sendGift(receiverIds[0], gift, {
                        sendPending = false
                        giftSendCallback.invoke(it)

                        // Each successful send restarts the full combo window.
                        comboInternal()
                        giftWallView.onStop()
                    }, {
                        sendPending = false
                        --gift.seq
                    })
            }
        }
    }

    open fun sendGift(gift: GiftBean) {
        onGiftSelected?.invoke(gift)
        if (receiverIds.isEmpty())
            ToastUtil.show(AppContext.getString(R.string.tips_send_gift_to_empty_receiver))
        else SendGiftStrategy.sendGift(receiverIds, gift, {
            giftSendCallback.invoke(it)

            // Combo mode only opens for a combo-type gift with quantity 1 sent to exactly one
            // receiver; every other send closes any open window.
            if (gift.type == GiftType.COMBO.value && gift.num == 1
                && receiverIds.size == 1)
                selectGift(gift)
            else resetCombo()
            giftWallView.onStop()
        })
    }

    fun updateReceivers(uIds: IntArray) {
        receiverIds = uIds
        resetCombo()
    }

    fun refreshWall() {
        giftWallView.onPause()
    }

    /**
     * Unlike `updateReceivers`, this leaves any running combo open.
     */
    open fun updateReceiversView(vararg users: Int) {
        receiverIds = users
        giftWallView.onPause()
    }
}
