/*
 * Drives a family group chat screen. Over HTTP it fetches the group's history, mute status,
 * mention count and pending applications, then joins the group's live link and handles the events
 * pushed to it. Incoming link messages are filtered by live id, routed through handleMap to
 * onSMMessage, and turned into LiveData updates or changes to the FamilyGroupMessageStrategy. A
 * one-second ticker coroutine, started after the history fetch, sends keep-alives, republishes the
 * strategy's messages when they are dirty, and counts the mute timer down. liveId and interval
 * must be set before reqInfo, because every request and payload reads them; onCleared stops the
 * ticker and leaves the group.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.log.Logger2
import app.base.core.message.MessageCmd
import app.env.AppEnv
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean
import com.galleza.soulmatch.http.ApiChatGroupFetchBean
import com.galleza.soulmatch.http.ApiChatGroupForbidStatusBean
import com.galleza.soulmatch.http.ApiChatGroupNewRefCountBean
import app.login.UserManager
import app.http.api.ChatGroupApi
import app.family.http.FamilyApi
import i.f.c.link.api.LinkMessageListener
import i.f.c.link.api.LinkSlotInfo
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.http.ApiChatGroupFetchParam
import com.galleza.soulmatch.http.ApiChatGroupKeepAliveHttpParam
import com.galleza.soulmatch.link.model.PortReceiver
import com.galleza.soulmatch.link.model.PortSender
import com.galleza.soulmatch.strategy.FamilyGroupMessageStrategy
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.requestWithViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.launch
import org.json.JSONObject

class FamilyGroupChatViewModel : BaseViewModel(), LinkMessageListener, LinkSlotInfo {

    /**
     * Created by startRefreshTask, which cancels any earlier one first; onCleared cancels it as
     * well.
     */
    var timerChannel: ReceiveChannel<Unit>? = null

    var first = false
    /**
     * Passed to FamilyGroupMessageStrategy when reqInfo creates it, so changing it afterwards has
     * no effect on the running strategy.
     */
    var interval = 0
    /**
     * Ticks since the last keep-alive, cycling 0, 1, 2 and back to 0.
     */
    var heartBeatCount = 0

    /**
     * Until this is set, getLive returns "-1", and every request and link payload carries -1.
     */
    var liveId = -1
    var slotId = -1

    var familyName = ""
    var familyId = -1

    override fun getLive(): String = liveId.toString()

    override fun getSlot(): Int = slotId

    val forbid = MutableLiveData(false)
    /**
     * Seconds of mute left, reduced by one each tick; -1 means no countdown is running.
     */
    val forbidTime = MutableLiveData(-1)
    /**
     * Stays -1 until either the count request or a chatgroup.newref push sets it.
     */
    val atNum = MutableLiveData(-1)
    val apply = MutableLiveData(false)

    val enterRoom = MutableLiveData<Pair<Int, String>>()
    val giftMessage = MutableLiveData<GroupChatBean>(null)


    /**
     * Keyed by link event name; onMessageArrival drops any event whose name is not a key here.
     */
    var handleMap: Map<String, (type: String, json: JSONObject) -> Unit> = mapOf(
            "s.m" to ::onSMMessage
    )

    private val portReceiver = PortReceiver(this)
    private val portSender = PortSender(this)

    val messages = MutableLiveData<List<GroupChatBean>>(emptyList())
    var messageStrategy: FamilyGroupMessageStrategy? = null

    /**
     * The ticker is cancelled first so no further keep-alive goes out after the leave payload is
     * sent.
     */
    override fun onCleared() {
        super.onCleared()
        timerChannel?.cancel()
        portReceiver.dispose()
        leaveGroup(portSender)
    }

    private fun onSMMessage(type: String, json: JSONObject) {
        when (type) {
            "chatgroup.delmsg" -> {
                val msgId = json.optLong("msgid")
                onIllegalMsg(msgId)
            }
            "chatgroup.forbid" -> {
                val counter = json.optInt("countdown_timestamp")
                // A countdown below 1 is ignored, so a zero-length mute never flips forbid to
                // true.
                if (counter < 1) return
                onForbidMsg(counter)
            }

            "chatgroup.newmsg" -> {
                val msg = json.optString("msg", "")
                // A missing msg becomes the optString default, and any parse error yields null, so
                // an unreadable message is dropped instead of crashing the handler.
                val message = try {
                    getGson().fromJson(msg, GroupChatBean::class.java)
                } catch (e: Exception) {
                    if (AppEnv.isDebug) Logger2.d(e.toString())
                    null
                }
                message ?: return
                onNewMsg(message)
            }
            "chatgroup.newref" -> {
                val num = json.optInt("count")
                onAtMsg(num)
            }
            "chatgroup.newapply" -> onApply()
            "chatgroup.cancelforbid" -> onCancelForbidMsg()
            "chatgroup.floating" -> {
                val content = json.optJSONObject("content")
                val uid = content.optInt("uid")
                val text = content.optString("text")
                onEnterMsg(uid, text)
            }
        }
    }

    private fun onIllegalMsg(id: Long) {
        messageStrategy?.removeMessage(id)
    }

    private fun onEnterMsg(uid: Int, text: String) {
        enterRoom.value = Pair(uid, text)
    }

    private fun onCancelForbidMsg() {
        forbid.postValue(false)
        forbidTime.postValue(-1)
    }

    private fun onApply() {
        apply.postValue(true)
    }

    private fun onAtMsg(num: Int) {
        atNum.postValue(num)
    }

    private fun onForbidMsg(counter: Int) {
        forbid.postValue(true)
        forbidTime.postValue(counter)
    }

    private fun onNewMsg(message: GroupChatBean) {
        // Gift messages are posted to giftMessage and still added to the chat list.
        if (message.isGift() || message.isLuckGift()) giftMessage.postValue(message)
        messageStrategy?.addMessage(message)
    }

    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        // Compares against getLive, which returns liveId as a string, so pushes for other groups
        // on the same link are ignored.
        if (live != this.live) {
            Logger2.d(buildLogMessage("FamilyGroupChatViewModel liveId not match"))
            return
        }
        handleMap[event]?.let {
            // Handlers run on Main because onEnterMsg assigns LiveData.value, which must happen on
            // the main thread.
            viewModelScope.launch(Dispatchers.Main) {
                it(type, message)
            }
        }
    }

    private fun enterGroup(sender: PortSender) {
        sender.subscribe()
        val payload = sender.buildEventPayload("c.cg.jr", 0L)
        payload.put("liveid", live)
        payload.put("userid", UserManager.ins().uid)
        sender.sendWith(MessageCmd.进入房间, payload)
    }

    // Called every tick; the keep-alive itself only goes out on every third call.
    private fun keepLive(sender: PortSender) {
        // With the one-second ticker, calls one and two only raise the count to 1 and 2. The third
        // resets it and sends, so a keep-alive goes out about every three seconds.
        if (heartBeatCount < 2) {
            heartBeatCount++
            return
        }
        heartBeatCount = 0
        val payload = sender.buildEventPayload("c.cg.lka", 0L)
        payload.put("liveid", live)
        payload.put("userid", UserManager.ins().uid)
        payload.put("slot", slot)
        sender.sendWith(data = payload)
        // Alongside the link packet, an HTTP keep-alive goes out for the same liveId. Its failure
        // is ignored.
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<*>> { c -> keepAlive(ApiChatGroupKeepAliveHttpParam(liveId = liveId), c) } },
                fail = { }
        )
    }

    private fun leaveGroup(sender: PortSender) {
        sender.resubscribe()
        val payload = sender.buildEventPayload("c.cg.lr", 0L)
        payload.put("liveid", live)
        payload.put("userid", UserManager.ins().uid)
        sender.sendWith(MessageCmd.离开房间, payload)
    }

    private fun startRefreshTask() {
        viewModelScope.launch(Dispatchers.Main) {

            timerChannel?.cancel()
            // The period is 1000 ms with no initial delay. The first receive returns at once, so
            // the loop body runs immediately and then once per second.
            timerChannel = ticker(1000, 0)
            timerChannel?.receive()

            while (true) {
                keepLive(portSender)
                // The list is only republished when the strategy marks it dirty. Clearing the flag
                // here limits UI updates to at most one per tick.
                messageStrategy?.takeIf { it.dirty }?.run {
                    dirty = false
                    messages.value = localMessages
                }
                // Example: with forbidTime at 2, the ticks post 1, 0 and -1. On the next tick the
                // counter is -1 while forbid is true, so forbid is cleared.
                val counter = forbidTime.value ?: -1
                if (counter > -1) {
                    forbidTime.postValue(counter - 1)
                } else if (forbid.value == true) {
                    forbid.postValue(false)
                }
                timerChannel?.receive()
            }
        }
    }

    /**
     * Publishes the current list without touching dirty, so a pending dirty flag still triggers
     * another publish on the next tick.
     */
    fun forceRefresh() {
        messageStrategy?.let {
            messages.value = it.localMessages
        }
    }

    fun reqInfo() {
        // Fetches the history. In its reqBack callback it starts observing the link, joins the
        // group, creates the strategy and starts the ticker, so none of that happens before
        // requestWithViewModel invokes reqBack.
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupFetchBean>> { c -> fetchGroup(ApiChatGroupFetchParam(liveId, 0L, 0), c) } },
                success = { val result = this
                    messageStrategy?.let {
                        // A missing data or msgs field adds an empty list.
                        it.addMessages(result.data?.msgs?.toMutableList() ?: emptyList())
                    }
                },
                reqBack = {
                    portReceiver.observe()
                    enterGroup(portSender)
                    messageStrategy = FamilyGroupMessageStrategy(liveId, interval)
                    startRefreshTask()
                },
                fail = { }
        )
        // This and the following requests are issued immediately, without waiting for the history
        // fetch.
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupForbidStatusBean>> { c -> getForbidStatus(liveId, c) } },
                success = { val result = this
                    result.data?.run {
                        val mForbid = isForbid()
                        // If countdownTimestamp is null, the run block exits before either post,
                        // so forbid is left unchanged as well.
                        val mForbidTime = result.data?.countdownTimestamp ?: return@run
                        forbid.postValue(mForbid)
                        forbidTime.postValue(mForbidTime)
                    }
                },
                fail = { }
        )
        // Fills atNum with the unread mention count, defaulting to 0 when data or count is
        // missing.
        requestWithViewModel(
                ChatGroupApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupNewRefCountBean>> { c -> getNewRefCount(liveId, c) } },
                success = { val result = this
                    val count = result.data?.count ?: 0
                    atNum.postValue(count)
                },
                fail = { }
        )
        // Sets apply to true only when the pending application list is non-null and non-empty.
        requestWithViewModel(
                FamilyApi::class.java,
                { suspendApi<ApiResult<ApiChatGroupFamilyApplyListBean>> { c -> fetchFamilyApplyList(liveId, 0L, c) } },
                success = { val result = this
                    val list = result.data?.list
                    apply.postValue(!list.isNullOrEmpty())
                },
                fail = { }
        )
    }
}
