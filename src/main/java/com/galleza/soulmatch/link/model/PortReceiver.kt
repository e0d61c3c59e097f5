/*
 * Receives JSON messages from MessageDispatcher, turns them into link events and hands them to the
 * optional listener. onMessage only pushes raw messages into a subject. observe registers with the
 * dispatcher and builds the pipeline, which parses each message, filters it by event name, live id
 * and user id, expands its array into one item per element, and calls onMessageArrival on a
 * computation thread. The pipeline's subscription is kept in composite, and dispose both cancels
 * it and unregisters, so messages reach the listener only between observe and dispose.
 */
package com.galleza.soulmatch.link.model

import app.common.OptionalJson
import app.log.Logger2
import app.login.UserManager
import app.message.MessageDispatcher
import app.conn.observer.JsonObserver
import i.f.c.link.api.LinkMessageListener
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.tencent.bugly.crashreport.CrashReport
import org.json.JSONArray
import org.json.JSONObject
import rx.subjects.PublishSubject

class PortReceiver(val listener: LinkMessageListener? = null) : JsonObserver {
    /**
     * A PublishSubject passes on only messages pushed after the pipeline subscribes, so anything
     * arriving before observe is lost. The serialized wrapper lets onMessage be called from
     * several threads.
     */
    val channel: rx.subjects.Subject<JSONObject, JSONObject> by lazy { rx.subjects.SerializedSubject<JSONObject, JSONObject>(PublishSubject.create()) }
    /**
     * Holds the pipeline subscription so dispose can cancel it.
     */
    val composite: rx.subscriptions.CompositeSubscription by lazy { rx.subscriptions.CompositeSubscription() }

    fun dispose(){
        Logger2.log("PortReceiver.dispose()")
        // clear unsubscribes but leaves composite usable, so observe can be called again after
        // dispose.
        composite.clear()
        MessageDispatcher.getInstance().removeObserver(this)
    }

    override fun onMessage(message: JSONObject?) {
        Logger2.log("PortReceiver.onNewMsg():$message")
        // Null messages are ignored.
        message?.let {
            try {
                channel.onNext(it)
            } catch (e: Exception) {
                // a message that fails to be emitted is dropped
            }
        }
    }

    /**
     * Emits one LinkEventWithType per element of the event's array and then completes; an empty
     * array completes without any items.
     */
    private class EventEmitter(private val event: LinkEvent)
        : rx.Observable.OnSubscribe<LinkEventWithType> {
        override fun call(subscriber: rx.Subscriber<in LinkEventWithType>) {
            val array = event.array
            val live = event.live
            val ev = event.event
            val length = array.length()
            for (index in 0..length - 1) {
                // getJSONObject throws if an element is not a JSON object.
                val jsonObject = array.getJSONObject(index)
                // An element's own tp takes precedence over the message-level tp: element
                // {"tp":"x"} inside a message with tp "y" gives type "x".
                val type = jsonObject.optString("tp", event.tp)
                subscriber.onNext(LinkEventWithType(live, ev, type, jsonObject))
            }
            subscriber.onCompleted()
        }
    }

    fun observe() {
        Logger2.log("PortReceiver.observe()")
        MessageDispatcher.getInstance().addObserver(this)
        val subscription = channel
                .ofType(JSONObject::class.java)
                .onBackpressureBuffer()
                .observeOn(rx.schedulers.Schedulers.computation())
                .doOnError(ObserveErrorReporter.instance)
                .map(EventParser.instance)
                .filter(object : rx.functions.Func1<LinkEvent, Boolean> {
                    override fun call(event: LinkEvent): Boolean {
                        Logger2.log("PortReceiver.event filter: now = ${event.event}")
                        // A message without a "b" object or without an "ev" name is dropped here.
                        if (event.event.isBlank()) {
                            return false
                        }

                        // A missing listener or a blank live id counts as "0", which accepts every
                        // live id.
                        val live = listener?.live ?: "0"
                        val liveFilter = if (live.isBlank()) "0" else live
                        Logger2.log("PortReceiver.live id filter: now = $liveFilter, receive = ${event.live}")
                        // An event is dropped only when both sides carry a non-"0" live id and the
                        // two differ. With listener live "12", event "34" is dropped, while events
                        // "12" and "0" pass.
                        if (liveFilter != "0" && event.live != "0" && event.live != liveFilter) {
                            return false
                        }

                        val dest = event.dest
                        Logger2.log("PortReceiver.user id filter: dest = " + dest + ", now = " + UserManager.ins().uid + ", receive = ${event.user}")
                        // When dest is not 3, an event aimed at a positive user id other than the
                        // current uid is dropped. A user of 0 or below reaches everyone.
                        val uid = UserManager.ins().uid
                        // keep only messages meant for the current user
                        if (event.dest != 3 && event.user > 0 && event.user != uid) {
                            return false
                        }

                        // For dest 3 the rule is inverted, so the event passes only when its user
                        // is not the current uid. With uid 7, dest 3 and user 7 is dropped, and
                        // dest 3 and user 5 passes. Any other dest reaching this line passes.
                        return (event.dest != 3 || event.user != uid)
                    }
                }).flatMap(EventObservableFactory.instance)
                .doOnNext(object : rx.functions.Action1<LinkEventWithType> {
                    override fun call(cmd: LinkEventWithType) {
                        Logger2.log("PortReceiver.dispatch():$cmd")
                        // Runs on a computation thread, not the main thread. With no listener,
                        // items are only logged.
                        listener?.onMessageArrival(cmd.live,
                                cmd.event,
                                cmd.type,
                                cmd.json)
                    }
                })
                .subscribe(DefaultSubscriber<LinkEventWithType>("dispatch message error."))
        composite.add(subscription)
    }

