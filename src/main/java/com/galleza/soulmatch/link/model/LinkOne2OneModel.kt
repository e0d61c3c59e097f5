/*
 * Runs one side of a one-to-one link session. bindLink stores the room id, slot and partner from a
 * CallLinkMessage. Port actions (enter, heartBeat, mute, leave, quit) then go out through the
 * sender, tagged with that room, slot and the stored timeout. Incoming port messages are parsed by
 * LinkDispatcher, filtered to the current room and re-posted. A successful enter starts a
 * one-second ticker that feeds the counter. Until bindLink runs, liveId stays "0", so the guarded
 * calls (mute, leave, quit) are skipped; stop2 tears down the delegate, dispatcher, receiver and
 * ticker.
 */
package com.galleza.soulmatch.link.model

import app.login.LoginManager
import app.log.Logger2
import i.f.c.link.api.HeartBeatApi
import i.f.c.link.api.LinkMessageListener
import i.f.c.link.api.LinkSlotInfo
import i.f.c.link.api.LinkPortActionsKt.enter
import i.f.c.link.api.LinkPortActionsKt.heartBeat
import i.f.c.link.api.LinkPortActionsKt.leave
import i.f.c.link.api.LinkPortActionsKt.mute
import i.f.c.link.api.LinkPortActionsKt.quit
import app.link.listener.LinkController
import com.galleza.soulmatch.link.LinkUtils
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.link.service.LinkDelegate
import com.galleza.soulmatch.link.service.UserSimple
import com.galleza.soulmatch.observeOnce
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class LinkOne2OneModel : LinkSlotInfo, LinkMessageListener, LinkController {

    override fun getLive(): String = liveId

    /**
     * Backs getTimeout/setTimeout; this value is passed with every port action the model sends.
     */
    private var timestamp = 0L

    override fun getTimeout(): Long = timestamp
    override fun setTimeout(value: Long) {
        timestamp = value
    }

    override fun attachLink(link: Link, index: Int) {
        // do nothing
    }

    override fun detachLink(link: Link, index: Int) {
        // The departing link's index goes to selfResult when it belongs to the logged-in user,
        // otherwise to taResult, so observers can tell their own drop from the partner's.
        if (link.uid == LoginManager.getInstance().uid) {
            selfResult.setValue(index)
        } else {
            taResult.setValue(index)
        }
    }

    override fun start() {
        enter(sender, liveId, getTimeout())
    }

    /**
     * Sends a heartbeat and then checks keepAlive once. A missing data body counts as unstable,
     * and unstable is only posted when the flag changes. Result code 2609 posts an EndMessage,
     * with an empty text if the message is null.
     */
    override fun stop() {
        heartBeat(sender, liveId, slotNo, getTimeout())
        HeartBeatApi.keepAlive(liveId, slotNo).observeOnce { result ->
            if (result.isSuccess) {
                val value = result.data?.isUnStability ?: true
                if (value != unstable.value) {
                    unstable.postValue(value)
                }
            } else if (result.code == 2609) {
                LinkDispatcher.getInstance().post(EndMessage(result.message ?: ""))
            }
        }
    }

    /**
     * The mixer mute always follows the new value; the port mute is sent only once a real room id
     * is bound.
     */
    var ready = false
        set(value) {
            field = value
            delegate.setMixerMute(value)
            if (liveId.isNotBlank() && liveId != "0") {
                mute(sender, liveId, getTimeout(), value)
            }
        }
    var audioEnabled = false
        set(value) {
            field = value
            LinkUtils.audioEnabled = value
        }
    /**
     * Lazy, so the LinkDelegate is only built on its first use.
     */
    private val delegate by lazy { LinkDelegate(this) }

    private val sender = PortSender(this)
    private val receiver = PortReceiver(this)

    init {
        // created and dropped, never kept
        MutableLiveData(false)
        // The receiver starts observing as soon as the model is built; stop2 disposes it.
        receiver.observe()
    }

    val selfResult = MutableLiveData<Int>()
    val taResult = MutableLiveData<Int>()

    var liveId: String = "0"
        private set
    var taUser: UserSimple? = null
    private var slotNo = 0

    override fun getSlot(): Int = slotNo
    /**
     * Starts at -1, and the ticker fires at once with zero delay, so the first tick posts 0 and
     * each later second adds 1.
     */
    val counter = MutableLiveData(-1)
    val unstable = MutableLiveData<Boolean>()

    fun onEnterSuccess(message: CallConnectMessage) {
        delegate.setMixerMute(ready)
        // Assigning audioEnabled to itself reruns its setter, which pushes the current value into
        // LinkUtils.
        audioEnabled = audioEnabled
        MainScope().launch {
            // Cancels any earlier ticker before creating a new one that ticks every 1000 ms.
            timerJob?.cancel()
            timerJob = ticker(1000L, 0L)
            // bump the counter on every tick
            while (true) {
                timerJob?.receive()
                counter.postValue((counter.value ?: 0) + 1)
            }
        }
    }

    fun applyUsers(message: CallLinkMessage) {
        // Refreshes and then updates link index 0 with the message users, then mutes the mixer
        // whatever ready holds.
        delegate.refreshLinks(0, message.users)
        delegate.updateLink(0, message.users)
        delegate.setMixerMute(true)
    }

    fun start2() {
        delegate.connect()
    }

    fun stop2() {
        delegate.disconnect()
        LinkDispatcher.getInstance().dispose()
        receiver.dispose()
        timerJob?.cancel()
    }

    fun reset() {
        delegate.sendStopAll()
    }

    fun release() {
        delegate.sendUnregister()
    }

    fun bindLink(message: CallLinkMessage) {
        // Must run before start, stop or leave, otherwise they use the default room "0" and slot
        // 0.
        liveId = message.live
        slotNo = message.slot
        taUser = message.taUser
        message.myUser
        sender.subscribe()
        HeartBeatApi.keepAlive(liveId, slotNo)
    }

    var timerJob: ReceiveChannel<Unit>? = null

    fun clearTaUser(value: UserSimple?) {}

    fun leave() {
        // Quits the slot first, then resubscribes and leaves the room, and finally tears
        // everything down through stop2.
        refreshLink()
        sender.resubscribe()
        if (liveId.isNotBlank() && liveId != "0") {
            leave(sender, liveId, getTimeout())
        }
        stop2()
    }

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        // A null result from dispatch means the event is dropped. Messages whose check() is true
        // are re-posted only when they come from the current room; others are re-posted from any
        // room.
        LinkDispatcher.getInstance().dispatch(event, type, message)?.also { var msg = it
            if (msg.check() && live != liveId) {
                Logger2.error("LinkOne2OneViewModel.onMessageArrival():$live != $liveId, $event, $type, $message")
                return  // only accept current room obj
            }
            LinkDispatcher.getInstance().post(msg)
        }
    }

    fun refreshLink() {
        if (liveId.isNotBlank() && liveId != "0") {
            quit(sender, liveId, slotNo, getTimeout())
        }
    }

}
