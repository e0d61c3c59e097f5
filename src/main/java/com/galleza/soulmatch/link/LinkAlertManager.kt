/*
 * Runs the app's one-to-one voice and video calls as a single state machine over LinkType: IDLE,
 * INVITE (calling out), RECEIVE (ringing) and TALKING. Outgoing calls go startLink, then
 * CallingApi.call, then startInvite. Incoming calls go startReceive, then a floating ring view,
 * then acceptInvite, refuseInvite or ignoreInvite. Messages pushed through LinkDispatcher move the
 * state on: CallLinkMessage starts linking, CallConnectMessage confirms the room was entered, and
 * EndMessage tears the call down. All of this shared state is changed on the main thread, through
 * the main-thread observer, mainHandler and MainScope jobs.
 */
package com.galleza.soulmatch.link

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.MaleLimitDialogActivity
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.bean.IMGiftContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.model.CallCancelMessage
import com.galleza.soulmatch.link.model.CallConnectMessage
import com.galleza.soulmatch.link.model.CallLinkMessage
import com.galleza.soulmatch.link.model.CallReceiveGiftMessage
import com.galleza.soulmatch.link.model.CallRefuseMessage
import com.galleza.soulmatch.link.model.CallTimeoutMessage
import com.galleza.soulmatch.link.model.CallingRespCode
import com.galleza.soulmatch.link.model.EndMessage
import com.galleza.soulmatch.link.model.LinkDispatcher
import com.galleza.soulmatch.link.model.LinkFeeDeductionMessage
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.LinkOne2OneModel
import com.galleza.soulmatch.link.service.UserSimple
import com.galleza.soulmatch.link.track.LinkEnterTrack
import com.galleza.soulmatch.link.track.LinkFinishTrack
import com.galleza.soulmatch.link.track.LinkMatchedTrack
import com.galleza.soulmatch.link.track.LinkResponseTrack
import com.galleza.soulmatch.link.view.LinkLinkingView
import com.galleza.soulmatch.link.view.LinkReceiveView
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.observeUntil
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.user.charge.UserChargeActivity
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.view.IMGiftWallView
import com.galleza.soulmatch.view.MessagePhoneDialog
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.meelivevideo.VideoManager
import com.quavatro.meelivevideo.utilities.SDKToolkit
import com.quavatro.meelivevideo.zego.ZegoKeeper
import com.zego.zegoliveroom.ZegoLiveRoom
import de.greenrobot.event.EventBus
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.floatwindow.FloatWindowManager
import lib.app.main.audio.AudioHelper
import app.floatwindow.audio.AudioPlayer
import lib.app.main.common.event.ForegroundEvent
import i.f.c.link.LinkConstants
import i.f.c.link.api.CallingApi
import app.chat.message.ChatMessageList
import lib.app.main.link.track.sendTrack
import app.base.core.common.context.GlobalContext
import app.global.ToastUtil
import app.component.BaseComponent
import app.channel.ChannelUtil
import app.login.UserManager
import app.voice.util.DialogHelper
import app.log.Logger2
import rx.android.schedulers.AndroidSchedulers

/**
 * Process-wide component that holds every piece of call state; each change of linkType goes
 * through changeLinkType so that it is logged.
 */
object LinkAlertManager : BaseComponent() {

    /**
     * Posts the 65-second ring timeout and the 15-second accept timeout; hideLinkView and
     * dismissLoading remove them again.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    @SuppressLint("StaticFieldLeak")  // 已做到释放, lint 告警
    private var callTimer: ChatMessageList? = null
    /**
     * True for video and false for voice; this picks track type 3 or 2 and linkingView.from 1 or
     * 0. It is set back to false when a call ends, times out, is refused or is cancelled.
     */
    private var videoCall = false
    /**
     * Built in showAcceptLoading while an accept request is pending; closed by dismissLoading or
     * by AcceptTimeoutRunnable.
     */
    private var loadingDialog: IkLoadingDialog? = null
    /**
     * Moves from IDLE to INVITE in startInvite or to RECEIVE in startReceive, from INVITE or
     * RECEIVE to TALKING in internalStartLinking, and back to IDLE on end, timeout, refusal,
     * cancel or ignore.
     */
    private var linkType: LinkType = LinkType.IDLE     // 通话状态
    /**
     * Created once, against the application context, the first time a call rings, then reused as a
     * floating window for each later incoming call.
     */
    private val receiveView by lazy {
        LinkReceiveView(GlobalContext.getAppContext())
    }
    /**
     * Floating view shown during INVITE and TALKING; hideLinkView removes it only while linkType
     * is one of those.
     */
    private val linkingView by lazy { LinkLinkingView(GlobalContext.getAppContext()) }

