/*
 * Drives the in-call screen of a one-to-one link: it shows the partner, the running timer, the
 * price, gift bubbles, a scrolling banner and the mute, speaker, hang-up and floating controls.
 * Most state is read from and written back to LinkAlertManager.linkModel, while the fragment's own
 * ViewModel supplies the price list and banner text. onViewCreated wires everything once, in a
 * fixed order, and onDestroyView detaches the manager hooks it set. The counter LiveData drives
 * the visible change from a waiting state to a running call through setTime.
 */
package com.galleza.soulmatch.link.fragment

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.galleza.localmeet.R
import com.galleza.soulmatch.GiftResourceManager
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.IMGiftContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.link.LinkOne2OneActivity
import com.galleza.soulmatch.link.track.LinkFinishTrack
import com.galleza.soulmatch.link.track.MatchLinkSendGiftSuccessTrack
import com.galleza.soulmatch.link.viewmodel.LinkOne2OneViewModel
import com.galleza.soulmatch.presenter.PGiftWall
import com.galleza.soulmatch.util.formatDuration
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.voice.component.MeetLiveComponent
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import kotlinx.android.synthetic.main.fragment_link_one2one.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import i.f.c.link.gift.GiftBubbleBean
import app.link.match.ClickListenerAdapter
import app.link.match.ObserverAdapter
import lib.app.main.link.track.sendTrack
import arch.viewmodel.SkipFirstObserver
import app.login.UserManager
import app.log.Logger2
import app.voice.util.DialogHelper
import app.click.ClickGuard
import rx.Subscription

class LinkOne2OneFragment : BaseFragment() {
    companion object {
        private const val ARG_FROM = "from"
        /**
         * Speaker and mute are stored under literal keys that readArguments reads back; from is
         * read later by initUi.
         */
        fun newInstance(from: Int, speaker: Boolean, mute: Boolean) =
                LinkOne2OneFragment().apply {
                    arguments = Bundle().apply {
                        putInt(ARG_FROM, from)
                        putBoolean("speaker_open", speaker)
                        putBoolean("mute_open", mute)
                    }
                }
    }

