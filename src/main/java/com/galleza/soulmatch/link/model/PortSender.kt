/*
 * Sends JSON messages over the shared connection in ConnectionHolder and holds them back until a
 * subscribe request has been acknowledged. subscribe connects with the current user's uid and the
 * slot info, then sends the subscribe request. Until that succeeds, sendWith queues each built
 * Request2 in pendingMessages. The success callback sets ready and flushes the queue in order
 * under the same lock that sendWith takes, so no message slips in between the flag change and the
 * flush. Each failure schedules another attempt after 200 ms, for at most three attempts in total.
 */
package com.galleza.soulmatch.link.model

import app.login.UserManager
import app.log.Logger2
import app.base.core.message.MessageCmd
import app.conn.broadcast.ConnectionHolder
import app.conn.request.Request2
import app.conn.request.RequestSender
import app.conn.request.SendCallback
import app.conn.BaseConnection
import app.link.client.conn.config.ConnectionConfig
import i.f.c.link.api.LinkSlotInfo
import com.wellara.conn.core.uint.UInt16
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

class PortSender(private val info: LinkSlotInfo? = null) : RequestSender() {

    /**
     * Created once on first use and attached to every message that sendWith builds, so each send
     * outcome is only logged.
     */
    val socketCallback: SendCallback by lazy { LoggingSocketCallback() }

    /**
     * Set to true only in the subscribe success callback, and nothing in this class sets it back
     * to false, so after that point sendWith sends at once.
     */
    private val ready = AtomicBoolean(false)
    private val lock = ReentrantLock()

    // Messages queued until the history sync has succeeded
    private val pendingMessages = mutableListOf<Request2>()

    /**
     * Builds {"b":{"ev":event},"version":version}; for example, event "x" with version 3 gives
     * {"b":{"ev":"x"},"version":3}.
     */
    fun buildEventPayload(event: String, version: Long): JSONObject {
        val b = JSONObject()
        b.put("ev", event)
        return JSONObject().apply {
            put("b", b)
            put("version", version)
        }
    }

    /**
     * The request is built before the lock is taken, and the ready check plus send-or-queue runs
     * under the lock. A concurrent flush therefore either sees the queued message or has already
     * set ready.
     */
    fun sendWith(cmd: UInt16 = MessageCmd.COMMON, data: JSONObject) {
        Logger2.log("PortSender.sendWith():${ready.get()}, cmd = $cmd, data = $data")
        val message = Request2.newBuilder(cmd, data)
            .setCallback(socketCallback)
            .build()
        lock.lock()
        if (ready.get()) {
            send(message)
        } else {
            pendingMessages += message
        }
        lock.unlock()
    }

    fun subscribe() {
        Logger2.log("PortSender.subscribe():${info?.live ?: ""}, ${info?.slot ?: -1}")
        val config = ConnectionConfig.create(UserManager.ins().uid)
        // Without slot info, the connection falls back to an empty live id and slot -1.
        ConnectionHolder.connect(config, info?.live ?: "", info?.slot ?: -1)
        syncHistory()
    }

    // Retries up to three times, 200 ms apart
    private fun syncHistory(times: Int = 0) {
        Logger2.log("PortSender.syncHistory():${times}")
        // times counts earlier failures: calls with 0, 1 and 2 send a request and the call with 3
        // stops, which gives three attempts.
        if (times >= 3) {
            return
        }
        ConnectionHolder.getConnection().sendSubscribe(object : BaseConnection.ConnectCallback {
            override fun onSuccess() {
                Logger2.log("PortSender.syncHistory():success ${ready.get()}, ${pendingMessages.size}")
                lock.lock()
                ready.set(true)
                pendingMessages.forEach {
                    send(it)
                }
                pendingMessages.clear()
                lock.unlock()
            }

            override fun onFailure(code: Int, cause: Throwable?) {
                Logger2.log("PortSender.syncHistory():code = $code, cause = ${cause?.message}")
                // Runs the next attempt with times + 1 after a 200 ms Rx delay instead of calling
                // it directly from this callback.
                rx.Observable.just(times + 1)
                    .delay(200, TimeUnit.MILLISECONDS)
                    .doOnNext {
                        syncHistory(it)
                    }
                    .subscribe(DefaultSubscriber("PortSender syncHistory error."))
            }
        })
    }

    /**
     * Drops the subscription and calls cancelAll inherited from RequestSender; ready and
     * pendingMessages keep their current values.
     */
    fun resubscribe() {
        ConnectionHolder.unsubscribe()
        cancelAll()
    }
}