    /**
     * Equality and hash cover all four fields, so equal items hash alike.
     */
    class LinkEventWithType(val live: String, val event: String, val type: String, val json: JSONObject) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is LinkEventWithType) return false

            if (live != o.live) return false
            if (event != o.event) return false
            if (type != o.type) return false
            if (json != o.json) return false

            return true
        }

        override fun hashCode(): Int {
            var result = live.hashCode()
            result = 31 * result + event.hashCode()
            result = 31 * result + type.hashCode()
            result = 31 * result + json.hashCode()
            return result
        }


        override fun toString(): String {
            return "LinkEventWithType(live=$live, event=$event, type=$type, json=$json)"
        }
    }

    /**
     * One parsed message: dest and user drive the user filter, and tp is the default type for
     * array elements.
     */
    class LinkEvent(val live: String, val dest: Int, val event: String, val user: Int, val tp: String, val array: JSONArray) {
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is LinkEvent) return false

            if (live != o.live) return false
            if (dest != o.dest) return false
            if (event != o.event) return false
            if (user != o.user) return false
            if (tp != o.tp) return false
            if (array != o.array) return false

            return true
        }

        override fun hashCode(): Int {
            var result = live.hashCode()
            result = 31 * result + dest
            result = 31 * result + event.hashCode()
            result = 31 * result + user
            result = 31 * result + tp.hashCode()
            result = 31 * result + array.hashCode()
            return result
        }


        override fun toString(): String {
            return "LinkEvent(live=$live, dest=$dest, event=$event, user=$user, tp=$tp, array=$array)"
        }
    }

    class EventParser private constructor() : rx.functions.Func1<JSONObject, LinkEvent> {
        override fun call(json: JSONObject): LinkEvent {
            // A blank liveid is later normalised to "0", and a missing one defaults to "0" here.
            val live = json.optString("liveid", "0")
            // A missing dest or userid becomes 0.
            val dest = json.optInt("dest")
            // The event name is "ev" inside the "b" object. The orElse fallback is the empty
            // string, which the observe filter rejects.
            val event = OptionalJson.of(json.optJSONObject("b"))
                    .map(EventNameExtractor.instance)
                    .orElse("")
            val user = json.optInt("userid", 0)
            val from = json.optString("from", "")
            val tp = json.optString("tp", "")
            // Without "ms", a non-blank from yields a single element {"from": from}. Otherwise the
            // array is empty and the event emits nothing downstream.
            val array = json.optJSONArray("ms") ?: JSONArray().apply {
                if (!from.isBlank()) {
                    put(JSONObject().put("from", from))
                }
            }
            return LinkEvent(if (live.isBlank()) {
                "0"
            } else {
                live
            }, dest, event, user, tp, array)
        }

        companion object {
            /**
             * Stateless, so one shared instance serves every pipeline.
             */
            val instance: PortReceiver.EventParser = PortReceiver.EventParser()
        }

        class EventNameExtractor private constructor() : rx.functions.Func1<JSONObject, String> {
            override fun call(json: JSONObject): String {
                // optString gives the empty string when "ev" is absent.
                return json.optString("ev")
            }

            companion object {
                val instance: PortReceiver.EventParser.EventNameExtractor = PortReceiver.EventParser.EventNameExtractor()
            }
        }
    }

    private class ObserveErrorReporter
    private constructor()
        : rx.functions.Action1<Throwable> {
        override fun call(error: Throwable) {
            Logger2.log("PortReceiver.observe error:$error")
            // Wraps the error so the crash report carries the dispatch context, while the error
            // itself still ends the pipeline.
            CrashReport.postCatchedException(Exception("dispatch message error.", error))
        }

        companion object {
            val instance = ObserveErrorReporter()
        }
    }

    /**
     * Builds the per-event stream. The buffer keeps elements from being lost if the merge falls
     * behind, and subscribing on computation keeps the expansion off the caller's thread.
     */
    private class EventObservableFactory() : rx.functions.Func1<LinkEvent, rx.Observable<LinkEventWithType>> {
        override fun call(event: LinkEvent): rx.Observable<LinkEventWithType> {
            return rx.Observable.create(EventEmitter(event))
                    .onBackpressureBuffer()
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .observeOn(rx.schedulers.Schedulers.computation())
        }

        companion object {
            val instance = EventObservableFactory()
        }
    }
}
