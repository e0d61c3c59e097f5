/*
 * Runs the waiting screen shown while a match is being searched for. When the host calls
 * prepareMatching, a radar animation and looping background audio start, and match candidates
 * stream into a RollScreenLayout through LinkMatchAdapter. The adapter is fed by MatchViewModel's
 * matchInfoList, and its emptyCallback asks for more. stopMatching halts the flipper, animation
 * and audio; onDestroyView releases the player and the EventBus registration. The matchActive flag
 * is shared between these steps and gates whether audio may start.
 */
package com.galleza.soulmatch.link.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.MatchManager
import com.galleza.soulmatch.link.model.MatchInfoBean
import com.galleza.soulmatch.link.model.MatchItemBean
import com.galleza.soulmatch.link.model.MatchViewModel
import com.galleza.soulmatch.link.view.RollScreenLayout
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.loadAvatar
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.greenrobot.event.EventBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.floatwindow.audio.AudioPlayer
import app.floatwindow.audio.AudioPreloader
import app.cache.attachToView
import infra.app.core.component.network.NetworkStateEvent
import app.link.match.LinkMatchAdapter
import app.link.match.MatchItemHolder
import display.DisplayUtils
import app.log.Logger2
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.global.util.StatusBarUtil

/**
 * matchMode seeds currentMode, which is persisted under "match_mode" so a recreated fragment keeps
 * the mode it was last using.
 */
class MatchWaitingFragment(private val matchMode: Int = 1) : BaseFragment() {

    /**
     * Read once on first access, so later changes to the repository's user are not seen here;
     * loadCallingAvatar reads the repository afresh instead.
     */
    private val user: UserModelEntity? by lazy {
        UserModelRepositoryGlue.getInstance().user
    }

