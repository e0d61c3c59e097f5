/*
 * Runs video random matching on top of BaseMatchModel's state and heartbeat. startMatch sets
 * MATCH_ING, then after one second asks the server to start matching. A failure goes through
 * cancelMatch, which returns to IDLE and tells the server to stop. While the state is MATCH_ING,
 * the base class calls sendHeartBeat every five seconds. A match message ends matching, and only
 * the side named as sender opens the call screen toward the receiver.
 */
package com.galleza.soulmatch.link.model

import app.conn.request.Request2
import app.base.common.constant.PortCommands
import app.log.Logger2
import app.login.UserManager
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import i.f.c.link.api.MatchApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 视频匹配: the video kind of random matching, on the video match calls; the side that sent the
 * match opens the video call screen, which calls the other on the video match call.
 */
class VideoMatchModel : BaseMatchModel<VideoMatchSucMessage>() {

    override fun handleMatchMessage(message: VideoMatchSucMessage) {
        val sendUser = message.sendUser ?: return
        val receiveUser = message.receiveUser ?: return
        // A match that arrives after the user cancelled, or after a match was already taken, is
        // dropped.
        if (stateLiveData.value == MatchState.IDLE) {
            Logger2.debug("$tag handleMatchMessage when MatchState.IDLE")
            return
        }
        // In the background the match is refused with true, so the listener stops matching.
        if (AppStateComponent.isInBackground()) {
            notifyMatchRefused(true)
            stateLiveData.value = MatchState.IDLE
            return
        }
        // refreshState cancels matchJob and sets IDLE before the busy check, so a match found
        // during a call still ends matching.
        refreshState()
        if (!LinkAlertManager.isIdle || VideoLinkOne2OneActivity.isInCall) {
            return
        }
        // Only the sendUser side opens the screen, as caller (type 1, fromMatch true); the
        // receiving side does nothing here.
        if (sendUser.id == UserManager.ins().uid) {
            handler.post {
                AppStateComponent.foregroundActivity?.let { VideoLinkOne2OneActivity.LinkLauncher(it, receiveUser.id, 1, true).launch() }
            }
        }
    }

    override fun cancelMatch() {
        // Any state but MATCH_ING returns early, so stopVideoMatch is sent once per match.
        if (stateLiveData.value != MatchState.MATCH_ING) {
            return
        }
        stateLiveData.value = MatchState.IDLE
        RetrofitManager.request(MatchApi::class.java, { suspendApi<ApiResult<*>> { c -> it.stopVideoMatch(c) } },
            success = { Logger2.info(tag, "stopVideoMatch success") },
            fail = { Logger2.info(tag, "stopVideoMatch fail") })
        super.cancelMatch()
    }

    override suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean>? {
        // Up to three tries: the first answer with code 0 is returned, otherwise the last answer,
        // or null.
        return requestWithRetry(
            MatchApi::class.java,
            fetcher = { suspendApi<ApiResult<MatchPremiseBean>> { c -> checkDoVideoMatch(c) } },
            scope = GlobalScope,
            times = 3,
            checkForSuccessful = { it?.code == 0 }
        )
    }

    override fun release() {
        setMatching(false)
    }

    override fun sendHeartBeat() {
        val payload = portSender().buildEventPayload("c.video.match.heartbeat", 0L).apply {
            put("userid", UserManager.ins().uid)
        }
        portSender().send(Request2.newBuilder(PortCommands.JT700_MATCH, payload).build())
    }

    override fun startMatch(force: Boolean, afterStartMatch: () -> Unit) {
        // Without force, a match that is already running is left as it is.
        if (!force && stateLiveData.value != MatchState.IDLE) {
            return
        }
        stateLiveData.value = MatchState.MATCH_ING
        matchJob?.cancel()
        // Runs on Main because LiveData's setValue must be called on the main thread.
        matchJob = GlobalScope.launch(Dispatchers.Main) {
            delay(1000)
            RetrofitManager.request(MatchApi::class.java, { suspendApi<ApiResult<*>> { c -> it.doVideoMatch(c) } },
                scope = this,
                success = {
                    stateLiveData.value = MatchState.MATCH_ING
                    afterStartMatch()
                },
                fail = {
                    Logger2.info(tag, "doVideoMatch fail")
                    cancelMatch()
                },
                onException = { cancelMatch() })
        }
    }
}