    /**
     * stopPlayerByType(3) only pauses this player, while types 1 and 2 release it.
     */
    private val player by lazy { AudioPlayer() }

    /**
     * Guard started when a call is linked: if no CallConnectMessage cancels it within 30 seconds,
     * it ends the call.
     */
    private var linkingJob: Job? = null
    /**
     * Outgoing invite timeout of 65 seconds; it is cancelled on CallLinkMessage, on refusal or
     * when the timeout is handled.
     */
    private var inviteJob: Job? = null
    /**
     * Both runnables are singleton objects, so the exact instance given to postDelayed can later
     * be passed to removeCallbacks.
     */
    private val acceptTimeoutRunnable = AcceptTimeoutRunnable
    private val receiveTimeoutRunnable = ReceiveTimeoutRunnable

    /**
     * Session model for the current call: resetModel creates a new one for each invite or incoming
     * call, and releaseResources sets it to null, so every reader must allow for null.
     */
    var linkModel: LinkOne2OneModel? = null
        private set

    /**
     * Subscribing here means pushed call messages are handled from the first access to this
     * object, even before onAppInit runs.
     */
    init {
        subscribeLinkMessages()
    }

    /**
     * Stops the previous session's model, timer and linking job before starting a new model, so at
     * most one model is running at a time.
     */
    private fun resetModel() {
        linkModel?.let {
            releaseResources()
        }
        linkModel = LinkOne2OneModel().also {
            it.start2()
        }
    }

    // 当前是视频或语音通话;
    val isTalking get() = linkType == LinkType.TALKING

    // 对方用户信息确定后回调
    var userSimpleCallback: ((UserSimple) -> Unit)? = null

    // 接受邀请请求发出后回调
    var inviteCallback: (() -> Unit)? = null

    /**
     * Takes gifts received during a call; it is set from the main-thread message observer, which
     * is why setValue is used.
     */
    val giftLiveData = MutableLiveData<IMGiftContent>()

    /**
     * Sends each pushed call message to its handler. Every handler checks linkType itself, so a
     * message that arrives in the wrong phase changes nothing.
     */
    private fun subscribeLinkMessages() {
        LinkDispatcher.getInstance()
            .observeAll(
                CallCancelMessage::class.java,  // 取消通话 (呼叫方)
                CallRefuseMessage::class.java,  // 拒绝通话(接收方)
                CallTimeoutMessage::class.java, // 发起方通话响铃超时，接收方无操作
                CallLinkMessage::class.java,    // 对方接受通话邀请
                CallConnectMessage::class.java,
                CallReceiveGiftMessage::class.java,
                LinkFeeDeductionMessage::class.java,
                EndMessage::class.java
            )
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { e ->
                Logger2.debug(buildLogMessage("observe link message error."
                        + e?.message))
            }
            .doOnNext { msg ->
                when (msg) {
                    is CallCancelMessage -> {
                        // A cancel from the caller only matters while ringing; receiveCancel does
                        // nothing in any other state.
                        receiveCancel()
                    }
                    is CallRefuseMessage -> {
                        // inviteRefused acts only in INVITE, that is, on the side that made the
                        // call.
                        inviteRefused()
                    }
                    is CallTimeoutMessage -> {
                        // Uses the same path as the local 65-second inviteJob; it covers both the
                        // caller in INVITE and the callee in RECEIVE.
                        handleLinkTimeout()
                    }
                    is CallLinkMessage -> {
                        // The other side accepted, so the ringtone stops before anything else
                        // happens.
                        stopPlayerByType(3)
                        // The caller no longer needs its invite timeout. The callee opens the call
                        // screen with 1 for video and 0 for voice.
                        if (isInviting) {
                            inviteJob?.let {
                                it.cancel()
                                inviteJob = null
                            }
                        } else if (isReceiving) {
                            AppStateComponent.foregroundActivity?.let {
                                val videoCallInbound = if (videoCall) 1 else 0
                                LinkOne2OneActivity.Starter(it, videoCallInbound).launch()
                            }
                        }
                        // Runs on both sides once the screen handling is done; startLinking itself
                        // ignores a repeat message while TALKING.
                        startLinking(msg)
                    }
                    is CallConnectMessage -> {
                        // Both sides are in the room: cancelling linkingJob stops the 30-second
                        // guard from ending the call.
                        stopPlayerByType(3)
                        Logger2.debug("test/CallConnectMessage")
                        linkingJob?.let {
                            it.cancel()
                            linkingJob = null
                        }
                        linkModel?.onEnterSuccess(msg)
                        // If the model was already released, the track falls back to user 0 and an
                        // empty live id; the type is 3 for video and 2 for voice.
                        val taSide = linkModel?.taUser?.id ?: 0
                        val liveId = linkModel?.liveId ?: ""
                        "音频liveId====${linkModel?.liveId}"
                        // Stores the current live id in LinkConstants.defaultText.
                        LinkConstants.defaultText = liveId
                        val trackType = if (videoCall) 3 else 2
                        sendTrack(LinkEnterTrack(taSide, liveId, 0, trackType))
                    }
                    is EndMessage -> {
                        // endLinking acts only while TALKING, but the phone-state listener is
                        // removed every time this message arrives.
                        endLinking(msg.from)
                        unlistenPhoneState()
                    }
                    is CallReceiveGiftMessage -> {
                        msg.gift?.let {
                            // A gift without a resource id uses its gift id instead: for example,
                            // resId 0 with giftId 12 becomes resId 12.
                            if (it.resId <= 0) {
                                it.resId = it.giftId
                            }
                            giftLiveData.setValue(msg.gift)
                        }
                    }
                    is LinkFeeDeductionMessage -> {
                        // a minute was charged: the call screen's gift wall shows the balance left
                        (AppStateComponent.foregroundActivity as? LinkOne2OneActivity)?.fragment?.view
                            ?.findViewById<IMGiftWallView>(R.id.linkGiftWallView)?.updateWallet()
                    }
                    else -> {
                    }
                }
            }
            .subscribe(DefaultSubscriber<LinkMessage>("link alert error."))
    }

