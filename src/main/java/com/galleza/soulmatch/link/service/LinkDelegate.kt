/*
 * Connects the app side of a link session to a bound LinkService through Messenger messages. Each
 * command goes through sendMessage, which moves to the main thread, sends while bound, or queues
 * the message and starts the service otherwise; onServiceConnected flushes that queue. Link change
 * events become drawer removals for vanished users, then drawer additions and a mixer start.
 * Service replies arrive in handleMessage and are forwarded to the LinkController. Nothing is sent
 * until connect has set the connected flag.
 */
package com.galleza.soulmatch.link.service

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import app.login.UserManager
import app.log.Logger2
import app.link.listener.LinkController
import com.galleza.soulmatch.link.model.LinkChangeMessage
import com.galleza.soulmatch.link.model.LinkDispatcher
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock

internal class LinkDelegate(
    private val callback: LinkController
) : ServiceConnection, Handler.Callback {

    /**
     * Codes 1 to 4 and the mixer and drawer codes are sent to the service; only 4097 to 4099 are
     * handled when they come back in handleMessage.
     */
    companion object {
        private const val MSG_START = 1
        private const val MSG_STOP = 2
        private const val MSG_STOP_ALL = 3
        private const val MSG_UNREGISTER = 4
        private const val MSG_MIXER_ADD = 257
        private const val MSG_MIXER_MUTE = 258
        private const val MSG_DRAWER_ADD = 513
        private const val MSG_DRAWER_REMOVE = 514
        private const val MSG_STOP_INTERNAL = 4097
        private const val MSG_ATTACH = 4098
        private const val MSG_DETACH = 4099
    }

    /**
     * Guards pendingMessages and the send path, so the flush in onServiceConnected and a send from
     * sendMessage do not interleave.
     */
    private val lock = ReentrantLock()
    private var messenger: Messenger? = null
    /**
     * First used on the main thread in sendMessage, so the Handler takes the main looper and
     * handleMessage runs there.
     */
    val client by lazy { Messenger(Handler(this)) }
    /**
     * Messages sent while unbound; flushed in order once the service connects and dropped when it
     * disconnects.
     */
    private val pendingMessages = ArrayList<Message>()
    /**
     * The links from the previous refreshLinks call, used to find links that have since
     * disappeared.
     */
    private val links = ArrayList<Link>()
    /**
     * Set by connect and disconnect; while false, sendMessage drops every message.
     */
    private val connected = AtomicBoolean(false)

    private val subscriptions = CompositeSubscription()

    fun start() {
        // Only successful changes with at least one user pass, so sorted[0] in updateLink has an
        // element; removals from refreshLinks are issued before the additions from updateLink.
        subscriptions.add(LinkDispatcher.getInstance().observe(LinkChangeMessage::class.java)
            .filter { it.success() && it.users.isNotEmpty() }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { refreshLinks(System.currentTimeMillis(), it.users) }
            .doOnNext { updateLink(it.version, it.users) }
            .subscribe(DefaultSubscriber("receiver link change.")))

        val message = Message.obtain()
        message.what = MSG_START
        sendMessage(message)
    }

    fun connect() {
        Logger2.log("LinkDelegate.connect():${isBound()}")
        connected.set(true)
        if (!isBound()) {
            LinkService.startWhenForeground(this)
        }
    }

    fun disconnect() {
        Logger2.log("LinkDelegate.disconnect():${isBound()}")
        connected.set(false)
        if (isBound()) {
            LinkService.stopAndUnbind(this)
        }
        // Change events stop being handled until start subscribes again, even if the service was
        // never bound.
        subscriptions.clear()
    }

    fun stop() {
        subscriptions.clear()
        val message = Message.obtain()
        message.what = MSG_STOP
        sendMessage(message)
    }

    fun sendStopAll() {
        val message = Message.obtain()
        message.what = MSG_STOP_ALL
        sendMessage(message)
    }

    fun sendUnregister() {
        val message = Message.obtain()
        message.what = MSG_UNREGISTER
        sendMessage(message)
    }

    fun startMixer(info: Link) {
        val position = callback.position
        Logger2.log("LinkDelegate.mixerStart():${info.uid}, ${java.lang.Long.toHexString(position)}")

        // The 64-bit position is split into the high and low 32 bits
        val message = Message.obtain()
        message.what = MSG_MIXER_ADD
        // Example: position 0x0000000500000003 gives arg1 5 and arg2 3; a low half above
        // 0x7FFFFFFF becomes a negative Int.
        message.arg1 = (position shr 32).toInt()
        message.arg2 = (position and 0xFFFFFFFF).toInt()
        message.obj = info
        sendMessage(message)
    }

    fun setMixerMute(mute: Boolean) {
        Logger2.log("LinkDelegate.mixerMute():$mute")

        val message = Message.obtain()
        message.what = MSG_MIXER_MUTE
        message.arg1 = if (mute) 1 else 0
        sendMessage(message)
    }

    fun addDrawer(link: Link) {
        val position = callback.position
        Logger2.log("LinkDelegate.drawerAdd():${link.uid}, ${java.lang.Long.toHexString(position)}")

        // The 64-bit position is split into the high and low 32 bits
        val message = Message.obtain()
        message.what = MSG_DRAWER_ADD
        message.arg1 = (position shr 32).toInt()
        message.arg2 = (position and 0xFFFFFFFF).toInt()
        message.obj = link
        sendMessage(message)
    }

    fun removeDrawer(link: Link) {
        val message = Message.obtain()
        message.what = MSG_DRAWER_REMOVE
        message.obj = link
        sendMessage(message)
    }

    fun refreshLinks(version: Long, users: List<Link>) {
        callback.setTimeout(version)

        // Example: links [A, B] and users [B, C] remove the drawer for A and leave links as [B,
        // C]; membership compares uid only. On the first call nothing is removed.
        if (links.isNotEmpty()) {
            val removed = links.filterNot { it in users }
            removed.forEach { removeDrawer(it) }
            links.clear()
        }

        links += users
    }

    fun updateLink(version: Long, users: List<Link>) {
        Logger2.log("LinkDelegate.updateLink():$users")
        callback.setTimeout(version)

        // The comparator maps the current user to 1 and everyone else to -1, so the own link sorts
        // last and the others keep their order; [self, A, B] becomes [A, B, self], so drawers are
        // added before the mixer starts.
        val sorted = users.sortedWith(SelfFirstComparator())
        Logger2.log("LinkDelegate.updateLink():${sorted[0].uid}")

        subscriptions.add(Observable.from(sorted)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext {
                if (it.uid != UserManager.ins().uid) {
                    addDrawer(it)
                } else {
                    startMixer(it)
                }
            }
            .subscribe(DefaultSubscriber("update link error.")))
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        Logger2.log("LinkDelegate.onServiceConnected():$name, $binder")

        // A null binder leaves the delegate unbound. Because the messenger is already set and the
        // lock is reentrant, start sends MSG_START at once, ahead of the queued messages.
        binder?.let {
            lock.lock()
            messenger = Messenger(binder)
            start()

            pendingMessages.forEach { messenger?.send(it) }
            pendingMessages.clear()

            lock.unlock()
        }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        Logger2.log("LinkDelegate.onServiceDisconnected():$name")

        // stop runs while the messenger is still set; clearing it afterward makes later sends
        // queue up and call connect again.
        stop()
        messenger = null

        lock.lock()
        pendingMessages.clear()
        lock.unlock()
    }

    override fun handleMessage(msg: Message?): Boolean {
        if (msg != null) {
            when (msg.what) {
                MSG_STOP_INTERNAL -> {
                    // A non-positive arg1 calls start on the controller just before stop;
                    // otherwise only stop is called.
                    if (msg.arg1 <= 0) {
                        callback.start()
                    }
                    callback.stop()
                }
                MSG_ATTACH -> callback.attachLink(msg.obj as Link, msg.arg1)
                MSG_DETACH -> callback.detachLink(msg.obj as Link, msg.arg1)
            }
        }
        return true
    }

    fun sendMessage(message: Message) {
        if (!connected.get()) return

        // Calls from other threads are re-posted to the main thread, where the connected check
        // runs again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule {
                sendMessage(message)
            }
        } else {
            // replyTo lets the service answer into this delegate's handleMessage.
            message.replyTo = client
            lock.lock()
            if (isBound()) {
                try {
                    messenger?.send(message)
                } catch (e: RemoteException) {
                    Logger2.log("LinkDelegate.sendMessage():$e")
                }
            } else {
                // Queue until the service is bound
                pendingMessages += message
                connect()
            }
            lock.unlock()
        }
    }

    fun isBound(): Boolean {
        return messenger != null
    }

    private class SelfFirstComparator : Comparator<Link> {

        override fun compare(o1: Link, o2: Link): Int {
            val left = if (o1.uid == UserManager.ins().uid) 1 else -1
            val right = if (o2.uid == UserManager.ins().uid) 1 else -1
            return compareValues(left, right)
        }
    }

}
