/*
 * Holds the state of one video link with a single peer user and drives it. Actions such as enter,
 * heartbeat, quit and leave go out through the lazily created sender, and one shared sequence
 * counter numbers every action. Incoming messages pass through LinkDispatcher to a callback on the
 * main thread. subscribeMessages starts the receiver and the dispatcher subscription that release
 * later disposes. The class also writes a blurred copy of the user's own portrait to disk, shows
 * and cancels an ongoing notification, and plays a test clip.
 */
package com.galleza.soulmatch.link.model

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.nativecode.NativeBlurFilter
import com.facebook.imagepipeline.request.BasePostprocessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.localmeet.R
import com.galleza.soulmatch.RouterComponent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.link.service.Link
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import app.floatwindow.NotificationBuilderFactory
import i.f.c.link.api.HeartBeatApi
import i.f.c.link.api.LinkMessageListener
import i.f.c.link.api.LinkSlotInfo
import i.f.c.link.api.LinkPortActionsKt.enter
import i.f.c.link.api.LinkPortActionsKt.heartBeat
import i.f.c.link.api.LinkPortActionsKt.leave
import i.f.c.link.api.LinkPortActionsKt.quit
import app.floatwindow.audio.AudioPlayer
import app.floatwindow.core.audio.AudioTester
import app.context.AppContext
import app.core.base.data.storage.CacheDirectory
import app.log.Logger2
import webview.HashUtil
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong
import okhttp3.internal.closeQuietly
import org.json.JSONObject

