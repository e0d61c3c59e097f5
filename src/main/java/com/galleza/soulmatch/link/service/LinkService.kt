/*
 * Runs the link mixer and drawer on a background HandlerThread and exposes them to one client
 * through the Messenger returned by onBind. The client registers its own Messenger with command 1,
 * then sends numbered commands that handleMessage routes to LinkMixer or LinkDrawer, replying with
 * the same code and 0 or -1. The mixer calls back through the listener methods, which become
 * messages to the registered client. The companion's started flag gates the mixer and drawer
 * commands and is set or cleared by the static start and stop helpers.
 */
package com.galleza.soulmatch.link.service

import android.annotation.TargetApi
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import app.floatwindow.createChannelBuilder
import app.link.listener.ExtendedLinkListener
import app.link.listener.LinkCountListener
import app.context.AppContext
import app.log.Logger2
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.observeUntil
import com.tencent.bugly.crashreport.CrashReport
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

internal class LinkService: Service(), Handler.Callback, LinkCountListener, ExtendedLinkListener {

    companion object {

        /**
         * The flag is shared by every instance in the process; while it is false, mixer and drawer
         * commands are ignored.
         */
        private val started = AtomicBoolean(false)

        fun startWhenForeground(conn: ServiceConnection, context: Context = AppContext.getAppContext()) {
            // startService can throw while the app is in the background on newer Android versions,
            // so start waits until the started count reaches 1; the lambda returns that test as
            // its result.
            if (AppStateComponent.isInBackground()) {
                AppStateComponent.startedCount.observeUntil {
                    Logger2.info(buildLogMessage("前后台状态切换：$it"))
                    (it == 1).also { foreground -> if (foreground) startAndBind(conn, context) }
                }
            } else {
                startAndBind(conn, context)
            }
        }

        private fun startAndBind(connection: ServiceConnection, context: Context) {
            // Set before starting so commands sent just after binding are accepted; a failed start
            // rolls it back.
            started.set(true)
            val intent = Intent(context, LinkService::class.java)
            try {
                context.startService(intent)
                context.bindService(intent, connection, Context.BIND_IMPORTANT)
            } catch (e: Exception) {
                started.set(false)
                context.stopService(intent)
            }
        }

        fun stopAndUnbind(conn: ServiceConnection,
                                  context: Context = AppContext.getAppContext()) {
            // The flag is cleared first, so commands still queued on the handler are dropped when
            // they run.
            started.set(false)
            val intent = Intent(context, LinkService::class.java)
            context.unbindService(conn)
            context.stopService(intent)
            // This is called by hand because the system calls onServiceDisconnected only when the
            // service's process is lost, not after unbindService.
            conn.onServiceDisconnected(intent.component)
        }

    }

    /**
     * The thread starts on first access, which happens when onCreate posts the reset through
     * handler.
     */
    private val thread by lazy { HandlerThread("LinkService").apply { start() } }

    private val handler by lazy { Handler(thread.looper, this) }

    /**
     * The Messenger wraps the handler, so every client message reaches handleMessage on the
     * LinkService thread.
     */
    private val server by lazy { Messenger(handler) }

    private val mixer by lazy { LinkMixer(this) }

    private val drawer by lazy { LinkDrawer(this) }

    private val messageSeq = AtomicInteger(0)

    /**
     * Set by command 1 from the request's replyTo; while it is null, the callbacks below drop
     * their messages.
     */
    private var clientMessenger: Messenger? = null

    override fun onLinkAttached(link: Link?, voicePower: Int) {
        link?.run {
            val message = Message.obtain()
            message.what = 4098
            message.arg1 = voicePower
            message.obj = link
            clientMessenger?.send(message)
        }
    }

    override fun onLinkCount(integer: Int?) {
        Logger2.info("LinkService.onGetLinkSid():$integer")
        integer?.run {
            drawer.setAudioSid(this)
        }
    }

    override fun onReset() {
        val message = Message.obtain()
        message.what = 4097
        // Each report takes the current value and then increments it, so the first report after
        // command 5 carries 0 and the next carries 1.
        message.arg1 = messageSeq.andIncrement
        clientMessenger?.send(message)
    }

