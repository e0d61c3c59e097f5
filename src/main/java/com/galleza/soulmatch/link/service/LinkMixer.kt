/*
 * Drives one VideoManager audio mixer for a link session and reports its state to a
 * LinkCountListener. start builds the mixer or merges the new link into the held one, reapplies
 * the stored mute and speaker flags, starts sending and runs a half-second voice power timer. stop
 * releases all of it, and onVideoEvent forwards mixer events to the callback.
 */
package com.galleza.soulmatch.link.service

import app.link.listener.LinkCountListener
import app.link.listener.LinkMixerHolder
import app.main.core.link.listener.mergeLink
import app.context.AppContext
import app.log.Logger2
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import com.quavatro.meelivevideo.VideoManager
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

internal class LinkMixer(val callback: LinkCountListener): VideoEvent.EventListener {

    private var mixerSession: LinkMixerHolder? = null

    private var speaker: Boolean = false

    private var mute = false

    private val composite by lazy { CompositeSubscription() }

    /**
     * The flag is stored even when no mixer exists yet, so the next start can apply it.
     */
    fun setMute(mute: Boolean) {
        Logger2.info("LinkMixer.mute():$mute")
        this.mute = mute
        mixerSession?.run {
            mixer?.setAudioMute(mute)
        }
    }

    fun setSpeaker(speaker: Boolean) {
        Logger2.info("LinkMixer.speaker():$speaker")
        this.speaker = speaker
        mixerSession?.run {
            mixer?.setUseSpeaker(speaker)
        }
    }

    fun start(sessionId: Long, link: Link?) {
        Logger2.info("LinkMixer.start():$sessionId， $link")
        if (link != null) {
            // A holder whose mixer is null counts as absent: a new VideoManager is built and
            // reason 1 is reported; otherwise the link is merged into the held one and reason 2 is
            // reported with the held link.
            if (mixerSession == null || mixerSession?.mixer == null) {
                mixerSession = LinkMixerHolder(link, VideoManager(AppContext.getAppContext()).apply {
                    setAudioEncodeType(1)
                    setEventListener(this@LinkMixer)
                })
                callback.onLinkDetached(link, 1)
            } else {
                mixerSession?.link?.let {
                    mergeLink(it, link)
                }
                callback.onLinkDetached(mixerSession?.link, 2)
            }
            // Pushes the stored flag onto the mixer, which matters when the mixer was just
            // created.
            setMute(mute)
            mixerSession?.run {
                mixer?.run {
                    enableLinkMode(true, true)
                    // A mixer that is already sending is left alone, so a merge does not restart
                    // the stream.
                    if (!this.isSending) {
                        mixerSession?.mixer?.startSend(link.mix, false)
                    }
                }
            }
            setSpeaker(speaker)
            callback.onReset()
            // Only one timer runs, so later starts keep it reporting the link from the call that
            // created it; clear, unlike unsubscribe, leaves the composite usable after stop.
            if (!composite.hasSubscriptions() || composite.isUnsubscribed) {
                composite.clear()
                // periodically report the current voice power of the sender
                composite.add(Observable.interval(500L, 500L, TimeUnit.MILLISECONDS)
                        .onBackpressureDrop()
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnNext {
                            // Reports 0 once the mixer is gone, and onBackpressureDrop discards
                            // ticks the main thread has not yet consumed.
                            val volume = mixerSession?.mixer?.voicePower ?: 0
                            callback.onLinkAttached(link, volume)
                        }.subscribe(DefaultSubscriber("定时检查推流声音失败")))
            }
        }
    }

    fun stop(sid: Int = -1) {
        Logger2.info("LinkMixer.stop():$sid")
        composite.clear()
        mixerSession?.mixer?.run {
            if (isSending) {
                stopMusic()
                stopSend()
            }
            setUseSpeaker(false)
            setEventListener(null)
            finalRelease()
            release()
        }
        // Mute goes back to false, but the speaker flag is kept for the next start.
        mixerSession = null
        mute = false
    }

    override fun onVideoEvent(eventType: Int) {
        // Event types other than 2 and 4096 are ignored.
        when (eventType) {
            // report the mixer's audio record sid
            2 -> {
                val sid = mixerSession?.mixer?.audioRecordSid ?: -1
                callback.onLinkCount(sid)
            }
            4096 -> {
                callback.onReset()
            }
        }
    }

}