    /**
     * The factory takes no arguments, so the ViewModel needs nothing from the arguments or the
     * manager to be built.
     */
    private val viewModel by viewModels<LinkOne2OneViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return LinkOne2OneViewModel() as T
            }
        }
    }

    private var source = 0
    private var giftWall: PGiftWall? = null
    private var subscription: Subscription? = null
    private var speakerOn = true
    private var muted = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_link_one2one, container, false)
    }

    /**
     * Clearing the callback and the gift value stops a later view from receiving this view's name
     * callback or replaying the last gift, since LiveData hands its current value to each new
     * observer.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        LinkAlertManager.apply {
            userSimpleCallback = null
            giftLiveData.value = null
        }
        subscription?.unsubscribe()
        tvLinkBarrage?.clearAnimation()
    }

    /**
     * Order matters: initUi sets source before initGift reads it for buzId, and readArguments must
     * run before initAudioState uses the flags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initAudioState()
        loadBackground()
        initUi()
        initGift()
        initFinancial()
        initStatus(1)
    }

    private fun readArguments() {
        // Missing arguments fall back to speaker on and not muted.
        speakerOn = arguments?.getBoolean("speaker_open", true) ?: true
        muted = arguments?.getBoolean("mute_open", false) ?: false
    }

    @SuppressLint("")
    private fun initFinancial() {
        viewModel.userLinkFinancialLiveData.observe(viewLifecycleOwner, Observer { list ->
            val price = list?.firstOrNull { it.type == 0 }
            if (price != null) {
                oneMinOnPrice.isVisible = price.cost > 0
                oneMinOnPrice.text = price.cost.toString()
            } else {
                oneMinOnPrice.isVisible = false
            }
        })
        // When the partner is not known yet, the request is made later by the callback installed
        // in bindTaInfo.
        LinkAlertManager.linkModel?.taUser?.let { viewModel.requestLinkFinancial(it.id) }
    }

    private fun initAudioState() {
        // The first emission is skipped because the current headset state is handled right below.
        // On any later change, audioEnabled is set to false; the speaker switch is cleared only
        // when a headset connects.
        MeetLiveComponent.getHeadsetStatus().observe(viewLifecycleOwner, object : SkipFirstObserver<Boolean>() {
            override fun onSubsequentChange(t: Boolean?) {
                t?.let {
                    if (it) {
                        linkOne2OneSpeakerSwitch?.isSelected = !it
                    }
                    LinkAlertManager.linkModel?.audioEnabled = false
                }
            }
        })
        // The mute flag is written to ready, the same field toggleMute updates.
        LinkAlertManager.linkModel?.ready = muted
        linkOne2OneMute.isSelected = muted
        // A connected headset overrides the speaker argument. With speakerOn true and a headset
        // present, the switch stays off and audio stays disabled.
        if (MeetLiveComponent.getHeadsetStatus().value == true) {
            linkOne2OneSpeakerSwitch?.isSelected = false
            LinkAlertManager.linkModel?.audioEnabled = false
        } else {
            LinkAlertManager.linkModel?.audioEnabled = speakerOn
            linkOne2OneSpeakerSwitch?.isSelected = speakerOn
        }
    }

    private fun initGift() {
        GiftResourceManager.reqGiftWallList()
        ivGiftWallEntry.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.linkModel?.taUser?.id?.let {
                    giftWall?.updateReceiversView(it)
                }
            }.attachToView(v)
        }
        // The callback runs for each gift sent from the wall. It shows a bubble, notifies the
        // ViewModel and tracks the send, and it only does so when the partner is known.
        giftWall = PGiftWall(30000, linkGiftWallView, linkGiftWallView) {
            if (LinkAlertManager.linkModel?.taUser != null) {
                linkGiftBubble.pushGift(GiftBubbleBean(LinkAlertManager.linkModel!!.taUser!!.id, UserManager.ins().uid, it.msg))
                viewModel.notifyReceiverGiftSent(
                        LinkAlertManager.linkModel!!.taUser!!.id,
                        it.msg
                )

                sendTrack(MatchLinkSendGiftSuccessTrack(
                        UserManager.ins().uid.toString(),
                        LinkAlertManager.linkModel!!.taUser!!.id.toString(),
                        it.msg.giftId.toString(),
                        it.msg.giftName
                ))
            }
        }


        linkGiftWallView.pGiftWall = giftWall
        // source 1 gives 6 and any other value gives 7, which is why initUi must run first.
        linkGiftWallView.buzId = if (source == 1) 6 else 7
        // Incoming gifts are observed only if the partner id is known when the view is created.
        // Their bubble puts this user's uid first, which is the reverse of the sent-gift order
        // above.
        LinkAlertManager.linkModel?.taUser?.id?.let {
            val observer = object : Observer<IMGiftContent> {
                override fun onChanged(t: IMGiftContent?) {
                    if (LinkAlertManager.linkModel?.taUser != null && t != null) {
                        linkGiftBubble.pushGift(GiftBubbleBean(UserManager.ins().uid, LinkAlertManager.linkModel!!.taUser!!.id, t))
                    }
                }
            }
            LinkAlertManager.giftLiveData.observe(viewLifecycleOwner, observer)
        }
    }

    private fun loadBackground() {
        val bg = LinkAlertManager.linkModel?.taUser?.portrait
        if (bg != null) {
            // The partner portrait, blurred, becomes the background. With no portrait, the
            // background is left untouched.
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bg))
                    .setPostprocessor(IterativeBoxBlurPostProcessor(6, 6))
                    .build()
            linkOne2OneBg.setImageRequest(request)
        }
    }

    private fun initStatus(status: Int) {

    }

    private fun initUi() {
        source = arguments?.getInt(ARG_FROM, 0) ?: 0

        bindTaInfo()

        linkOne2OneMute.setOnClickListener(ClickListenerAdapter(this::toggleMute))
        linkOne2OneHangUp.setOnClickListener(ClickListenerAdapter(this::hangup))
        linkOne2OneSpeakerSwitch.setOnClickListener(ClickListenerAdapter(this::toggleSpeaker))
        // The screen collapses to the floating view and carries over the current speaker and mute
        // state. It then opens the message list with the partner and finishes the host activity.
        // With no partner id, only the floating view is shown.
        toFloating.setOnClickListener { clickedView ->
            if (ClickGuard.isFastClick(clickedView)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                LinkAlertManager.showLinkingView(isSpeakerOn(), isMuted())
                LinkAlertManager.linkModel?.taUser?.id?.let {
                    IMMessageListActivity.MessageListLauncher(requireActivity(), it, "").start()
                    requireActivity().finish()
                }
            }.attachToView(clickedView)
        }

        LinkAlertManager.linkModel?.unstable?.observe(viewLifecycleOwner, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                t?.let {
                    // The stability tip becomes invisible when unstable is false and visible when
                    // it is true; a null value changes nothing.
                    linkOne2OneNetStabilityTips.isInvisible = !it
                }
            }
        })

        LinkAlertManager.linkModel?.counter?.observe(viewLifecycleOwner, ObserverAdapter(this::setTime))
    }

    private fun bindTaInfo() {
        val ta = LinkAlertManager.linkModel?.taUser
        if (ta != null) {
            linkOne2OneTaAvatar.loadAvatar(ta.portrait, ta.gender, true)
            linkOne2OneTaName.text = ta.nick
        } else if (LinkAlertManager.userSimpleCallback == null) {
            LinkAlertManager.userSimpleCallback = {
                linkOne2OneTaName.text = it.nick
                linkOne2OneTaAvatar.loadAvatar(it.portrait, it.gender, true)
                // the caller learns who answers only now: the per-minute price follows
                viewModel.requestLinkFinancial(it.id)
            }
        }
        LinkAlertManager.linkModel?.taResult?.observe(viewLifecycleOwner, object : Observer<Int> {
            override fun onChanged(t: Int?) {
                t?.let {
                    // A taResult above 50 starts the partner's talking wave; 50 or below stops it.
                    if (it > 50) {
                        linkOne2OneTaTalkingWave?.start()
                    } else {
                        linkOne2OneTaTalkingWave?.stop()
                    }
                }
            }
        })
    }

    fun isMuted() = linkOne2OneMute?.isSelected ?: false

    /**
     * The selection state of the switch is the single source for the speaker flag, both here and
     * in toggleSpeaker.
     */
    fun isSpeakerOn() = linkOne2OneSpeakerSwitch.isSelected

    fun toggleMute(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // Selected means muted. The new state is mirrored to linkModel.ready.
        view.isSelected = !view.isSelected
        LinkAlertManager.linkModel?.ready = view.isSelected
        Logger2.i(buildLogMessage("mute: " + view.isSelected))
    }

    fun toggleSpeaker(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // While a headset is connected, taps are ignored, which matches initAudioState keeping the
        // speaker off.
        if (MeetLiveComponent.isHeadsetConnected()) {
            return
        }
        view.isSelected = !view.isSelected
        LinkAlertManager.linkModel?.audioEnabled = view.isSelected
        Logger2.i(buildLogMessage("speaker: " + view.isSelected))
    }

    fun hangup(view: View) {
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // While the invite is still pending, hanging up stops it and leaves at once with no
        // confirmation and no finish track. Finishing happens only if the context is a
        // LinkOne2OneActivity.
        if (LinkAlertManager.isInviting) {
            LinkAlertManager.stopInvite()
            (requireContext() as? LinkOne2OneActivity)?.finishAndReturn()
        } else {
            showHangupDialog()
        }
    }

    private fun showHangupDialog() {
        InkeDialogTwoButton(context).apply {
            hideTitle()
            setContentText("相遇不易，确认不继续聊一会吗？")
            setConfirmText("")
            setConfirmTextColor(resources.getColor(R.color.black))
            setCancelText("")
            setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                override fun onConfirm(btn: InkeDialogTwoButton?) {
                    DialogHelper.dismiss(btn)
                    // On confirm, the link is ended before the finish is tracked, and then the
                    // screen closes.
                    LinkAlertManager.endLinking()
                    reportLinkFinish()
                    (requireContext() as? LinkOne2OneActivity)?.finishAndReturn()
                }

                override fun onCancel(btn: InkeDialogTwoButton?) {
                    DialogHelper.dismiss(btn)
                }

            })
        }.also(DialogHelper::show)
    }



    @SuppressLint("")
    private fun setTime(time: Int) {
        // Negative ticks are ignored. The first non-negative tick swaps the tips for the timer and
        // shows the gift entry and the bubbles.
        if (time < 0) {
            return
        }
        if (linkOne2OneTips.isShown) {
            linkOne2OneTime.isVisible = true
            linkOne2OneTips.isInvisible = true
        }

        ivGiftWallEntry.isVisible = true

        if (tvLinkTimeTips.isShown) {
            tvLinkTimeTips.visibility = View.GONE
        }

        linkGiftBubble.isVisible = true


        linkOne2OneTime.text = formatDuration(time)
        // The banner starts once, on the first tick where it is hidden and marqueeContent is
        // non-empty. post defers the start until tvLinkBarrage has been laid out.
        if (!tvLinkBarrage.isVisible) {
            val match = viewModel.marqueeContent
            if (!match.isNullOrEmpty()) {
                tvLinkBarrage.isVisible = true
                tvLinkBarrage.post(object : Runnable {
                    override fun run() {
                        loopAnimateBarrage(viewModel.marqueeContent!!)
                    }
                })
            }
        }
    }

    fun reportLinkFinish() {
        val taId = LinkAlertManager.linkModel?.taUser?.id ?: 0
        val liveId = LinkAlertManager.linkModel?.liveId ?: ""
        // source 1 is reported as type 3 and every other source as type 2. A missing partner or
        // live id falls back to 0 or an empty string.
        val type = if (source == 1) 3 else 2
        sendTrack(LinkFinishTrack(taId, liveId, 1, type, "用户主动挂断"))
    }

    fun loopAnimateBarrage(barrage: String) {
        Logger2.d(buildLogMessage("loopAnimateBarrage():barrage = $barrage"))
        // The banner start is posted, so it can run after the view is gone; these guards return
        // early in that case.
        if (view == null) return
        if (isDetached) return

        val animateTarget = tvLinkBarrage ?: return
        animateTarget.clearAnimation()
        if (barrage.isBlank()) return
        // Without a layout no width can be measured, so nothing is shown. For example, text
        // measuring 200.4 px with 12 px padding on each side gives 224.4, and adding 0.5 truncates
        // to 224.
        if (tvLinkBarrage.layout != null) {
            val width = tvLinkBarrage.layout.paint.measureText(barrage) + tvLinkBarrage.paddingStart + tvLinkBarrage.paddingEnd
            Logger2.d(buildLogMessage("loopAnimateBarrage():width = $width"))
            animateTarget.layoutParams.width = (width + 0.5f).toInt()
            tvLinkBarrage.text = barrage
            val animation = AnimationUtils.loadAnimation(requireContext(), R.anim.anim_link_barrage_loop)
            // The animation's duration is replaced with 15 seconds, whatever the resource sets.
            animation.duration = 15 * 1000L
            tvLinkBarrage.startAnimation(animation)
        }
    }

}
