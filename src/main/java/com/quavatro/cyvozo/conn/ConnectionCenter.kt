/*
 * Passes incoming connection messages on to observers. onMessage pushes each non-null JSON object
 * into one shared publish subject, and subscribe builds a separate chain over that subject for
 * each MessageObserver. Each chain buffers under backpressure and keeps only messages whose body
 * event name and at least one ms entry type match the observer. It then delivers those messages on
 * the Android main thread. A publish subject replays nothing, so an observer sees only messages
 * that arrive after it subscribes.
 */
package com.quavatro.cyvozo.conn

import com.galleza.soulmatch.buildLogMessage
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import app.log.Logger2
import app.base.common.socket.MessageObserver
import app.common.OptionalJson
import app.conn.observer.JsonObserver
import org.json.JSONObject
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Func1
import rx.subjects.PublishSubject

object ConnectionCenter : JsonObserver {

    val connectionSubject = PublishSubject.create<JSONObject>()

    override fun onMessage(json: JSONObject?) {
        Logger2.log(buildLogMessage("receive connection msg:$json"))
        // A null message is logged and then dropped.
        json?.let {
            connectionSubject.onNext(it)
        }
    }

    fun subscribe(observer: MessageObserver): Subscription {
        // The caller keeps the returned Subscription and must unsubscribe it to stop delivery.
        return connectionSubject
            .onBackpressureBuffer()
            .filter(ObserverFilter(observer))
            .filter(MessageTypeFilter(observer))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                observer.onMsg(it)
            }
            .subscribe(DefaultSubscriber("connection subscribe error."))
    }

    // Keeps messages whose event name matches the observer's.
    class ObserverFilter(private val observer: MessageObserver) : Func1<JSONObject, Boolean> {

        object EventNameExtractor : Func1<JSONObject, String> {
            override fun call(json: JSONObject) = json.optString("ev")
        }

        /**
         * A message without a b object yields an empty name instead of throwing.
         */
        override fun call(json: JSONObject) = OptionalJson
            .of(json.optJSONObject("b"))
            .map(EventNameExtractor)
            .orElse("") == observer.eventName()
    }

    // Keeps messages that carry at least one entry of the observer's message type.
    class MessageTypeFilter(private val observer: MessageObserver) : Func1<JSONObject, Boolean> {
        override fun call(json: JSONObject): Boolean {
            // A message without an ms array never matches.
            val ms = json.optJSONArray("ms") ?: return false
            for (i in 0 until ms.length()) {
                val entry = ms.getJSONObject(i)
                val tp = entry.optString("tp", "")
                if (tp == observer.messageType()) {
                    return true
                }
            }
            return false
        }
    }

}
