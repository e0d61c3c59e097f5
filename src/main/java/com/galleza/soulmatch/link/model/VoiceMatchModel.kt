/*
 * Runs the voice-matching flow on top of BaseMatchModel. startMatch sets the state to MATCH_ING
 * and asks the server to start matching. cancelMatch sets it back to IDLE, cancels the shared
 * matchJob and premiseJob, and asks the server to stop. When a match-success message arrives,
 * handleMatchMessage filters it by state, foreground status, LinkAlertManager idleness and the
 * current user's id, and only the sending user starts the link.
 */
package com.galleza.soulmatch.link.model

import com.cynorex.network.suspendApi
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.link.track.EnterGroupTrack
import com.cynorex.network.RetrofitManager
import app.base.common.constant.PortCommands
import app.log.Logger2
import app.login.UserManager
import app.conn.request.Request2
import i.f.c.link.api.MatchApi
import lib.app.main.link.track.sendTrack
import app.network.intercept.ApiResult
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 语音匹配
 */
class VoiceMatchModel : BaseMatchModel<VoiceMatchSucMessage>() {

    override fun handleMatchMessage(message: VoiceMatchSucMessage) {
        if (message.sendUser == null || message.receiveUser == null) {
            Logger2.debug(buildLogMessage("$tag handleMatchMessage sendUser null or receiveUser null "))
            return
        }
        // A message that arrives after matching was cancelled, or before it started, is dropped.
        if (stateLiveData.value == MatchState.IDLE) {
            Logger2.debug("$tag handleMatchMessage when MatchState.IDLE")
            return
        }
        // While the app is in the background, the match is refused and the state goes to IDLE, so
        // no link is started.
        if (AppStateComponent.isInBackground()) {
            notifyMatchRefused(true)
            stateLiveData.value = MatchState.IDLE
            return
        }
        val uid = UserManager.ins().uid
        Logger2.debug(buildLogMessage("$tag handleMatchMessage event:sendUser:${message.sendUser!!.id}  receiverUser:${message.receiveUser!!.id} "))
        refreshState()
        if (!LinkAlertManager.isIdle) {
            Logger2.debug(buildLogMessage("$tag handleMatchMessage !LinkAlertManager.isIdle() "))
            return
        }
        // The sender starts the link to the receiver's id. The receiver only logs and waits. A
        // message naming neither user ends matching through setMatching(false).
        if (message.sendUser!!.id == uid) {
            Logger2.debug(buildLogMessage("$tag handleMatchMessage boy ${message.sendUser!!.id} "))
            handler.post(SendMatchAlertTask(message))
        } else if (message.receiveUser!!.id == uid) {
            Logger2.debug(buildLogMessage("$tag handleMatchMessage girl ${message.receiveUser.id} "))
        } else {
            setMatching(false)
            Logger2.debug(buildLogMessage("$tag handleMatchMessage sendUser!!.id == uid && message.receiveUser.id == uid"))
        }
    }

    /**
     * Runs on the handler. receiveUser is not null here because handleMatchMessage returned early
     * on a null user before posting.
     */
    class SendMatchAlertTask(val message: VoiceMatchSucMessage) : Runnable {
        override fun run() {
            LinkAlertManager.startLink(message.receiveUser!!.id, true, 2)
        }

    }

    override fun cancelMatch() {
        // Only acts while MATCH_ING, so a repeated call sends no second stopMatch.
        if (stateLiveData.value != MatchState.MATCH_ING) {
            return
        }
        Logger2.info(tag, "into MatchState.IDLE")
        // The state becomes IDLE locally before the server replies. If stopMatch fails, this is
        // only logged and the state stays IDLE.
        stateLiveData.value = MatchState.IDLE
        matchJob?.cancel()
        premiseJob?.cancel()
        RetrofitManager.request(
            MatchApi::class.java,
            { suspendApi<ApiResult<*>> { c -> it.stopMatch(c) } },
            success = {
                matchJob?.cancel()
                stateLiveData.value = MatchState.IDLE
                Logger2.info(tag, "stopMatch success")
            },
            fail = {
                Logger2.info(tag, "stopMatch fail")
            }
        )
        super.cancelMatch()
    }

    /**
     * Bridges a GlobalScope job to the caller's coroutine. The job is kept in premiseJob so that
     * cancelMatch can cancel it.
     */
    override suspend fun checkMatchPremise() = suspendCoroutine<ApiResult<MatchPremiseBean>?> { continuation ->
        premiseJob?.cancel()
        var result: ApiResult<MatchPremiseBean>? = null
        val job = GlobalScope.launch {
            // Up to 3 attempts. A response is accepted only with code 0, an idle
            // LinkAlertManager and no video link in progress.
            result = requestWithRetry(
                MatchApi::class.java,
                fetcher = { suspendApi<ApiResult<MatchPremiseBean>> { c -> checkDoMatch(c) } },
                scope = this,
                times = 3,
                checkForSuccessful = { it?.code == 0 && LinkAlertManager.isIdle && !VideoLinkOne2OneActivity.isInCall }
            )
        }
        premiseJob = job
        // invokeOnCompletion also fires when the job is cancelled. If that happens before
        // requestWithRetry returns, the caller resumes with null.
        job.invokeOnCompletion { continuation.resume(result) }

    }


    override fun release() {
        setMatching(false)
    }

    override fun sendHeartBeat() {
        // Builds a "c.match.heartbeat" payload carrying the user id and sends it under
        // JT700_MATCH. time defaults to 0.
        fun PortSender.matchHeartBeat(time: Long = 0L) {
            buildEventPayload("c.match.heartbeat", time).apply {
                put("userid", UserManager.ins().uid)
            }.let {
                send(Request2.newBuilder(PortCommands.JT700_MATCH, it).build())
            }
        }
        portSender().matchHeartBeat()
    }

    override fun startMatch(force: Boolean, afterStartMatch: () -> Unit) {
        // Without force, a call made while not IDLE does nothing. With force, any running match is
        // restarted.
        if (force.not() && stateLiveData.value != MatchState.IDLE) {
            return
        }
        stateLiveData.value = MatchState.MATCH_ING
        matchJob?.cancel()
        matchJob = GlobalScope.launch(Dispatchers.Main) {
            // If matchJob is cancelled during this one-second wait, doMatch is never sent.
            delay(1000)
            // On failure or exception, cancelMatch runs while the state is still MATCH_ING. It
            // resets the state to IDLE and sends stopMatch.
            RetrofitManager.request(
                MatchApi::class.java,
                { suspendApi<ApiResult<*>> { c -> it.doMatch(c) } },
                scope = this,
                success = {
                    Logger2.info(tag, "into MATCH_ING")
                    stateLiveData.value = MatchState.MATCH_ING
                    afterStartMatch()
                    sendTrack(EnterGroupTrack("${UserManager.ins().uid}"))
                },
                fail = { cancelMatch() },
                onException = { cancelMatch() }
            )

        }
    }
}
