package com.galleza.soulmatch.link.model

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.log.Logger2
import app.network.intercept.ApiResult
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * One kind of random matching (voice or video): its state, the heartbeat it sends on the socket
 * while matching, and the listener that LinkMatchActivity sets (true: matching stops, false: check
 * again and go on).
 */
abstract class BaseMatchModel<T : LinkMessage> {

    protected val tag: String = javaClass.simpleName

    val stateLiveData = MutableLiveData(MatchState.IDLE)

    protected val handler = Handler(Looper.getMainLooper())

    protected var matchJob: Job? = null
    protected var premiseJob: Job? = null
    private var heartBeatJob: Job? = null

    private var listener: ((Boolean) -> Unit)? = null

    private val sender by lazy { PortSender() }

    init {
        // The heartbeat runs exactly while the state is MATCH_ING.
        stateLiveData.observeForever { state -> setMatching(state == MatchState.MATCH_ING) }
    }

    abstract fun handleMatchMessage(message: T)

    abstract suspend fun checkMatchPremise(): ApiResult<MatchPremiseBean>?

    abstract fun startMatch(force: Boolean = false, afterStartMatch: () -> Unit = {})

    abstract fun release()

    abstract fun sendHeartBeat()

    fun portSender(): PortSender = sender

    fun isMatching(): Boolean = stateLiveData.value == MatchState.MATCH_ING

    fun setListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    /** The call a match led to was made (true) or failed (false). */
    fun setLinkResult(success: Boolean) {
        Logger2.info(tag, "setLinkResult $success")
        listener?.invoke(success)
    }

    /** The match was refused (true: matching stops). */
    fun notifyMatchRefused(refused: Boolean) {
        Logger2.info(tag, "notifyMatchRefused $refused")
        listener?.invoke(refused)
    }

    /** A match was found: matching is over. */
    fun refreshState() {
        matchJob?.cancel()
        stateLiveData.value = MatchState.IDLE
    }

    /** Starts (true) or stops (false) the matching heartbeat, one every HEARTBEAT_MS. */
    fun setMatching(matching: Boolean) {
        heartBeatJob?.cancel()
        heartBeatJob = null
        if (!matching) {
            return
        }
        heartBeatJob = MainScope().launch {
            while (isActive) {
                sendHeartBeat()
                delay(HEARTBEAT_MS)
            }
        }
    }

    open fun cancelMatch() {
        matchJob?.cancel()
        premiseJob?.cancel()
    }

    /** Leaves matching: cancels it and lets go of what the model holds. */
    fun stopMatch() {
        cancelMatch()
        release()
    }

    /**
     * Calls fetcher on api up to times times until checkForSuccessful accepts the answer; gives the
     * last answer, or null when every call failed.
     */
    protected suspend fun <A, R> requestWithRetry(
        api: Class<A>,
        fetcher: suspend A.() -> ApiResult<R>,
        scope: CoroutineScope,
        times: Int,
        checkForSuccessful: (ApiResult<R>?) -> Boolean
    ): ApiResult<R>? {
        var last: ApiResult<R>? = null
        repeat(times) {
            last = suspendCancellableCoroutine { continuation ->
                RetrofitManager.request(api, { it.fetcher() },
                    reqBack = { result -> if (continuation.isActive) continuation.resume(result) },
                    scope = scope, showToast = false)
            }
            if (checkForSuccessful(last)) {
                return last
            }
        }
        return last
    }

    companion object {
        const val HEARTBEAT_MS = 5000L
    }
}
