/*
 * Turns an incoming event/type pair and its JSON into a typed LinkMessage and fans posted messages
 * out to RxJava observers by class. dispatch only parses and returns the message, so callers must
 * pass the result to post before observers see it. When sticky is on, as in the shared instance,
 * post stores the latest message of each class and observe replays it to new subscribers. Toast
 * messages also raise an on-screen toast while the bus has observers.
 */
package com.galleza.soulmatch.link.model

import app.context.AppContext
import app.global.ToastUtil
import app.log.Logger2
import com.galleza.soulmatch.util.getGson
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import rx.Observable
import rx.Subscriber
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject
import rx.subjects.Subject
import java.util.concurrent.ConcurrentHashMap

class LinkDispatcher(private var sticky: Boolean = false) {

    /**
     * SerializedSubject serializes onNext calls that come from several threads. A PublishSubject
     * emits only later messages, so any replay has to come from map.
     */
    private val bus: Subject<LinkMessage, LinkMessage> by lazy {
        return@lazy SerializedSubject<LinkMessage, LinkMessage>(PublishSubject.create())
    }

    // Last message of each type, replayed to new observers when sticky
    private val map: ConcurrentHashMap<Class<out LinkMessage>, LinkMessage> by lazy {
        return@lazy ConcurrentHashMap<Class<out LinkMessage>, LinkMessage>()
    }

    /**
     * Keys come from buildKey, so ("s.m", "match.info") becomes "s.m(match.info)" and "c.jr" with
     * no type stays "c.jr". dispatch returns null for any pair that is not listed here.
     */
    private val messageTypes: Map<String, Class<out LinkMessage>> = mapOf(
        buildKey("s.m") to EventOnlyMessage::class.java,

        buildKey("s.m", "common.toast") to LinkToastMessage::class.java,
        buildKey("s.m", "common.alert") to LinkAlertMessage::class.java,

        buildKey("s.m", "match.info") to MatchResultMessage::class.java,
        buildKey("s.m", "match.linked") to EnterResultMessage::class.java,
        buildKey("s.m", "match.continue") to LinkChargeMessage::class.java,
        buildKey("c.jr") to EnterRoomMessage::class.java,

        buildKey("s.m", "call.info") to CallLinkMessage::class.java,
        buildKey("s.m", "call.linked") to CallConnectMessage::class.java,
        buildKey("s.m", "call.reject") to CallRefuseMessage::class.java,
        buildKey("s.m", "call.cancel") to CallCancelMessage::class.java,
        buildKey("s.m", "call.timeout") to CallTimeoutMessage::class.java,
        buildKey("s.pb", "hl_users") to LinkChangeMessage::class.java,
        buildKey("s.d", "call") to EndMessage::class.java,

        buildKey("s.m", "video.call.reject") to VideoCallRefuseMessage::class.java,
        buildKey("s.m", "video.call.cancel") to VideoCallCancelMessage::class.java,
        buildKey("s.m", "video.call.timeout") to VideoCallTimeoutMessage::class.java,
        buildKey("s.m", "video.call.info") to VideoCallLinkMessage::class.java,
        buildKey("s.m", "video.call.linked") to VideoCallConnectMessage::class.java,
        buildKey("s.pb", "video.hl_users") to VideoLinkChangeMessage::class.java,
        buildKey("s.d", "video.call") to VideoEndMessage::class.java,

        buildKey("s.m", "call.refresh.balance") to LinkFeeDeductionMessage::class.java,
        buildKey("s.m", "c.match.succ") to VoiceMatchSucMessage::class.java,
        buildKey("s.m", "c.match.gift.effect") to CallReceiveGiftMessage::class.java,
        buildKey("s.m", "c.video.match.succ") to VideoMatchSucMessage::class.java,
    )

    // Shows toast messages globally, only while someone is observing
    private fun checkGlobalMessage(msg: LinkMessage) {
        if (!bus.hasObservers()) return
        when (msg) {
            is LinkToastMessage -> {
                // A null or blank content shows nothing.
                msg.content?.let { content ->
                    if (content.isNotBlank()) {
                        // MainScope runs the toast on the main thread, whatever thread called
                        // post.
                        MainScope().launch {
                            ToastUtil.show(
                                AppContext.get(),
                                content, 3500  //3.5s
                            )
                        }
                    }
                }
            }
            else -> {

            }
        }
    }

    fun dispose() {
        Logger2.info( "LinkDispatcher.dispose()")
        // Only the sticky cache is cleared. The subject and any existing subscriptions stay live.
        map.clear()
    }

    fun <T : LinkMessage> observe(clazz: Class<T>): Observable<T> {
        var observable = bus.ofType(clazz)
        // The cache is keyed by each message's exact runtime class. Observing a supertype such as
        // LinkMessage still receives live messages through ofType but gets no replay.
        if (sticky && map.containsKey(clazz)) {
            observable = observable.mergeWith(
                Observable.create(object : Observable.OnSubscribe<T> {
                    override fun call(subscriber: Subscriber<in T>) {
                        // Each new subscriber gets the cached message once, without completion,
                        // followed by live messages from the merged bus stream.
                        subscriber.onNext(clazz.cast(map[clazz]))
                    }
                })
            )
        }
        return observable
    }

    fun observeAll(vararg clazz: Class<out LinkMessage>): Observable<out LinkMessage> {
        // With no classes, the returned stream completes at once.
        if (clazz.isEmpty()) {
            return Observable.empty()
        }
        if (clazz.size == 1) {
            return observe(clazz[0])
        }
        var observables = ArrayList<Observable<out LinkMessage>>(clazz.size)
        for (clz in clazz) {
            observables.add(observe(clz))
        }

        // Buffering keeps events when a subscriber requests fewer than arrive.
        return Observable.merge(observables).onBackpressureBuffer()
    }

    fun dispatch(event: String, type: String, message: JSONObject): LinkMessage? {
        Logger2.info( "LinkDispatcher.dispatch():event = $event, type = $type, message = $message")
        // A blank event returns null before any lookup. A blank type falls through to the
        // event-only key.
        if (event.isBlank()) return null

        // The inner return exits dispatch directly. event is set after parsing, so for ("s.m",
        // "call.reject") the CallRefuseMessage carries event "s.m" whatever the JSON held.
        return messageTypes[buildKey(event, type)]?.let { clazz ->
            return getGson().fromJson(message.toString(), clazz)?.apply {
                this.event = event
                Logger2.info( "LinkDispatcher.dispatch():event = $event, type = $type, msg = $this")
            }
        }
    }

    private fun buildKey(event: String, type: String = ""): String {
        // ("s.d", "call") gives "s.d(call)", while ("s.m", " ") gives "s.m".
        return if (type.isBlank()) event else "${event}($type)"
    }

    fun post(msg: LinkMessage) {
        Logger2.info( "LinkDispatcher.post():msg = $msg")
        // The message is cached even when nobody is observing, so a later sticky observe still
        // receives it.
        if (sticky) {
            map[msg.javaClass] = msg
        }
        // Without observers, the bus does not emit the message, and only the sticky cache keeps
        // it.
        if (bus.hasObservers()) {
            bus.onNext(msg)
        }
        // The toast check runs after bus delivery and needs observers too.
        checkGlobalMessage(msg)
    }

    companion object {
        /**
         * The shared instance is created lazily, once, with sticky replay enabled.
         */
        private val one by lazy { LinkDispatcher(true) }

        fun getInstance(): LinkDispatcher {
            return one
        }
    }
}
