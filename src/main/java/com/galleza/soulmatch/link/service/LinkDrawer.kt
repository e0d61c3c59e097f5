/*
 * Keeps one playback player per remote link, matched by uid equality, and reports link state to an
 * ExtendedLinkListener. add creates and starts a player for a new link or merges an update into
 * the existing holder, then makes sure a 500 ms poll reports each player's voice power on the main
 * thread; remove and clear stop and release players. Volume and audio SID are remembered so they
 * also reach holders added later. The lock guards the drawers list, which the poll reads from a
 * background thread.
 */
package com.galleza.soulmatch.link.service

import android.os.RemoteException
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import app.link.listener.ExtendedLinkListener
import app.link.listener.LinkDrawerHolder
import app.main.core.link.listener.mergeLink
import com.galleza.soulmatch.player.AsyncVideoPlayer
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoEvent
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

internal class LinkDrawer(
    val callback: ExtendedLinkListener
) : VideoEvent.EventListener {

    companion object {
        private const val DETACH_REASON_START = 1
        private const val DETACH_REASON_UPDATE = 2
        private const val DETACH_REASON_STOP = 3
    }

    private val lock = ReentrantLock()
    private val drawers = ArrayList<LinkDrawerHolder>()
    val composite: CompositeSubscription by lazy { CompositeSubscription() }

    /**
     * Reapplied to all holders after each add; clear resets it to 1.
     */
    private var volume: Float = 1.0F
    /**
     * Set on each newly created player; stays -1 until setAudioSid is called, and clear keeps it.
     */
    private var audioSid: Int = -1

    fun setVolume2(volume: Float) {
        Logger2.log("LinkDrawer.volume():$volume")
        this.volume = volume

        lock.lock()
        if (drawers.isEmpty()) {
            lock.unlock()
            return
        }
        drawers.forEach { it.player.setVolume(volume) }
        lock.unlock()
    }

    fun setAudioSid(sid: Int) {
        Logger2.log("LinkDrawer.sid():$sid")
        audioSid = sid

        lock.lock()
        drawers.forEach { it.player.setAudioSID(sid) }
        lock.unlock()
    }

    @Throws(RemoteException::class)
    fun add(position: Long, link: Link?) {
        Logger2.log("LinkDrawer.add():$position, $link")
        if (link != null) {
            lock.lock()
            var holder = drawers.firstOrNull { it.link == link }
            lock.unlock()

            // The player is created and started outside the lock; only the list change is locked.
            if (holder == null) {
                val player = AsyncVideoPlayer(GlobalContext.getAppContext())
                player.setAudioSID(audioSid)
                player.setEventListener(this)
                player.setStreamUrl(link.draw, false)
                player.start()

                holder = LinkDrawerHolder(
                    link,
                    player
                )
                lock.lock()
                drawers += holder
                lock.unlock()

                // A new player is reported with reason START.
                callback.onLinkDetached(link, DETACH_REASON_START)
            } else {
                // mergeLink folds the incoming link's data into the stored holder link, which is
                // then reported with reason UPDATE.
                mergeLink(holder.link, link)
                callback.onLinkDetached(holder.link, DETACH_REASON_UPDATE)
            }

            setVolume2(volume)

            // Start polling the voice power of every drawer unless it already runs
            if (!composite.hasSubscriptions() || composite.isUnsubscribed) {
                composite.clear()
                val subscription = Observable.interval(500, 500, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .flatMap {
                        // Each tick copies the list under the lock and emits every holder, so the
                        // main-thread callbacks never iterate the shared list.
                        lock.lock()
                        val copy = drawers.toList()
                        lock.unlock()
                        Observable.from(copy)
                    }
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        callback.onLinkAttached(it.link, it.player.voicePower)
                    }
                    .subscribe(DefaultSubscriber("定时检查拉流声音失败"))

                composite.add(subscription)
            }
        }
    }

    @Throws(RemoteException::class)
    fun remove(link: Link?) {
        Logger2.log("LinkDrawer.remove():$link")

        if (link != null) {
            lock.lock()
            val holder = drawers.firstOrNull { it.link == link }
            holder?.let {
                it.player.setVolume(0F)
                it.player.setEventListener(null)
                if (it.player.isPlaying) {
                    it.player.stop()
                }
                it.player.release()

                drawers -= it
            }
            lock.unlock()

            // Reported even when no holder matched, in which case the link passed on is null.
            callback.onLinkDetached(holder?.link, DETACH_REASON_STOP)
        }
    }

    fun clear() {
        Logger2.log("LinkDrawer.clear():${drawers.size}")
        // The poll is stopped first, so no tick reads holders while they are being released.
        composite.clear()

        lock.lock()
        drawers.forEach {
            it.player.setVolume(0F)
            it.player.setEventListener(null)
            if (it.player.isPlaying) {
                it.player.stop()
            }
            it.player.release()
        }
        drawers.clear()
        lock.unlock()
        volume = 1F
    }

    fun joinNicknames(): String {
        val buffer = StringBuffer()
        lock.lock()
        drawers.forEach { buffer.append(it.link.user.nick).append(",") }
        lock.unlock()

        // Removes the trailing comma: nicknames a and b give "a,b", and no drawers give an empty
        // string.
        if (buffer.isNotEmpty()) {
            buffer.deleteCharAt(buffer.length - 1)
        }
        return buffer.toString()
    }

    override fun onVideoEvent(what: Int) {
        Logger2.log("LinkDrawer.onVideoEvent():$what")
    }
}