    val isIdle
        get() = (linkType == LinkType.IDLE)

    internal val isInviting
        get() = (linkType == LinkType.INVITE)
    internal val isReceiving
        get() = (linkType == LinkType.RECEIVE)
    /**
     * Used by the deferred path in startLinking to check, on return to the foreground, that the
     * call is still pending.
     */
    internal val isRingingOrInviting
        get() = ((linkType == LinkType.RECEIVE) || (linkType == LinkType.INVITE))

    override fun onAppInit(application: Application) {
        // Whenever the started-activity count changes, the model is released if the app went to
        // the background and reset if it came back.
        AppStateComponent.startedCount.observeForever { value: Int? ->
            value?.let {
                if (AppStateComponent.isInBackground()) {
                    linkModel?.release()
                } else {
                    linkModel?.reset()
                }
            }
        }
        // one manager per process: a second Application in the same process (tests) finds it registered
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * Once the user id is known, asks the server whether a call is waiting.
     */
    override fun onUserReady() {
        Logger2.debug(buildLogMessage("${UserManager.ins().uid}"))
        checkCallStatus()
    }

    override fun onAppDestroy() {
        endLinking()
        stopInvite()
        ignoreInvite()
    }

    /**
     * EventBus calls this on the main thread; coming to the foreground checks the server again, so
     * a call that arrived while the app was hidden still rings.
     */
    fun onEventMainThread(event: ForegroundEvent) {
        Logger2.debug(buildLogMessage("${event.isForeground()}"))
        if (event.isForeground()) {
            checkCallStatus()
        }
    }

    private fun changeLinkType(newType: LinkType) {
        Logger2.info(buildLogMessage("LinkAlertManager linkType from $linkType" + "" + newType))
        linkType = newType
    }

    /**
     * Asks the server for a waiting call. callType 0 rings as a voice call using the peer's nick.
     * callType 1 opens the video call screen for the peer's id, but only if the foreground
     * activity is alive. A failed request or no waiting call returns silently.
     */
    private fun checkCallStatus() {
        Logger2.debug(buildLogMessage("checkCallStatus()"))
        UserManager.ins().uid.let {
            CallingApi.checkWaitStatus(it).observeOnce { result ->
                if (!result.success) {
                    return@observeOnce
                }
                result.data?.let {
                    if (!it.hasCall()) {
                        return@observeOnce
                    }
                    if (it.callType == 0) {
                        startReceive(it.targetUser.nick)
                    } else if (it.callType == 1) {
                        AppStateComponent.foregroundActivity
                            ?.takeIf { activity ->
                                !activity.isFinishing && !activity.isDestroyed
                            }?.let { activity ->
                                VideoLinkOne2OneActivity.LinkLauncher(
                                    activity,
                                    it.targetUser.id,
                                    2,
                                    false
                                ).launch()
                            }
                    }
                }
            }
        }
    }

    /**
     * Caller hangs up before an answer. It acts only in INVITE and goes to IDLE first, so later
     * messages about this call fail the state checks.
     */
    internal fun stopInvite() {
        stopPlayerByType(3)
        Logger2.info(buildLogMessage("stopInvite linkType: $linkType"))
        if (linkType != LinkType.INVITE) {
            return
        }
        changeLinkType(LinkType.IDLE)
        CallingApi.stopCall(0)
        releaseResources()
        // 记录
        val userId = linkModel?.taUser?.id ?: 0
        val liveId = linkModel?.liveId ?: ""
        val type = if (videoCall) 3 else 2
        sendTrack(LinkMatchedTrack(userId, liveId, 1, type))
    }

    /**
     * fromAuto is passed to respCall: 2 when internalStartReceive answers automatically, 0 by
     * default. It acts only in RECEIVE and only with a foreground activity.
     */
    internal fun acceptInvite(fromAuto: Int = 0) {
        stopPlayerByType(3)
        Logger2.info(buildLogMessage("acceptInvite linkType: $linkType"))
        if (linkType != LinkType.RECEIVE) {
            return
        }
        val foregroundActivity = AppStateComponent.foregroundActivity ?: kotlin.run {
            Logger2.info(buildLogMessage("need topActivity"))
            return
        }
        // 检查麦克风权限
        if (ContextCompat.checkSelfPermission(
                foregroundActivity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asks for microphone permission with request code 1 and leaves the state as RECEIVE,
            // so the user can press accept again after granting it.
            ActivityCompat.requestPermissions(
                foregroundActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
            return
        }
        // Shows loading and arms the 15-second accept timeout; startLinking's dismissLoading
        // disarms it when CallLinkMessage arrives.
        showAcceptLoading()
        CallingApi.respCall(CallingRespCode.ACCEPT.ordinal, fromAuto).observeOnce {
            if (!it.isSuccess()) {
                return@observeOnce
            }
            val result = it.data
            // If the request fails, this returns early and the dialog is left for the accept
            // timeout to close. A success code of 0 hides the ring view and waits for
            // CallLinkMessage. Code 5 opens the charge dialog with source "4". Any other code
            // shows failMsg.
            result?.success?.takeIf { success ->
                success == 0
            }?.let {
                hideLinkView()
            } ?: run {
                result?.success?.takeIf { success ->
                    success == 5
                }?.let {
                    dismissLoading()
                    UserChargeDialog(
                        foregroundActivity as FragmentActivity,
                        "4"
                    ).show()
                    ToastUtil.show("")
                } ?: run {
                    dismissLoading()
                    ToastUtil.show(it.data?.failMsg ?: "")
                }
            }
        }
        // Runs as soon as respCall has been issued, without waiting for its response.
        inviteCallback?.invoke()
    }

    /**
     * Goes to RECEIVE at once. In the background it does not show a view; it waits until the
     * started count is 1 and then asks the server again through checkCallStatus.
     */
    fun startReceive(userName: String, videoCall: Boolean = false) {
        changeLinkType(LinkType.RECEIVE)
        this.videoCall = videoCall
        linkingView.from = if (this.videoCall) 1 else 0
        if (AppStateComponent.isInBackground()) {
            AppStateComponent.startedCount.observeUntil {
                Logger2.debug(buildLogMessage("前后台状态切换：" + it))
                (it == 1).also { res ->
                    if (res) {
                        checkCallStatus()
                    }
                }
            }
        } else {
            internalStartReceive(userName, videoCall)
        }
    }

    /**
     * Fully releases the player, creates a new model, then either answers at once or shows the
     * ring view. That view gets an enter animation, a 500 ms vibration and a 65-second timeout
     * that ignores the invite.
     */
    private fun internalStartReceive(userName: String, fromAuto: Boolean) {
        Logger2.info(buildLogMessage("internalStartReceive"))
        stopPlayerByType(1)
        resetModel()
        if (fromAuto) {
            acceptInvite(2)
        } else {
            receiveView.also {
                it.setUserName(userName)
            }.apply {
                enableEnterAnimation()
                FloatWindowManager.addFloatView(this)
                val vib = GlobalContext.getAppContext().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                vib.vibrate(500)
            }
            mainHandler.postDelayed(receiveTimeoutRunnable, 65 * 1000)
        }
    }

    /**
     * Refusing tells the server and releases the model. hideLinkView must run before the move to
     * IDLE, because it chooses the view (and removes the ring timeout) by the current linkType.
     */
    internal fun refuseInvite() {
        Logger2.info(buildLogMessage("refuseInvite linkType: $linkType"))
        stopPlayerByType(3)
        if (linkType != LinkType.RECEIVE) {
            return
        }
        CallingApi.respCall(CallingRespCode.REFUSE.ordinal, 0)
        hideLinkView()
        changeLinkType(LinkType.IDLE)
        releaseResources()
    }

    /**
     * Called by the ring timeout and by onAppDestroy. It only hides the ring view and returns to
     * IDLE: it sends no response to the server and does not release the model.
     */
    internal fun ignoreInvite() {
        stopPlayerByType(3)
        Logger2.info(buildLogMessage("ignoreInvite linkType: $linkType"))
        if (linkType != LinkType.RECEIVE) {
            return
        }
        hideLinkView()
        changeLinkType(LinkType.IDLE)
        sendTrack(LinkResponseTrack(0, "", 2, 2))
    }

    /**
     * Caller gave up while this side was ringing: hide the view, reset state, show a toast and
     * release the model.
     */
    private fun receiveCancel() {
        Logger2.info(buildLogMessage("receiveCancel linkType: $linkType"))
        stopPlayerByType(3)
        if (linkType != LinkType.RECEIVE) {
            return
        }
        hideLinkView()
        changeLinkType(LinkType.IDLE)
        videoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.link_one2one_cancel))
        releaseResources()
    }

    /**
     * Binds the model and applies the speaker and mute flags before the view is added as a
     * floating window.
     */
    fun showLinkingView(speakerOn: Boolean, muteOn: Boolean) {
        linkingView.run {
            bindModel()
            linkSpeakerOpen = speakerOn
            linkMuteOpen = muteOn
            FloatWindowManager.addFloatView(this)
        }
    }

    /**
     * Each resource is checked for null and set to null after release, so a second call finds
     * nothing left to release.
     */
    private fun releaseResources() {
        linkModel?.let {
            linkModel?.stop2()
            linkModel = null
        }
        callTimer?.let {
            it.register()
            callTimer = null
        }
        linkingJob?.let {
            it.cancel()
            linkingJob = null
        }
    }

    /**
     * Dismisses any accept loading first. A repeat message while TALKING is ignored. Linking
     * starts only when the message reports success and lists users.
     */
    private fun startLinking(message: CallLinkMessage) {
        Logger2.info(buildLogMessage("startLinking"))
        dismissLoading()
        if (linkType == LinkType.TALKING) {
            return
        }
        message.takeIf {
            it.success() && message.users.isNotEmpty()
        }?.let {
            linkModel?.bindLink(it)
            userSimpleCallback?.invoke(it.taUser)
            // Outside the foreground, linking waits until the started count is 1 and the call is
            // still ringing or inviting.
            if (AppStateComponent.isInBackground()) {
                AppStateComponent.startedCount.observeUntil { count ->
                    (count?.equals(1) ?: false).also {
                        if (it && isRingingOrInviting) {
                            internalStartLinking(message)
                        }
                    }
                }
            } else {
                internalStartLinking(message)
            }
            // The match track is sent whether linking starts now or is deferred, and it carries
            // the message's error value.
            sendTrack(
                LinkMatchedTrack(
                    message.taUser.id,
                    message.live,
                    message.error,
                    if (videoCall) 3 else 2
                )
            )
        }
    }

    /**
     * Returns true when idle; otherwise it shows the busy toast and returns false.
     */
    fun ensureIdle(): Boolean =
        isIdle.also {
            if (!it) {
                ToastUtil.show(GlobalContext.getString(R.string.message_list_link_linking_tips))
            }
        }

    /**
     * Starts an outgoing call. It needs IDLE, a foreground activity and microphone permission, and
     * it asks for the permission if it is missing. type is passed to the server and on to
     * startInvite.
     */
    fun startLink(userId: Int, showMoneyTips: Boolean = true, type: Int = 0) {
        if (!ensureIdle()) {
            return
        }
        val topActivity = AppStateComponent.foregroundActivity ?: return
        // 检查麦克风权限
        if (ContextCompat.checkSelfPermission(
                topActivity,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                topActivity,
                arrayOf(Manifest.permission.RECORD_AUDIO),
                1
            )
            return
        }
        // Response code 5003 opens the male-limit dialog. Any other failure shows the server
        // message, or the network tip if that message is blank.
        CallingApi.call(userId, type).observeOnce { result ->
            if (result.code == 5003) {
                MaleLimitDialogActivity.MaleLimitDialogLauncher(topActivity, result.message).start()
                return@observeOnce
            }
            if (!result.success) {
                ToastUtil.show(
                    if (result.message.isNullOrBlank()) {
                        GlobalContext.getString(R.string.net_tips)
                    } else {
                        result.message
                    }
                )
                return@observeOnce
            }
            val bean = result.data
            if (bean != null && bean.isSuccess()) {
                startInvite(userId, type)
                return@observeOnce
            }
            if (topActivity.isFinishing) {
                return@observeOnce
            }
            // When the request succeeds but the call is not allowed: 4 opens the phone dialog, 5
            // means low balance, and anything else shows failMsg.
            when (result.data?.success) {
                4 -> {
                    MessagePhoneDialog(topActivity as FragmentActivity, 0, userId).show()
                }
                5 -> {
                    if (showMoneyTips) {
                        // 余额不足时提供做任务和充值两个入口
                        val dialog = InkeDialogTwoButton.create(topActivity)
                        dialog.setTitle("")
                        dialog.setContentText("")
                        dialog.setCancelText("")
                        dialog.setConfirmText("")
                        dialog.setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                            override fun onCancel(button: InkeDialogTwoButton?) {
                                DialogHelper.dismiss(button)
                                InKeWebActivity.openLink(
                                    topActivity,
                                    WebKitParam(H5Url.USER_TASK.url, true)
                                )
                            }

                            override fun onConfirm(button: InkeDialogTwoButton?) {
                                DialogHelper.dismiss(button)
                                UserChargeActivity.Builder(topActivity).start("4")
                            }
                        })
                        dialog.show()
                    } else {
                        ToastUtil.show("")
                        UserChargeDialog(topActivity as FragmentActivity, "4").show()
                    }
                }
                else -> {
                    ToastUtil.show(result.data?.failMsg ?: "发起邀请失败")
                }
            }
        }
    }

    /**
     * Ends the call when the phone goes off-hook because of a system call, and tracks reason 4.
     */
    private val phoneStateListener = object : PhoneStateListener() {
        override fun onCallStateChanged(state: Int, incomingNumber: String?) {
            when (state) {
                TelephonyManager.CALL_STATE_OFFHOOK -> {
                    endLinking()
                    val userId = linkModel?.taUser?.id ?: 0
                    val liveId = linkModel?.liveId ?: ""
                    val typeLink = if (videoCall) 3 else 2
                    sendTrack(LinkFinishTrack(userId, liveId, 4, typeLink, "有电话呼入挂断"))
                }
            }
        }
    }

    /**
     * Registered in internalStartLinking; it is removed only when an EndMessage arrives.
     */
    private fun listenPhoneState() {
        (GlobalContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE)
    }

    private fun unlistenPhoneState() {
        (GlobalContext.getAppContext().getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager)
            .listen(phoneStateListener, PhoneStateListener.LISTEN_NONE)
    }

    /**
     * Chooses the view to remove by linkType, so callers must call this before moving to IDLE; in
     * IDLE it does nothing.
     */
    fun hideLinkView() {
        when (linkType) {
            LinkType.INVITE, LinkType.TALKING -> {
                FloatWindowManager.removeFloatView(linkingView)
            }
            LinkType.RECEIVE -> {
                mainHandler.removeCallbacks(receiveTimeoutRunnable)
                FloatWindowManager.removeFloatView(receiveView)
            }
            else -> {
                // nothing
            }
        }
    }

    /**
     * If the call screen is in front, it is finished with finishAndReturn; otherwise a video call
     * opens the match page with 1. Nothing happens if the activity is finishing.
     */
    private fun openLinkPage() {
        AppStateComponent.foregroundActivity?.let {
            if (it.isFinishing) {
                return
            }
            if (it is LinkOne2OneActivity) {
                it.finishAndReturn()
            } else if (videoCall) {
                LinkMatchActivity.LinkMatchStarter(it, 1).start()
            }
        }
    }


    /**
     * Sets up the Zego SDK on every link. The Zego config is skipped in the test environment,
     * where the test-env flag is set instead. It also sets the context, the app info, the user id
     * and SDK logging before joining.
     */
    private fun internalStartLinking(message: CallLinkMessage) {
        if (!ChannelUtil.isTestEnvironment()) {
            ZegoLiveRoom.setConfig(LinkUtils.getZegoConfig())
        }
        SDKToolkit.setApplicationContext(GlobalContext.getAppContext());

        ZegoKeeper.setZegoAppInfo(
            0L,
            LinkUtils.getZegoAppSign()
        )//即构分配的ID和签名;


        if (ChannelUtil.isTestEnvironment()) {
            //test环境需要做这件事
            ZegoKeeper.setZegoTestEnv(true)//测试环境才需要
        }

        SDKToolkit.setUID(UserManager.ins().uid.toString());

        VideoManager.startSDKLog()

        linkModel?.applyUsers(message)
        listenPhoneState()
        linkingJob?.cancel()
        // Runs on the main thread after 30 seconds. By then linkType is TALKING, so endLinking
        // takes effect unless CallConnectMessage cancelled this job first.
        linkingJob = MainScope().launch {
            delay(30000)
            Logger2.debug("test/超时 30s ${hashCode()}")
            endLinking()
            val userId = linkModel?.taUser?.id ?: 0
            val liveId = linkModel?.liveId ?: ""
            val type = if (videoCall) 3 else 2
            sendTrack(
                LinkEnterTrack(
                    userId,
                    liveId,
                    -1,
                    type
                )
            )
        }
        // Set after the job is launched, before its delay runs out; this state is what lets
        // endLinking and the phone listener act.
        changeLinkType(LinkType.TALKING)
    }

    /**
     * The linkType parameter is the call type from startLink and hides the field of the same name.
     * A value of 2 makes videoCall true, while the call screen gets 0 only when the type is 0.
     */
    private fun startInvite(userId: Int, linkType: Int) {
        stopPlayerByType(1)
        Logger2.info(buildLogMessage("startInvite userId: $userId, type=$linkType"))
        changeLinkType(LinkType.INVITE)
        videoCall = linkType == 2
        linkingView.from = if (videoCall) 1 else 0
        resetModel()
        // Fills in the peer from the cached profile, when there is one, and passes it to
        // userSimpleCallback.
        UserModelRepositoryGlue.getInstance(userId).getUser()?.let {
            val taUser = UserSimple(userId, it.nick, it.portrait, it.gender, it.birth, it.description)
            linkModel?.taUser = taUser
            userSimpleCallback?.invoke(taUser)
        }
        UserModelRepositoryGlue.getInstance().getUser()?.let {
            linkModel?.clearTaUser(UserSimple(userId, it.nick, it.portrait, it.gender, it.birth, it.description))
        }
        AppStateComponent.foregroundActivity?.let {
            val videoCall = if (linkType == 0) 0 else 1
            LinkOne2OneActivity.Starter(it, videoCall).launch()
        }
        // Local invite timeout: after 65 seconds handleLinkTimeout closes the invite if nothing
        // answered.
        inviteJob = MainScope().launch {
            delay(65 * 1000)
            handleLinkTimeout()
        }
    }

    /**
     * Reached from inviteJob or from the server's CallTimeoutMessage, and acts only in INVITE or
     * RECEIVE. The view is hidden before the move to IDLE.
     */
    private fun handleLinkTimeout() {
        Logger2.info(buildLogMessage("linkTimeOut linkType: $linkType"))
        if ((linkType != LinkType.INVITE) && (linkType != LinkType.RECEIVE)) {
            return
        }
        inviteJob?.let {
            it.cancel()
            inviteJob = null
        }
        hideLinkView()
        openLinkPage()
        changeLinkType(LinkType.IDLE)
        videoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.link_one2one_timeout))
        releaseResources()
