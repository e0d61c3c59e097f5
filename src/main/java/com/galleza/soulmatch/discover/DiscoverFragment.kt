/*
 * Hosts the discover screen: a two-page tab pager, voice and video match buttons, shortcuts to the
 * voice card feed and group chat, and a gender filter dialog. The lazily built fragments list is
 * the shared state: the adapter, the tab titles, the playback callbacks, the permission callback
 * and the filter dialog all index or iterate it, so its order defines positions. onViewCreated
 * wires the click handlers, then builds tabs and starts the SVGA animations, and only after a
 * view.post does it subscribe to MatchManager's voice and video match states. Those states swap
 * each button's image and waiting group, while resume and pause toggle publicScreenView
 * visibility.
 */
package com.galleza.soulmatch.discover

import com.galleza.soulmatch.GroupChatActivity
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.galleza.localmeet.R
import com.galleza.soulmatch.ImComponent
import com.galleza.soulmatch.VoiceCardFeedActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.link.MatchManager
import com.galleza.soulmatch.link.model.MatchState
import com.galleza.soulmatch.link.track.ClickVideoMatchTrack
import com.galleza.soulmatch.link.track.ClickVoiceMatchTrack
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.floatwindow.PermissionCallback
import app.floatwindow.PlaybackController
import app.tabs.TabPage
import lib.app.main.link.track.sendTrack
import app.cache.attachToView
import app.user.live.UserLiveDataHelper
import app.login.UserManager
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import common.core.permission.PermissionChecker
import app.log.Logger2
import app.common.lib.util.display.statusbar.StatusBarHelper
import permission.PermissionHelper
import kotlinx.android.synthetic.main.fragment_discover.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DiscoverFragment : BaseFragment(), PlaybackController, PermissionCallback {

    /**
     * Forwards to onShow of whichever TabPage the pager currently shows.
     */
    override fun play() {
        fragments[discoverViewPager.currentItem].onShow()
    }

    override fun pause() {
        // Does not touch the pages; it only asks ImComponent for strangers.
        ImComponent.INSTANCE.requestStrangers()
    }

    /**
     * After the default handling, muted starts both waiting-text animations and unmuted stops
     * them, so these views must already be inflated when this is called.
     */
    override fun setMuted(isMuted: Boolean) {
        PlaybackController.Defaults.setMuted(this, isMuted)
        if (isMuted) {
            tvWaitVoiceMatch.startAnimation()
            tvWaitVideoMatch.startAnimation()
        } else {
            tvWaitVoiceMatch.stopAnimation()
            tvWaitVideoMatch.stopAnimation()
        }
    }

    /**
     * The factory ignores modelClass and always builds a no-argument DiscoverViewModel, which is
     * why the cast is unchecked.
     */
    private val viewModel: DiscoverViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return DiscoverViewModel() as T
            }
        }
    }

    /**
     * Acts only if location permissions are now held, whatever perms were granted, and then calls
     * onHide on the last page; with the two pages in fragments that is index 1,
     * DiscoverNearByFragment.
     */
    override fun onPermissionsGranted(perms: MutableList<String>) {
        if (PermissionHelper.hasLocationPermissions()) {
            fragments[adapter.count - 1].onHide()
        }
    }

    override fun onPermissionsDenied(perms: MutableList<String>) {
        // PermissionCallback's own handling of a denial does nothing
    }

    /**
     * Tab label whose look follows its selected state rather than being set by the tab layout.
     */
    class DiscoverTabItem @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : AppCompatTextView(context, attrs, defStyleAttr) {
        init {
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            // Tabs sit 30dp apart with a 4dp bottom margin; the label fills the tab height and is
            // drawn at the bottom center.
            params.marginEnd = 30.dpToPxInt()
            params.bottomMargin = 4.dpToPxInt()
            layoutParams = params
            gravity = Gravity.CENTER or Gravity.BOTTOM
            typeface = Typeface.DEFAULT_BOLD
            includeFontPadding = false
            maxLines = 1
            isSingleLine = true
        }

        /**
         * Runs whenever the view's drawable state changes, including selection, so a selected tab
         * shows inke_color_100 at 24sp and others inke_color_72 at 18sp; setTextSize(float) takes
         * scaled pixels.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            if (isSelected) {
                setTextColor(resources.getColor(R.color.inke_color_100))
                setTextSize(24F)
            } else {
                setTextColor(resources.getColor(R.color.inke_color_72))
                setTextSize(18F)
            }
        }
    }

    /**
     * Inner class so it can read the fragment's own fragments list; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the page in view is moved to the resumed state.
     */
    @SuppressLint("WrongConstant")
    inner class DiscoverPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        /**
         * Page count and page content both come from fragments, so adding a TabPage there adds a
         * page and a tab.
         */
        override fun getCount(): Int = fragments.size

        override fun getItem(position: Int): Fragment {
            return fragments[position].fragment
        }
    }

    /**
     * Adds the status bar height as top padding and keeps the layout's other three paddings.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_discover, container, false).apply {
            val statusPadding = StatusBarHelper.getStatusBarHeight(context)
            setPadding(paddingLeft, statusPadding, paddingRight, paddingBottom)
        }
    }

    /**
     * Mirrors onResume: the public screen view is marked hidden while the fragment is paused.
     */
    override fun onPause() {
        super.onPause()
        publicScreenView.setVisibleStatus(false)
    }

    /**
     * Calls onHide on the current page each time the fragment resumes, then marks the public
     * screen view visible.
     */
    override fun onResume() {
        super.onResume()
        fragments[discoverViewPager.currentItem].onHide()
        publicScreenView.setVisibleStatus(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //提前初始化ViewModel
        viewModel

        // Each handler drops taps that ClickGuard reports as too fast, then does its work in a
        // main-thread coroutine whose job is handed to attachToView together with the clicked
        // view.
        discoverAllFilter.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                showSelectGender()
            }.attachToView(it)
        }

        // Sends the voice click track with the current uid, then starts match type 1 if audio
        // permissions are held, or else requests them with request code 100; both paths do nothing
        // when the fragment has no activity.
        discoverMatchVoice.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserManager.ins().uid.toString().run {
                    sendTrack(ClickVoiceMatchTrack(this))
                }

                val audioPerms = PermissionHelper.audioPermissions
                if (PermissionChecker.hasPermissions(*audioPerms)) {
                    activity?.also { activity ->
                        MatchManager.startMatch(activity, 1)
                    }
                } else {
                    activity?.also { activity ->
                        ActivityCompat.requestPermissions(
                            activity,
                            audioPerms,
                            100
                        )
                    }
                }
            }.attachToView(it)
        }

        // Same flow as the voice button but with camera permissions and match type 2; the request
        // code is also 100, so a result handler cannot tell the two requests apart by code.
        discoverMatchVideo.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserManager.ins().uid.toString().run {
                    sendTrack(ClickVideoMatchTrack(this))
                }

                val cameraPerms = PermissionHelper.cameraPermissions
                if (PermissionChecker.hasPermissions(*cameraPerms)) {
                    activity?.also { activity ->
                        MatchManager.startMatch(activity, 2)
                    }
                } else {
                    activity?.also { activity ->
                        ActivityCompat.requestPermissions(
                            activity,
                            cameraPerms,
                            100
                        )
                    }
                }

            }.attachToView(it)
        }

        discoverVoiceCardFeed.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                it.context.also { context ->
                    VoiceCardFeedActivity.Builder(context).start()
                }
            }.attachToView(it)
        }

        discoverGroupChat.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener

            GlobalScope.launch(Dispatchers.Main) {
                GroupChatActivity.gotoGroupChat(it.context)
            }.attachToView(it)
        }

        // Tabs are set up before the match observers are attached.
        initTabs()
        initSVGA()

        // Observation is deferred until the view has been laid out; observeMatchState must cope
        // with running after the view is gone.
        view.post {
            observeMatchState()
        }
    }

    //初始化SVGA
    private fun initSVGA() {
        // One parser decodes both asset animations.
        val svgaParser = SVGAParser(GlobalContext.getApplication())

        // The video animation waits for the user to load once: gender 1 picks the female asset and
        // any other value the male one, and a missing user means no video animation is started.
        UserLiveDataHelper.getUserOnce(UserModelRepositoryGlue.getInstance(), this, Observer {
            val user = it?.user ?: return@Observer
            val useFemaleAnimation = user.gender == 1
            svgaParser.decodeFromAssets(if (useFemaleAnimation) "svga/video_match_female.svga" else "svga/video_match_male.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        Logger2.log("DiscoverFragment.initSVGA() parse video_match.svga done!")
                        // The safe calls skip the update when the synthetic view lookup yields
                        // null, as when the parse finishes after the view is destroyed.
                        discoverMatchVideoSVGA?.setVideoItem(videoItem)
                        discoverMatchVideoSVGA?.startAnimation()
                    }

                    override fun onError() {
                        Logger2.log("DiscoverFragment.initSVGA() parse video_match.svga error!")
                    }
                })
        })

        // The voice animation does not depend on the user, so it is decoded straight away, in
        // parallel with the user lookup.
        svgaParser.decodeFromAssets("svga/voice_match.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                Logger2.log("DiscoverFragment.initSVGA() parse voice_match.svga done!")
                discoverMatchVoiceSVGA?.setVideoItem(videoItem)
                discoverMatchVoiceSVGA?.startAnimation()
            }

            override fun onError() {
                Logger2.log("DiscoverFragment.initSVGA() parse voice_match.svga error!")
            }
        })

    }

    private fun initTabs() {
        // Each tab is a DiscoverTabItem titled from the TabPage at the same position.
        discoverTabLayout.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(
                container: ViewGroup,
                position: Int,
                adapter: PagerAdapter
            ): View {
                return DiscoverTabItem(container.context).also {
                    it.text = fragments[position].title
                }
            }
        })
        discoverTabLayout.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                discoverViewPager.currentItem = position
            }
        })
        discoverTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Selecting a page calls onHide on the newly selected TabPage, the same call onResume
            // makes for the current page.
            override fun onPageSelected(position: Int) {
                fragments[position].onHide()
            }
        })

        discoverViewPager.adapter = adapter
        // Keeps every page alive: with 2 pages the limit is 1, so the neighbor of either page is
        // never destroyed.
        discoverViewPager.offscreenPageLimit = adapter.count - 1
        // setViewPager needs the adapter to be set first, because the tab views are created from
        // the adapter's pages.
        discoverTabLayout.setViewPager(discoverViewPager)
    }

    //监听状态变化
    private fun observeMatchState() {
        // Fragment.getViewLifecycleOwner throws IllegalStateException when there is no view, which
        // can happen because this runs from a posted runnable; the catch turns that into a silent
        // skip.
        val lifecycleOwner = try{ viewLifecycleOwner }catch (e: IllegalStateException){ null }
        if (lifecycleOwner != null) {
            // Any state other than MATCH_ING, including null, restores the normal voice image and
            // hides the waiting group.
            MatchManager.voiceMatchState.observe(lifecycleOwner, Observer { state ->
                when (state) {
                    MatchState.MATCH_ING -> {
                        //语音聊天等待中
                        gpWaitVoiceMatch.visibility = View.VISIBLE
                        discoverMatchVoice.setActualImageResource(R.mipmap.icon_voice_matching)
                    }
                    else -> {
                        //语音聊天状态正常
                        gpWaitVoiceMatch.visibility = View.GONE
                        discoverMatchVoice.setActualImageResource(R.mipmap.icon_voice_match_normal)
                    }
                }
            })
            // In the MATCH_ING case the avatar, button image, SVGA view and waiting group change
            // only when peekUser returns a user; with no cached user the video UI keeps its
            // previous look.
            MatchManager.videoMatchState.observe(lifecycleOwner, Observer { state ->
                when (state) {
                    MatchState.MATCH_ING -> {
                        //视频聊天等待中
                        UserModelRepositoryGlue.getInstance().peekUser()?.also { user ->
                            ivVideoMatchingMe.loadAvatar(user.portrait, user.gender, true)
                            discoverMatchVideo.setActualImageResource(R.mipmap.icon_video_matching)
                            discoverMatchVideoSVGA.visibility = View.INVISIBLE
                            gpWaitVideoMatch.visibility = View.VISIBLE
                        }
                    }
                    else -> {
                        //视频聊天状态正常
                        discoverMatchVideo.setActualImageResource(R.mipmap.icon_video_match_normal)
                        // Leaving MATCH_ING shows the SVGA view again and hides the waiting group,
                        // undoing the changes made while matching.
                        discoverMatchVideoSVGA.visibility = View.VISIBLE
                        gpWaitVideoMatch.visibility = View.GONE
                    }
                }
            })
        }
    }

    /**
     * Opens the filter only when the activity exists and is neither finishing nor destroyed.
     */
    private fun showSelectGender() {
        activity?.also {
            if (!it.isFinishing && !it.isDestroyed) {
                val gender = viewModel.discoverGender
                // Inside the callback, it is the chosen gender, which shadows the activity;
                // picking the current gender returns early, so pages reload only after a real
                // change.
                DiscoverFilterDialog(it, gender) {
                    if (gender == it) return@DiscoverFilterDialog
                    viewModel.discoverGender = it
                    // Every page gets onShow, not just the visible one, so both lists can refresh
                    // for the new gender stored in the view model.
                    fragments.forEach {
                        it.onShow()
                    }
                }.show()
            }
        }
    }

    /**
     * Order is fixed: index 0 is DiscoverListFragment and index 1 is DiscoverNearByFragment, which
     * the adapter.count - 1 lookup in onPermissionsGranted relies on.
     */
    private val fragments: List<TabPage> by lazy {
        listOf(DiscoverListFragment(), DiscoverNearByFragment())
    }

    /**
     * Built from childFragmentManager so the page fragments are children of this fragment; lazy,
     * so it is first created in initTabs.
     */
    private val adapter: DiscoverPagerAdapter by lazy { DiscoverPagerAdapter(childFragmentManager) }
}