class VideoLinkOne2OneModel(
        private val activity: Activity,
        private val userId: Int,
        val sessionType: Int
) : LinkMessageListener, LinkSlotInfo {
    @JvmField
    var slot: Int = 0
    var quality: Int = -1
    var currentLink: Link? = null
    var pendingLink: Link? = null
    /**
     * endLink reads "0" or blank as no live and skips the leave action.
     */
    var liveId = "0"
    var ready = true
    var active = true
    val receiver: PortReceiver by lazy { PortReceiver(this) }
    /**
     * True means the link is unstable; heartbeat sets it only when the value changes.
     */
    val mLinkQuality: MutableLiveData<Boolean> by lazy { MutableLiveData<Boolean>() }
    val sender: PortSender by lazy { PortSender(this) }
    val player: AudioPlayer by lazy { AudioPlayer() }
    var connected: Boolean = false
    /** The camera is sent, not the (blurred portrait) picture. */
    var isPictureHidden = true
    var isFrontCamera = true
    /**
     * Every read calls getPortraitPath, which may start a fetch as a side effect.
     */
    val pictureToken: String get() = getPortraitPath()
    /**
     * Shared by every outgoing action, and getAndIncrement gives each one its own number; endLink
     * takes two numbers when it also leaves.
     */
    val sequence = AtomicLong(0)
    private var subscription: Subscription? = null

    override fun getLive(): String = liveId
    override fun getSlot(): Int = slot

    fun getSelfUser(): UserModelEntity? {
        return UserModelRepositoryGlue.getInstance().user
    }

    fun getPeerUser(): UserModelEntity? {
        return UserModelRepositoryGlue.getInstance(userId).user
    }

    fun stopPlayback() {
        player.stop()
    }

    fun stopSending() {
        sender.resubscribe()
    }

    fun startSending() {
        sender.subscribe()
    }

    /**
     * Returns "" when there is no self user or no portrait. Otherwise it returns the cache file
     * named by the hash of the portrait URL at once, even while a fetch is still writing it; a
     * missing or empty file starts a new fetch.
     */
    fun getPortraitPath(): String {
        val selfUser = getSelfUser() ?: return ""
        val portrait = selfUser.portrait ?: return ""
        val file = File(CacheDirectory.getCacheDir(), HashUtil.hash(portrait))
        if (!file.exists() || file.length() <= 0L) {
            loadBlurredImage(portrait, file, 576, 1024)
        }
        return file.absolutePath
    }

    fun createPendingIntent(): PendingIntent {
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // update its extras.
        val intent = RouterComponent.buildIntent("localmeet://app?pname=bringToFront")
        return PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    fun release() {
        receiver.dispose()
        subscription?.unsubscribe()
        LinkDispatcher.getInstance().dispose()
    }

    // Scales the source to cover the target size, crops the centre and blurs the result.
    private class BlurPostprocessor(
            private val targetHeight: Int,
            private val targetWidth: Int
    ) : BasePostprocessor() {
        /**
         * Example: a 1000x1000 source and a 576x1024 target give 1024000 > 576000, so ratio =
         * 1.024 and the output is 1024x1024. Then inputX = ((1024-576)/1.024)/2 = 218 and inputY =
         * 0, so a 564x1000 area is taken and scaled to about 577x1024. If the factory or
         * createBitmap yields nothing, the base implementation handles the source.
         */
        override fun process(sourceBitmap: Bitmap?, bitmapFactory: PlatformBitmapFactory?): CloseableReference<Bitmap> {
            if (sourceBitmap != null) {
                val width = sourceBitmap.width
                val height = sourceBitmap.height
                // Takes the larger of the two scale factors, so the scaled image covers the target
                // in both directions.
                val ratio = when {
                    width * targetHeight > targetWidth * height -> targetHeight * 1f / height
                    else -> targetWidth * 1f / width
                }
                val outputDimens = (width * ratio).toInt() to (height * ratio).toInt()
                val inputXY = (((outputDimens.first - targetWidth) / ratio) / 2).toInt() to ((outputDimens.second - targetHeight) / ratio / 2).toInt()
                var areaBitmapRef: CloseableReference<Bitmap>? = null
                if (bitmapFactory != null) {
                    val inputX = inputXY.first
                    val inputY = inputXY.second
                    val areaWidth = width - inputXY.first * 2
                    val areaHeight = height - inputXY.second * 2
                    val matrix = Matrix().apply { setScale(ratio, ratio) }
                    areaBitmapRef = bitmapFactory.createBitmap(sourceBitmap, inputX, inputY, areaWidth, areaHeight, matrix, false)?.apply {
                        // Blurs the cropped copy in place before it is returned.
                        process(get())
                    }
                }
                if (null != areaBitmapRef) {
                    return areaBitmapRef
                }
            }
            return super.process(sourceBitmap, bitmapFactory)
        }

        override fun process(bitmap: Bitmap?) {
            if (bitmap != null) {
                // Fresco's box blur, run in place with the iteration count and radius both set to
                // 6.
                NativeBlurFilter.iterativeBoxBlur(bitmap, 6, 6)
            }
        }
    }

    /**
     * Writes the result as a JPEG at quality 100 and replaces the file. A failure is only logged,
     * so the file stays absent and the next getPortraitPath starts the fetch again.
     */
    private class SaveBitmapSubscriber(private val file: File) : BaseBitmapDataSubscriber() {
        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            Logger2.log(buildLogMessage("onFailureImpl()"))
        }

        override fun onNewResultImpl(bitmap: Bitmap?) {
            Logger2.log(buildLogMessage("onNewResultImpl():${bitmap?.width}x${bitmap?.height}"))
            bitmap ?: return
            val output = FileOutputStream(file)
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output)
                output.flush()
            } finally {
                // Runs in finally, so the stream is closed even when compress throws.
                output.closeQuietly()
            }
        }

    }

    fun loadBlurredImage(imageUri: String, file: File, width: Int, height: Int) {
        val request = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imageUri))
                .setProgressiveRenderingEnabled(true)
                .setPostprocessor(BlurPostprocessor(height, width))
                .build()
        // Decoding runs on the app executor. CallerThreadExecutor then runs the subscriber on the
        // thread that delivers the result, and the file write happens there.
        val dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, AppContext.getExecutor())
        dataSource.subscribe(SaveBitmapSubscriber(file), CallerThreadExecutor.getInstance())
    }

    fun sendMessage() {
        enter(sender, liveId, sequence.getAndIncrement())
    }

    /**
     * The dispatcher turns the raw event into a message; null results are dropped. A message whose
     * check() passes but whose live differs from liveId is only logged. Every other message is
     * posted back to the dispatcher, where subscribeMessages observers receive it.
     */
    override fun onMessageArrival(live: String, event: String, type: String, message: JSONObject) {
        LinkDispatcher.getInstance().dispatch(event, type, message)?.apply {
            if (check() && live != this@VideoLinkOne2OneModel.getLive()) {
                Logger2.log("VideoLinkOne2OneModel.onMessageArrival():$live != ${this@VideoLinkOne2OneModel.liveId}, $event, $type, $message")
            } else {
                LinkDispatcher.getInstance().post(this)
            }
        }
    }

    /**
     * Sends a heartbeat over the port and also calls keepAlive. On failure, only code 2609
     * matters: it posts a VideoEndMessage with the server message, or "" if that is null. On
     * success, missing data counts as unstable.
     */
    fun heartbeat() {
        heartBeat(sender, liveId, slot, sequence.getAndIncrement())
        HeartBeatApi.keepAlive(liveId, slot).observeOnce {
            if (!it.isSuccess) {
                if (it.code == 2609) {
                    LinkDispatcher.getInstance().post(VideoEndMessage(it.message ?: ""))
                }
                return@observeOnce
            }
            val unStability = it.data?.isUnStability ?: true
            if (unStability != mLinkQuality.value) {
                mLinkQuality.value = unStability
            }
        }
    }

    /**
     * Quit always goes out first; leave follows only when a real liveId is set.
     */
    fun endLink() {
        quit(sender, liveId, slot, sequence.getAndIncrement())
        if (liveId != "0" && liveId.isNotBlank()) {
            leave(sender, liveId, sequence.getAndIncrement())
        }
    }

    /**
     * Only the listed message types reach the callback. They are delivered on the main thread and
     * null items are skipped. The subscription is kept so release can unsubscribe it.
     */
    fun subscribeMessages(callback: (LinkMessage) -> Unit) {
        receiver.observe()
        subscription = LinkDispatcher.getInstance().observeAll(
                VideoCallCancelMessage::class.java,
                VideoCallRefuseMessage::class.java,
                VideoCallTimeoutMessage::class.java,
                LinkAlertMessage::class.java,
                VideoCallLinkMessage::class.java,
                VideoCallConnectMessage::class.java,
                VideoLinkChangeMessage::class.java,
                VideoEndMessage::class.java,
                LinkFeeDeductionMessage::class.java,
                LinkChargeMessage::class.java
        ).observeOn(AndroidSchedulers.mainThread()).doOnNext {
            it?.also {
                callback(it)
            }
        }.subscribe(DefaultSubscriber("subscribe link message error."))
    }

    /**
     * The notification is ongoing, and tapping it opens the bringToFront route. Its text includes
     * the peer's nick when that is not blank.
     */
    fun showNotification() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager ?: return
        val user = getPeerUser()
        val nick = user?.nick ?: ""
        val content = if (nick.isBlank()) {
            "您正在连麦中"
        } else {
            "您正在与${nick}连麦中"
        }
        // cancelNotification uses this same id to remove the notification.
        manager.notify(7377812, NotificationBuilderFactory.createChannelBuilderWithDefault("", 1, null).apply {
            setContentTitle("红缘提醒您:")
            setContentText(content)
            setContentIntent(createPendingIntent())
            setWhen(System.currentTimeMillis())
            setSmallIcon(R.drawable.ic_login_logo)
            setOngoing(true)
        }.build())
    }

    fun cancelNotification() {
        val manager = activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager ?: return
        manager.cancel(7377812)
    }

    /**
     * Plays the same clip through AudioTester and through player; stopPlayback stops only the
     * player.
     */
    fun playTestAudio() {
        AudioTester.play("http://cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
        player.play("http://cdn.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3")
        player.start()
    }
}