    /**
     * The factory builds MatchViewModel with no arguments, scoped to this fragment, so the same
     * instance survives view recreation.
     */
    private val speedMatchViewModel by viewModels<MatchViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return MatchViewModel() as T
            }
        }
    }

    private val rsAdapter by lazy {
        LinkMatchAdapter()
    }

    private val player by lazy {
        AudioPlayer()
    }

    /**
     * Set true only in prepareMatching and false in onDestroyView; playBackgroundVoice refuses to
     * start audio while it is false.
     */
    private var matchActive = false

    private var currentMode = matchMode

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let { currentMode = it.getInt("match_mode", currentMode) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("match_mode", currentMode)
    }

    /**
     * Placeholders are inserted only when the current user's gender is known and not 1; a missing
     * user counts as gender 1. The range end is fixed from the starting size, so a one-item list
     * [1] walks indices 0 and 2 and becomes [P, 1, P].
     */
    private fun List<MatchItemHolder>.padWithPlaceholders(): List<MatchItemHolder> {
        val userGender = UserModelRepositoryGlue.getInstance().peekUser()?.gender ?: 1
        if (isEmpty() || userGender == 1) {
            return toList()
        }
        val ret = toMutableList()
        // list -> [1, 2, 3, 4, 5]
        for (index in 0..ret.size + 2 step 2) {
            val placeholder = MatchItemHolder(0, null)
            ret.add(index, placeholder)
        }
        // result -> [P, 1, P, 2, P, 3, P, 4, 5]
        return ret.toList()
    }

    /**
     * Decoding is asynchronous, so the view is looked up again on completion and may by then be
     * null; decode errors are ignored.
     */
    private fun loadRadarAnimation() {
        val parser = SVGAParser(GlobalContext.getAppContext())
        parser.decodeFromAssets("svga/link_linking_wating.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {
            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                view?.findViewById<SVGAImageView>(R.id.callingRadar)?.setVideoItem(videoItem)
                view?.findViewById<SVGAImageView>(R.id.callingRadar)?.startAnimation()
            }
        })
    }

    /**
     * Does nothing without a view. Each call rebinds the sound icon's listener, which flips
     * between play and pause based on the player's current state, so the icon acts as a toggle.
     */
    private fun playBackgroundVoice(play: Boolean) {
        if (view?.findViewById<ImageView>(R.id.ivSound) == null) return
        if (matchActive.not() && play) return
        if (play) {
            // A fixed remote audio file, preloaded before it is handed to the player.
            val audioUrl = "http://img.audio-host.example/MTU3MDU4OTMwMDA1MCMgMTIjbXAz.mp3"
            AudioPreloader.preload(audioUrl)
            player.setUrl(audioUrl)
            player.play()
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(com.galleza.localmeet.R.drawable.bg_sound))
        } else {
            player.pause()
            requireView().findViewById<ImageView>(R.id.ivSound).setImageDrawable(context?.getDrawable(com.galleza.localmeet.R.drawable.bg_close_sound))
        }
        requireView().findViewById<ImageView>(R.id.ivSound).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                playBackgroundVoice(!player.isPlaying)
            }.attachToView(it)
        }
    }

    /**
     * matchActive must be set before playBackgroundVoice(true), or the audio would be refused.
     */
    fun prepareMatching() {
        Logger2.info(buildLogMessage("CallingFragment.prepareMatching()"))
        if (activity == null) return
        if (isDetached) return
        if (view == null) return
        matchActive = true
        playBackgroundVoice(true)
        loadRadarAnimation()
        startMatching()

    }

    /**
     * Makes the radar a square as wide as the screen.
     */
    private fun adjustRadarSize() {
        val iv = requireView().findViewById<SVGAImageView>(R.id.callingRadar)
        val lp = iv.layoutParams
        lp.width = DisplayUtils.getScreenWidth(context)
        lp.height = lp.width
        requireView().findViewById<SVGAImageView>(R.id.callingRadar).requestLayout()
    }

    private fun startMatching() {

        // Clearing earlier observers first keeps repeated prepareMatching calls from stacking
        // observers and adding each batch to the adapter more than once.
        speedMatchViewModel.matchInfoList.removeObservers(viewLifecycleOwner)
        speedMatchViewModel.matchInfoList.observe(viewLifecycleOwner, Observer { matchInfoBean: MatchInfoBean ->
            matchInfoBean.users?.map<MatchItemBean, MatchItemHolder> {
                MatchItemHolder(1, it)
            }?.toMutableList()?.padWithPlaceholders()
                ?.let(rsAdapter::addData)
        })

        // If the adapter still holds unshown items, only flipping is resumed; a network load
        // happens only when it is empty.
        if (rsAdapter.pendingCount() > 0) {
            if (requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).isFlipping.not()) {
                requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).startFlipping()
            }
        } else {
            speedMatchViewModel.loadMatchData(currentMode)
        }
    }

    /**
     * matchActive is left true here, so a later prepareMatching or a tap on the sound icon can
     * start audio again.
     */
    fun stopMatching() {
        if (activity == null) {
            return
        }
        if (isDetached) {
            return
        }
        if (view == null) {
            return
        }
        requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).stopFlipping()
        requireView().findViewById<SVGAImageView>(R.id.callingRadar).stopAnimation()
        playBackgroundVoice(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_calling, container, false)
    }

    /**
     * Undoes the EventBus registration from onViewCreated. Clearing matchActive stops any later
     * playBackgroundVoice(true) from playing on a released player.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        Logger2.debug("CallingFragment onDestroyView")
        EventBus.getDefault().unregister(this)
        player.release()
        matchActive = false
    }

    /**
     * EventBus delivers this on the main thread because of the onEventMainThread name. It only
     * logs a disconnect and does not stop matching.
     */
    fun onEventMainThread(event: NetworkStateEvent) {
        if (event.isConnected.not()) {
            Logger2.info(buildLogMessage("网络中断"))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Pushes the title area below the status bar.
        requireView().findViewById<Guideline>(R.id.title_guideline).setGuidelineBegin(
            StatusBarUtil.getStatusBarHeight(
                context
            )
        )

        adjustRadarSize()

        loadCallingAvatar()

        requireView().findViewById<ImageView>(R.id.backIcon).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                cancelCalling()
            }.attachToView(it)
        }

        requireView().findViewById<TextView>(R.id.backText).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Forwards to the back icon so both controls run the same cancelCalling path.
                requireView().findViewById<ImageView>(R.id.backIcon).performClick()
            }.attachToView(it)
        }

        // In mode 2 a user of gender 1 cannot leave the search running in the background.
        if (currentMode == 2 && user?.gender == 1) {
            requireView().findViewById<Button>(R.id.btnWaitBehind).visibility = View.GONE
        }

        // Unlike the back controls, this closes the activity without calling
        // MatchManager.finishMatch.
        requireView().findViewById<Button>(R.id.btnWaitBehind).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                activity?.finish()
            }.attachToView(it)
        }
        requireView().findViewById<RollScreenLayout>(R.id.viewFlipper).adapter = rsAdapter
        // When the adapter runs out of items, it reloads in the mode currently saved in
        // currentMode.
        rsAdapter.emptyCallback = {
            speedMatchViewModel.loadMatchData(currentMode)
        }


        EventBus.getDefault().register(this)
    }

    private fun loadCallingAvatar() {
        UserModelRepositoryGlue.getInstance().user?.let {
            requireView().findViewById<SafetySimpleDraweeView>(R.id.callingAvatar).loadAvatar(
                it.portrait, it.gender, true
            )
        }
    }

    /**
     * Ends the match in MatchManager before closing the activity.
     */
    private fun cancelCalling() {
        Logger2.debug("CallingFragment cancelCalling")
        MatchManager.finishMatch()
        activity?.finish()
    }
}