//      record
        val userId = linkModel?.taUser?.id ?: 0
        val liveId = linkModel?.liveId ?: ""
        val type = if (videoCall) 3 else 2
        sendTrack(LinkMatchedTrack(userId, liveId, -1, type))
    }

    /**
     * The callee refused: stop the invite timeout, close the call page, reset state and release
     * the model.
     */
    private fun inviteRefused() {
        Logger2.info(buildLogMessage("inviteRefuse linkType: $linkType"))
        stopPlayerByType(3)
        if (linkType != LinkType.INVITE) {
            return
        }
        inviteJob?.let {
            it.cancel()
            inviteJob = null
        }
        openLinkPage()
        hideLinkView()
        changeLinkType(LinkType.IDLE)
        videoCall = false
        ToastUtil.show(GlobalContext.getString(R.string.link_one2one_refuse))
        releaseResources()
    }

    /**
     * from goes into the finish track and picks the toast: any value containing
     * CheckHeartBeatTimeout shows the heartbeat message. The track is sent before
     * releaseResources, while the model still exists. The view is hidden before the move to IDLE.
     */
    fun endLinking(from: String = "") {
        stopPlayerByType(3)
        Logger2.info(buildLogMessage("endLinking linkType: $linkType"))
        if (!isTalking) {
            return
        }
        val userId = linkModel?.taUser?.id ?: 0
        val liveId = linkModel?.liveId ?: ""
        val typeLink = if (videoCall) 3 else 2
        sendTrack(LinkFinishTrack(userId, liveId, 3, typeLink, from))
        VideoManager.stopSDKLog()
        ZegoKeeper.releaseZegoSDK()

        CallingApi.stopCall(0)
        linkModel?.leave()
        releaseResources()
        if (from.contains("CheckHeartBeatTimeout")) {
            ToastUtil.show(GlobalContext.getString(R.string.link_one2one_heartbeat_timeout))
        } else {
            ToastUtil.show(GlobalContext.getString(R.string.link_one2one_end))
        }
        hideLinkView()
        changeLinkType(LinkType.IDLE)
        openLinkPage()
        videoCall = false
    }

    /**
     * The dialog is built only if the foreground activity is alive, but the 15-second timeout is
     * posted either way.
     */
    private fun showAcceptLoading() {
        AppStateComponent.foregroundActivity?.takeIf {
            !it.isFinishing && !it.isDestroyed
        }?.let {
            loadingDialog = IkLoadingDialog.Builder(it).build()
        }
        mainHandler.postDelayed(acceptTimeoutRunnable, 15 * 1000L);
    }

    /**
     * Removing the pending accept timeout keeps it from firing after the call has linked.
     */
    private fun dismissLoading() {
        loadingDialog?.let {
            it.dismiss()
        }
        mainHandler.removeCallbacks(acceptTimeoutRunnable)
    }

    /**
     * Only pauses playback; any exception is caught and ignored.
     */
    private fun stopPlayer() {
        try {
            player.pause()
        } catch (e: java.lang.Exception) {

        }
    }

    /**
     * Resets AudioHelper, then stops and releases the player; any exception is caught and ignored.
     */
    private fun releasePlayer() {
        try {
            AudioHelper.reset("")
            player.stop("")
            player.release()
        } catch (e: Exception) {

        }
    }

    /**
     * 1 and 2 release the player (used before a new invite or ring), 3 only pauses it (used on
     * answer, refusal or end), and other values do nothing.
     */
    private fun stopPlayerByType(type: Int) {
        when (type) {
            1, 2 -> releasePlayer()
            3 -> stopPlayer()
            else -> {}
        }
    }

    /**
     * Fires 65 seconds after the ring view appears unless hideLinkView removed it, and ignores the
     * invite.
     */
    private object ReceiveTimeoutRunnable : Runnable {
        override fun run() {
            ignoreInvite()
        }
    }

    /**
     * Fires 15 seconds after accepting unless dismissLoading removed it: closes the dialog, hides
     * the ring view while still in RECEIVE, then goes to IDLE.
     */
    private object AcceptTimeoutRunnable : Runnable {
        override fun run() {
            loadingDialog?.let {
                DialogHelper.dismiss(it)
            }
            ToastUtil.show(
                GlobalContext.getString(R.string.link_one2one_accept_timeout_tips)
            )
            hideLinkView()
            changeLinkType(LinkType.IDLE)
            videoCall = false
        }
    }
}