    override fun onLinkDetached(link: Link?, reason: Int) {
        link?.run {
            val message = Message.obtain()
            message.what = 4099
            message.arg1 = reason
            message.obj = link
            clientMessenger?.send(message)
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun startForegroundNow() {
        Logger2.info("LinkService.startForegroundNow()")
        val names = drawer.joinNicknames()
        // Uses the plain text when the drawer returns blank nicknames.
        val loading = if (names.isBlank())"您正在连麦中" else "您正在与${names}连麦中"
        val builder = createChannelBuilder()
        builder.setContentTitle("红缘提醒您:")
        builder.setContentText(loading)
        builder.setContentIntent(buildContentIntent())
        builder.setWhen(System.currentTimeMillis())
        builder.setSmallIcon(R.drawable.ic_login_logo)
        builder.setOngoing(true)
        startForeground(7377812, builder.build())
    }

    fun buildContentIntent(): PendingIntent {
        // FLAG_UPDATE_CURRENT reuses the PendingIntent for request code 0 and replaces its extras.
        return PendingIntent.getActivity(this, 0, RouterComponent.buildIntent("localmeet://app?pname=bringToFront"), PendingIntent.FLAG_UPDATE_CURRENT)
    }

    @TargetApi(Build.VERSION_CODES.O)
    fun stopForegroundNow() {
        Logger2.info("LinkService.startForegroundNow()")
        stopForeground(true)
    }

    override fun onBind(intent: Intent?): IBinder? {
        Logger2.info("LinkService.onBind():$intent")
        return server.binder
    }

    override fun onCreate() {
        Logger2.info("LinkService.onCreate()")
        // Posts the reset so the mixer and drawer start empty; the post also starts the handler
        // thread.
        handler.sendEmptyMessage(5)
        super.onCreate()
    }

    override fun onDestroy() {
        Logger2.info("LinkService.onDestroy()")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForegroundNow()
        }
        // Pending commands are dropped and a reset is posted last; quitSafely still delivers
        // messages already due, so the reset runs before the thread ends.
        handler.removeCallbacksAndMessages(null)
        handler.sendEmptyMessage(5)
        thread.quitSafely()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger2.info("LinkService.onStartCommand():$intent, $flags, $startId")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        Logger2.info("LinkService.onUnbind():$intent")
        // Discards queued commands once the client unbinds.
        handler.removeCallbacksAndMessages(null)
        return super.onUnbind(intent)
    }

    override fun handleMessage(message: Message?): Boolean {
        message?.run {
            // The reply echoes the request code with arg1 0; unknown codes set it to -1 and add a
            // text.
            val response = Message.obtain()
            response.what = message.what
            response.arg1 = 0
            when (what) {
                // register the client messenger
                1 -> {
                    clientMessenger = replyTo
                }
                // forget the client messenger
                2 -> {
                    clientMessenger = null
                }
                3 -> stopForegroundNow()
                4 -> startForegroundNow()
                // reset mixer and drawer
                5 -> {
                    // Also drops any commands queued behind this one.
                    handler.removeCallbacksAndMessages(null)
                    messageSeq.set(0)
                    mixer.stop()
                    drawer.clear()
                }
                257 -> {
                    // Commands from 257 on return early while not started, so they get no reply.
                    if (!started.get()) return true
                    // arg1 carries the high and arg2 the low 32 bits of the session id
                    val sessionId = (arg1.toLong() shl 32) or (arg2.toLong() and 0xFFFFFFFF)
                    try {
                        mixer.start(sessionId, obj as Link)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("start send error", e))
                    }
                }
                258 -> {
                    if (!started.get()) return true
                    mixer.setMute(arg1 == 1)
                }
                259 -> {
                    if (!started.get()) return true
                    mixer.setSpeaker(arg1 == 1)
                }
                513 -> {
                    if (!started.get()) return true
                    val sessionId = (arg1.toLong() shl 32) or (arg2.toLong() and 0xFFFFFFFF)
                    try {
                        drawer.add(sessionId, obj as Link)
                    } catch (e: Exception) {
                        CrashReport.postCatchedException(Exception("start draw error", e))
                    }
                }
                514 -> {
                    if (!started.get()) return true
                    drawer.remove(obj as Link)
                }
                515 -> {
                    if (!started.get()) return true
                    // arg1 is divided by 100, so 80 becomes 0.8F.
                    drawer.setVolume2(arg1 / 100F)
                }
                else -> {
                    response.arg1 = -1
                    response.obj = "unsupported cmd $what here, request = $message"
                }
            }
            // Sent only when the request carried a replyTo messenger.
            replyTo?.send(response)
        }
        return true
    }

}
