/*
 * Holds a live room's group chat state in LiveData: the message list, the forbid flag and its
 * countdown, the @-mention count, entry banners and gift messages. reqInfo sends three HTTP
 * requests. The history fetch's reqBack starts the port receiver, sends a join event, creates the
 * GroupMessageStrategy and starts a one-second ticker loop. Link events reach onMessageArrival,
 * are checked against liveId and handled on the main thread. Each tick sends heartbeats, publishes
 * dirty messages and counts the forbid timer down, and onCleared stops the ticker and sends a
 * leave event.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiChatGroupFetchParam
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.soulmatch.link.model.PortReceiver
import com.galleza.soulmatch.link.model.PortSender
import com.galleza.soulmatch.strategy.GroupMessageStrategy
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.requestWithViewModel
import app.http.api.ChatGroupApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiChatGroupFetchBean
import com.galleza.soulmatch.http.ApiChatGroupForbidStatusBean
import com.galleza.soulmatch.http.ApiChatGroupNewRefCountBean
import i.f.c.link.api.LinkMessageListener
import i.f.c.link.api.LinkSlotInfo
import app.channel.ChannelUtil
import app.login.UserManager
import app.base.core.message.MessageCmd
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class GroupChatViewModel : BaseViewModel(), LinkMessageListener, LinkSlotInfo {

    /**
     * Passed to GroupMessageStrategy in reqInfo, so it must be set before reqInfo runs.
     */
    var interval = 0
    var messageStrategy: GroupMessageStrategy? = null
    var timerChannel: ReceiveChannel<Unit>? = null
    /**
     * Stays -1 until assigned; reqInfo, the heartbeats and the liveId match in onMessageArrival
     * all read it.
     */
    var liveId = -1
    var slotId = -1
    /**
     * Cycles 0, 1, 2; keepLive sends only when it has reached 2.
     */
    var heartBeatCount = 0

    val forbid = MutableLiveData(false)
    /**
     * -1 means no countdown; any value above -1 is lowered by one on each tick.
     */
    val forbidTime = MutableLiveData(-1)
    /**
     * -1 until the ref-count request or a chatgroup.newref event sets it.
     */
    val atNum = MutableLiveData(-1)
    val enterRoom = MutableLiveData<Pair<Int, String>>()
    val giftMessage = MutableLiveData<GroupChatBean?>(null)

    // Dispatches incoming link events by event name
    var handleMap: Map<String, (String, JSONObject) -> Unit> = mapOf(
            "s.m" to ::onSMMessage
    )
    /**
     * Both ports get this view model, which implements LinkMessageListener and LinkSlotInfo.
     */
    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    val messages = MutableLiveData(emptyList<GroupChatBean>())

    override fun getLive(): String = liveId.toString()

    override fun getSlot(): Int = slotId

    override fun onCleared() {
        super.onCleared()
        // Cancelling the ticker makes the loop's pending receive fail, so no heartbeat follows the
        // leave event.
        timerChannel?.cancel()
        portReceiver.dispose()
        leaveGroup(portSender)
    }

    override fun onMessageArrival(
            live: String,
            event: String,
            type: String,
            message: JSONObject
    ) {
        // The comparison is on strings: liveId 42 matches only live "42".
        if (live != getLive()) {
            Logger2.d(buildLogMessage("GroupChatViewModel liveId not match"))
            return
        }
        // Event names without an entry are ignored; handlers run on Main so they can set LiveData
        // values directly.
        handleMap[event]?.apply {
            viewModelScope.launch(Dispatchers.Main) {
                invoke(type, message)
            }
        }
    }

    /**
     * The first parameter receives the message type from onMessageArrival, not the event name.
     */
    private fun onSMMessage(event: String, message: JSONObject) {
        when (event) {
            "chatgroup.delmsg" -> onIllegalMsg(
                    message.optLong("msgid")
            )
            "chatgroup.forbid" -> message.optInt("countdown_timestamp").let { countdown ->
                if (countdown < 1) {
                    // A countdown below 1 (optInt gives 0 when the field is missing) is ignored,
                    // and return leaves onSMMessage.
                    return
                }
                onForbidMsg(countdown)
            }
            "chatgroup.newmsg" -> {
                val msg = message.optString("msg", "")
                // A malformed payload becomes null and the message is skipped.
                val bean = try {
                    getGson().fromJson(msg, GroupChatBean::class.java)
                } catch (e: Exception) {
                    // The parse error is logged only while ChannelUtil.useHostSwitch is true.
                    if (ChannelUtil.useHostSwitch) {
                        Logger2.d(e.toString())
                    }
                    null
                }
                bean?.let { onNewMsg(it) }
            }
            "chatgroup.newref" -> onAtMsg(message.optInt("count"))
            "chatgroup.cancelforbid" -> onCancelForbidMsg()
            "chatgroup.floating" -> message.optJSONObject("content").let {
                val uid = it.optInt("uid")
                val text = it.optString("text")
                onEnterMsg(uid, text)
            }
            else -> {
            }
        }
    }

    /**
     * The three requests are independent; only the history fetch's reqBack sets up the link and
     * the timer.
     */
    fun reqInfo() {
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupFetchBean>> { c ->
                    fetchGroup(ApiChatGroupFetchParam(liveId, 0, 0), c) }
                },
                success = {
                    messageStrategy?.addMessages(this.data?.msgs?.toList() ?: emptyList())
                },
                reqBack = {
                    portReceiver.observe()
                    enterGroup(portSender)
                    messageStrategy = GroupMessageStrategy(liveId, interval)
                    startRefreshTask()
                },
                fail = {}
        )
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupForbidStatusBean>> { c ->
                    getForbidStatus(liveId, c) }
                },
                success = {
                    this.data.let {
                        // If data or isForbid() is null, return@let leaves both LiveData values
                        // unchanged.
                        val isForbid = it?.isForbid() ?: return@let
                        val countdown = it.countdownTimestamp
                        forbid.value = isForbid
                        forbidTime.value = countdown
                    }
                },
                fail = {}
        )
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupNewRefCountBean>> { c ->
                    getNewRefCount(liveId, c) }
                },
                success = {
                    this.data.let {
                        // Missing data resets the count to 0 instead of leaving -1.
                        atNum.value = it?.count ?: 0
                    }
                },
                fail = {}
        )
    }

    private fun enterGroup(port: PortSender) {
        // The port subscribes before the join event is sent.
        port.subscribe()
        port.buildEventPayload("c.cg.jr", 0L).let {
            it.put("liveid", getLive())
            it.put("userid", UserManager.ins().uid)
            port.sendWith(
                    MessageCmd.进入房间,
                    it
            )
        }
    }

    // Sends the heartbeat on every third tick only
    private fun keepLive(port: PortSender) {
        // Trace: the count goes 0 to 1 and 1 to 2 without sending; the third call finds 2, resets
        // it to 0 and sends.
        if (heartBeatCount < 2) {
            heartBeatCount += 1
            return
        }
        heartBeatCount = 0
        port.buildEventPayload("c.cg.lka", 0L).let {
            it.put("liveid", getLive())
            it.put("userid", UserManager.ins().uid)
            it.put("slot", getSlot())
            port.sendWith(data = it)
        }
        // The HTTP keep-alive goes out on the same tick as the link heartbeat, and failures are
        // ignored.
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<*>> { c ->
                    keepAlive(ApiChatGroupKeepAliveHttpParam(liveId), c) }
                },
                fail = {}
        )
    }

    private fun leaveGroup(port: PortSender) {
        port.resubscribe()
        port.buildEventPayload("c.cg.lr", 0L).let {
            it.put("liveid", getLive())
            it.put("userid", UserManager.ins().uid)
            port.sendWith(
                    MessageCmd.离开房间,
                    it
            )
        }
    }

    private fun onForbidMsg(countdown: Int) {
        forbid.value = true
        forbidTime.value = countdown
    }

    private fun onCancelForbidMsg() {
        forbid.value = false
        // -1 stops the ticker's countdown.
        forbidTime.value = -1
    }

    private fun onAtMsg(count: Int) {
        atNum.value = count
    }

    private fun onEnterMsg(uid: Int, text: String) {
        enterRoom.value = Pair(uid, text)
    }

    private fun onIllegalMsg(msgId: Long) {
        messageStrategy?.removeMessageById(msgId)
    }

    private fun onNewMsg(bean: GroupChatBean) {
        // Gift and lucky-gift messages go to giftMessage and are still added to the list.
        if (bean.isGift() || bean.isLuckGift()) {
            giftMessage.value = bean
        }
        messageStrategy?.addMessage(bean)
    }

    // Once per second: heartbeat, flush pending messages and count down the forbid timer
    private fun startRefreshTask() {
        viewModelScope.launch(Dispatchers.Main) {
            // Cancelling an earlier ticker ends any loop that is already running, so repeated
            // calls do not stack up heartbeats.
            timerChannel?.cancel()
            // 1000 ms period with no initial delay, so the first receive returns at once and the
            // first tick runs immediately.
            timerChannel = ticker(1000, 0)
            timerChannel?.receive()
            while (true) {
                keepLive(portSender)
                messageStrategy?.run {
                    // dirty is cleared before posting, so later changes set it again and get
                    // published on the next tick.
                    if (dirty) {
                        dirty = false
                        messages.postValue(localMessages)
                    }
                }
                (forbidTime.value ?: -1).let {
                    // Trace: forbidTime 2 becomes 1, 0, then -1; on the following tick forbid is
                    // still true, so it turns false.
                    when {
                        it > -1 -> forbidTime.value = it - 1
                        forbid.value == true -> forbid.value = false
                    }
                }
                timerChannel?.receive()
            }
        }
    }

}
