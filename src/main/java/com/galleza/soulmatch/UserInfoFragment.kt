/*
 * Shows a user's profile page: a photo banner under a collapsing toolbar, an info list, and, when
 * viewing someone else, follow, chat and call buttons. Most state lives in the activity-scoped
 * UserInfoViewModel, which this fragment observes for the user model, album and footer flag. The
 * root view is inflated once and reused, and hasBoundView ensures the observers and requests set
 * up in onViewCreated run only on the first view creation. Intimacy, call prices and block status
 * are fetched over the network and kept in fields that the click listeners read when they open
 * dialogs or start a call.
 */
package com.galleza.soulmatch

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.ApiLinkFinancialBean
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.user.charge.UserChargeDialog
import com.galleza.soulmatch.util.requestApiWithLifecycle
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.view.CenterBaseDialog
import com.galleza.soulmatch.view.MessagePhoneDialog
import com.galleza.soulmatch.view.SmartRefreshLayoutCustom
import com.galleza.soulmatch.view.UserInfoBannerView
import com.galleza.soulmatch.view.UserInfoView
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout

import app.floatwindow.ListEntry
import app.model.schema.Relation
import app.user.live.UserLiveDataHelper
import app.http.api.UserRelationApi
import i.f.c.link.api.CallingApi
import app.login.UserManager
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.log.Logger2
import app.base.kit.common.ui.screen.StatusBarHeight
import app.global.ToastUtil
import app.context.AppContext
import app.network.intercept.ApiResult

import kotlin.math.abs
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiUserIntimacyBeanNew
import androidx.lifecycle.lifecycleScope
import app.http.api.UserApi
import com.galleza.soulmatch.view.VideoLinkTipView
import com.galleza.soulmatch.view.VoiceSignatureView

class UserInfoFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment in the same activity shares the user id, user info
     * and album held here.
     */
    val viewModel: UserInfoViewModel by activityViewModels { ViewModelProvider.NewInstanceFactory() }

    private var rootView: View? = null
    /**
     * Set at the end of the first onViewCreated. Later view creations reuse rootView and only
     * re-add the offset listener that onDestroyView removed.
     */
    private var hasBoundView: Boolean = false

    private var intimacyLiveData: LiveData<UserIntimacyWrapper>? = null
    var intimacyValue: Int = 0
    /**
     * Used as the call threshold until requestUserIntimacy delivers the server value through
     * intimacyCallback.
     */
    var intimacyThreshold: Int = 30
    /**
     * Assigned in initUserInfo, so an intimacy response that arrives before then is dropped.
     */
    private var intimacyCallback: ((Int, Int) -> Unit)? = null
    var blockReport: PBlockReport? = null

    private val photoItems = mutableListOf<ListEntry>()
    private var avatarItem: ListEntry? = null
    /**
     * Created once per fragment instance and kept across view recreations, so initUserInfo
     * detaches it from any previous parent before adding it again.
     */
    private val bannerView by lazy {
        UserInfoBannerView(requireContext()).apply {
            type = "dy"
            ratio = 1.1432927f
            setData(emptyList())
        }
    }
    /**
     * Switches the title bar between a dark-on-light collapsed style and a light-on-image expanded
     * style as the app bar scrolls.
     */
    private val appBarListener = AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
        if (isDetached) {
            return@OnOffsetChangedListener
        }
        if (view == null) {
            return@OnOffsetChangedListener
        }

        val offset = abs(verticalOffset).toFloat()
        // The collapse fraction: 0 when fully expanded, 1 when fully collapsed. For example, an
        // offset of -120 with a scroll range of 300 gives 0.4.
        val normal = offset / appBarLayout.totalScrollRange

        // Only a fraction above 0.4 counts as collapsed, so at exactly 0.4 the expanded branch
        // runs and sets the background alpha to 0.4.
        if (normal > 0.4) {
            //toolbar折叠
            requireView().findViewById<TextView>(R.id.barTitle).setTextColor(resources.getColor(R.color.black))
            requireView().findViewById<TextView>(R.id.barUserId).setTextColor(resources.getColor(R.color.black))
            requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = true
            requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.back_black)
            requireView().findViewById<View>(R.id.userInfoDivider).visibility = View.VISIBLE
            activity?.let {
                val helper = StatusBarHelper.with(it)
                helper.setLightStatusBar(true)
                helper.apply()
            }
            requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = 1f
        } else {
            //toolbar展开
            requireView().findViewById<TextView>(R.id.barTitle).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<TextView>(R.id.barUserId).setTextColor(resources.getColor(R.color.white))
            requireView().findViewById<ImageView>(R.id.barBack).setImageResource(R.mipmap.back_white)
            requireView().findViewById<ImageView>(R.id.userInfoMore).isSelected = false
            requireView().findViewById<View>(R.id.userInfoDivider).visibility = View.INVISIBLE
            activity?.let {
                val helper = StatusBarHelper.with(it)
                helper.setLightStatusBar(false)
                helper.apply()
            }
            // Below the threshold the title bar background fades in with the scroll fraction, so
            // it is transparent when fully expanded.
            requireView().findViewById<View>(R.id.userInfoTitleBarBg).alpha = normal
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The inflated layout is cached so that a view recreated after onDestroyView keeps its
        // widgets and the state already bound to them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_user_info, container, false)
        }
        return requireNotNull(rootView)
    }

    override fun onDestroyView() {
        // The listener touches requireView(), so it has to be removed before the view goes away.
        // onViewCreated adds it back when hasBoundView is set.
        view?.findViewById<AppBarLayout?>(R.id.userInfoAppBar)
            ?.removeOnOffsetChangedListener(appBarListener)

        // Resets the shared UserInfoView cache so that the next time the info list is shown it
        // starts at the first page and can refresh again.
        UserInfoView.cache.pageIndex = 0
        UserInfoView.cache.canRefresh = true
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (isDetached) {
            return
        }
        if (this.view == null) {
            return
        }
        // On a recreated view only the app bar listener is re-attached. The observers were
        // registered with the fragment as owner, so they are still active.
        if (hasBoundView) {
            requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar).addOnOffsetChangedListener(appBarListener)
            return
        }
        // initUserInfo has to run before initWatchOther. It sets intimacyCallback and mounts the
        // banner, and initWatchOther may then start the intimacy request.
        initTitleBar()
        initUserInfo()
        initWatchOther()
        bindSwipeRefresh()
        loadUserDiamond()

        // Pull-to-refresh is turned off, and a drag rate of 0 stops any drag from moving the
        // content.
        requireView().findViewById<SmartRefreshLayoutCustom>(R.id.swiprefreshlayout).run {
            setEnableRefresh(false)
            setDragRate(0f)
        }

        viewModel.loadFollowState(this)
        // The gifts the user received, for the gift row of the info list and the gift wall.
        viewModel.reqGiftInfo()
        // The user's likes and voice signature, family and share data.
        loadUserAggregation()

        showFootView()
        hasBoundView = true
    }

    /**
     * Hands the refresh layout to the info list. If the list has not been created yet, the
     * hand-off is posted to run after the current message-queue work.
     */
    private fun bindSwipeRefresh() {
        val swipeRefreshLayoutCustom =
            requireView().findViewById<SmartRefreshLayoutCustom>(R.id.swiprefreshlayout)
        requireView().findViewById<UserInfoView>(R.id.userInfoView)?.setSwipeRefreshLayout(
            swipeRefreshLayoutCustom
        )
            // The info list is a page of UserInfoSubPage's pager, made at its first layout.
            ?: requireView().post {
                view?.findViewById<UserInfoView>(R.id.userInfoView)?.setSwipeRefreshLayout(swipeRefreshLayoutCustom)
            }
    }

    /**
     * Puts the content below the status bar and sizes the collapsed toolbar to the status bar
     * height plus the title bar height. For example, 72 px + 132 px gives a minimum height of 204
     * px, which also becomes the height of titleMask.
     */
    @SuppressLint("SetTextI18n")
    private fun initTitleBar() {
        if (isDetached) {
            return
        }
        if (view == null) {
            return
        }
        requireView().findViewById<AppBarLayout>(R.id.userInfoAppBar).addOnOffsetChangedListener(appBarListener)
        requireView().findViewById<ImageView>(R.id.barBack).setOnClickListener(TitleBarBackListener(this))
        // The navigate action on the more button is only for one's own profile. initWatchOther
        // gives the button a menu action when viewing another user.
        if (!viewModel.isWatchOther) {
            requireView().findViewById<ImageView>(R.id.userInfoMore)
                .setOnClickListener(TitleBarNavigateListener(this))
        }

        val guinderlineTop = StatusBarHeight.get(requireContext())
        requireView().findViewById<Guideline>(R.id.userInfoGuideline)
            .setGuidelineBegin(guinderlineTop)
        val toolBarHeight = guinderlineTop + resources.getDimensionPixelOffset(R.dimen.title_bar_height)
        requireView().findViewById<CollapsingToolbarLayout>(R.id.userInfoToolBarLayout).minimumHeight =
            toolBarHeight
        requireView().findViewById<View>(R.id.titleMask).layoutParams.height =
            toolBarHeight
    }

    /**
     * Registers the user-info, footer and album observers and mounts the banner. Because the
     * observers are tied to the fragment lifecycle, this must run only once per fragment, which
     * hasBoundView ensures.
     */
    @SuppressLint("SetTextI18n")
    private fun initUserInfo() {
        if (isDetached) {
            return
        }
        if (view == null) {
            return
        }
        // From here on, onResume's intimacy request can store its value and threshold in the
        // fields.
        intimacyCallback = ::onIntimacyCallback
        // Observed for the fragment's life: the view comes back bound (hasBoundView) after an edit page.
        viewModel.userInfo.observe(this, object : Observer<UserModelEntity?> {
            override fun onChanged(userModel: UserModelEntity?) {
                if (isDetached) {
                    return
                }
                if (userModel != null) {
                    requireView().findViewById<TextView>(R.id.barTitle).text =
                        (viewModel.userInfo.value?.nick ?: "").trimSpecial()
                    requireView().findViewById<TextView>(R.id.barUserId).text =
                        ("UID: " + viewModel.userId).trimSpecial()
                    // addAvatarItem replaces the previous avatar at entry 0, so the avatar is
                    // always entry 0 and any album photos follow it.
                    addAvatarItem(userModel.portrait, userModel.gender)
                    setBannerData(photoItems)
                } else {
                    Logger2.debug(buildLogMessage("UserInfoFragment: userModel is null"))
                }
            }
        })
        // A true footer flag starts the loading animation, and false or null hides it.
        viewModel.showFooter.observe(this, object : Observer<Boolean?> {
            override fun onChanged(show: Boolean?) {
                if (show == true) {
                    showFootView()
                } else {
                    hideFootView()
                }
            }
        })

        // The cast assumes that the banner's only possible parent is the RelativeLayout it is
        // added to on the next line.
        bannerView.parent?.let {
            (it as RelativeLayout).removeView(bannerView)
        }
        requireView().findViewById<RelativeLayout>(R.id.reUserInfoBannerView).addView(bannerView)
        observeAlbum()
    }

    /**
     * Lays out the bottom action bar. For one's own profile it stops after hiding the bar; for
     * another user it also wires follow state, the buttons, the block/report helper, intimacy and
     * the call tip.
     */
    private fun initWatchOther() {
        val swipeRefreshLayoutCustom =
            requireView().findViewById< SmartRefreshLayoutCustom>(R.id.swiprefreshlayout)
        val lp = swipeRefreshLayoutCustom.layoutParams as RelativeLayout.LayoutParams

        // The bottom margin is 0 in both branches; only the visibility of the action bar differs.
        if (!viewModel.isWatchOther) {
            requireView().findViewById<RelativeLayout>(R.id.userInfoOther).visibility = View.GONE
            lp.bottomMargin = dpToPxInt(0)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.userInfoOther).visibility = View.VISIBLE
            lp.bottomMargin = dpToPxInt(0)
        }
        requireView().findViewById< SmartRefreshLayoutCustom>(R.id.swiprefreshlayout).layoutParams =
            lp
        if (isDetached) {
            return
        }
        if (!viewModel.isWatchOther) {
            return
        }
        if (!viewModel.isWatchOther) {
            lp.bottomMargin = dpToPxInt(0)
            requireView().findViewById<RelativeLayout>(R.id.userInfoOther).visibility = View.GONE
        } else {
            lp.bottomMargin = dpToPxInt(0)
            requireView().findViewById<RelativeLayout>(R.id.userInfoOther).visibility = View.VISIBLE
        }

        requireView().findViewById< SmartRefreshLayoutCustom>(R.id.swiprefreshlayout).layoutParams =
            lp

        // Keeps the follow button's selected state and label in step with the stored relation
        // between the current user and this user.
        UserLiveDataHelper.getRelation(viewModel.me, viewModel.userId, this,
            object : Observer<UserRelationWrapper> {
                override fun onChanged(wrapper: UserRelationWrapper?) {
                    if (wrapper != null) {
                        if (isDetached) {
                            return
                        }
                        val relation = Relation(wrapper.relation.relation)
                        requireView().findViewById<LinearLayout>(R.id.userInfoFollow).isSelected =
                            relation.isFollowing
                        requireView().findViewById<TextView>(R.id.userInfoFollowText).text =
                            if (relation.isFollowing) "已关注" else "关注"
                    }
                }
            })
        requireView().findViewById<LinearLayout>(R.id.userInfoFollow)
            .setOnClickListener(FollowClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.userInfoLink)
            .setOnClickListener(IntimacyClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.llVideoChat)
            .setOnClickListener(VideoChatClickListener(this))
        requireView().findViewById<LinearLayout>(R.id.userInfoMsg)
            .setOnClickListener(ChatClickListener(this))
        requireView().findViewById<ImageView>(R.id.userInfoMore).setImageResource(R.drawable.selector_user_info_more)
        // Created here so that onResume can reload block status. It stays null on one's own
        // profile, so that reload is skipped there.
        blockReport = PBlockReport(viewModel.userId, requireActivity())
        requireView().findViewById<ImageView>(R.id.userInfoMore).setOnClickListener(
            MoreMenuClickListener(this)
        )
        // The intimacy value arrives through two paths: this live-data observer, and
        // requestUserIntimacy, which runs on each resume and also brings the threshold.
        loadIntimacy()
        initVideoLinkTip()
    }

    /** The tip inviting to a call with this user; its button offers the calls with their prices. */
    private fun initVideoLinkTip() {
        requireView().findViewById<VideoLinkTipView>(R.id.videoLinkTipView).apply {
            uid = viewModel.userId
            intoVideoAction = { showLinkDialog() }
            showOrNot(viewLifecycleOwner.lifecycleScope)
        }
    }

    /** The voice and video call with this user and their prices; the chosen one starts. */
    fun showLinkDialog() {
        // Fetches the call price list again each time the dialog is requested, so the prices shown
        // are current.
        requestApiWithLifecycle(UserRelationApi::class.java, { loadUserDiamondFinancialInfo(this@UserInfoFragment) }) { result ->
            val items = result.data?.items
            // The view check skips the dialog if the fragment's view is gone by the time the
            // response arrives.
            if (!items.isNullOrEmpty() && view != null) {
                MessageLinkAction(requireActivity(), items, ShowLinkDialogCallback(this)).show()
            }
        }
    }

    /** The voice signature shows the user's like count and plays their signature from the aggregation. */
    private fun loadUserAggregation() {
        // The signature view observes the view lifecycle, so its playback follows the view rather
        // than the fragment.
        val signatureView = requireView().findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)
        signatureView.setUserUid(viewModel.userId)
        viewLifecycleOwner.lifecycle.addObserver(signatureView)
        // UserAggregationResultHandler gets every result first. The signature view is only updated
        // when both like and signature are present.
        requestApiWithLifecycle(UserApi::class.java, { fetchUserAggregation(this@UserInfoFragment) }) { result ->
            UserAggregationResultHandler(this).invoke(result)
            val like = result.data?.like ?: return@requestApiWithLifecycle
            val signature = result.data?.signature ?: return@requestApiWithLifecycle
            view?.findViewById<VoiceSignatureView>(R.id.userProfileVoiceSignature)?.setLikeAndSignature(like, signature)
        }
    }

    /**
     * Sets the follow button directly. It does nothing when there is no view.
     */
    fun updateFollowState(following: Boolean) {
        val view = view ?: return
        view.findViewById<LinearLayout>(R.id.userInfoFollow).isSelected = following
        view.findViewById<TextView>(R.id.userInfoFollowText).text = if (following) "已关注" else "关注"
    }

    /**
     * Reads the voice and video call prices and pushes them into the info list. An empty or
     * missing response leaves the prices shown unchanged.
     */
    fun loadUserDiamond() {
        viewModel.isWatchOther
        requestApiWithLifecycle(
            UserRelationApi::class.java,
            {
                loadUserDiamondFinancialInfo(this@UserInfoFragment)
            },
            { result: ApiResult<ApiLinkFinancialBean> ->
                val bean = result.data ?: return@requestApiWithLifecycle

                if (bean.items.isEmpty()) {
                    return@requestApiWithLifecycle
                }

                // A type missing from the response stays 0. If a type appears more than once, the
                // last item wins. For example, items of type 0 cost 50 and type 1 cost 120 give
                // voice 50 and video 120.
                var voiceDiamond = 0
                var videoDiamond = 0
                bean.items.forEach {
                    when (it.type) {
                        1 -> videoDiamond = it.cost
                        0 -> voiceDiamond = it.cost
                    }
                }
                updateDiamonds(voiceDiamond, videoDiamond)
            })
    }

    /**
     * notifyDataSetChanged redraws the list rows so that they show the new prices.
     */
    private fun updateDiamonds(voiceDiamond: Int, videoDiamond: Int) {
        val userInfoView = view?.findViewById<UserInfoView>(R.id.userInfoView)
        userInfoView?.setVoiceDiamond(voiceDiamond)
        userInfoView?.setVideoDiamond(videoDiamond)
        userInfoView?.adapter?.notifyDataSetChanged()
    }

    /**
     * Rebuilds the banner from the album while keeping the avatar entry at the front.
     */
    private fun observeAlbum() {
        viewModel.album.observe(this, object : Observer<List<UserPhotoEntity>?> {
            override fun onChanged(list: List<UserPhotoEntity>?) {
                if (list != null) {
                    // An empty album never changes the banner. When viewing another user it
                    // returns here; for one's own profile the size check below skips it.
                    if (list.isEmpty() && viewModel.isWatchOther) {
                        return
                    }
                    if (list.size > 0) {
                        // Keeps only the current avatar entry, compared by identity, so a new
                        // album replaces the old photos instead of adding to them.
                        photoItems.retainAll { it === avatarItem }
                        list.forEach {
                            val entry = ListEntry()
                            entry.label = it.url
                            entry.detail = id.toString()
                            photoItems.add(entry)
                        }
                        setBannerData(photoItems)
                    }
                }
            }
        })
    }

    private fun onIntimacyCallback(value: Int, video_threshold: Int) {
        intimacyValue = value
        intimacyThreshold = video_threshold
    }

    /**
     * Any previous observer is removed first, so calling this more than once does not stack
     * callbacks.
     */
    private fun loadIntimacy() {
        intimacyLiveData?.removeObservers(this)
        intimacyLiveData = UserLiveDataHelper.getIntimacy(
            UserModelRepositoryGlue.getInstance(),
            viewModel.userId, this, object : Observer<UserIntimacyWrapper> {
                override fun onChanged(wrapper: UserIntimacyWrapper?) {
                    val intimacy: UserIntimacyEntity = wrapper?.intimacy ?: return
                    intimacyValue = intimacy.value
                    Logger2.info("cww", "UserInfo_intimacyValue===$intimacyValue")
                }
            })
    }

    private fun addAvatarItem(url: String, gender: Int) {
        // Removes the old avatar by identity, so an album photo with the same URL stays in the
        // list.
        photoItems.removeAll { it === avatarItem }
        val entry = ListEntry()
        entry.label = url
        entry.gender = gender
        entry.detail = id.toString()
        photoItems.add(0, entry)
        avatarItem = entry
    }

    /**
     * A null or empty list collapses the banner. Otherwise the banner fills the width at the
     * height it computes for itself.
     */
    private fun setBannerData(items: List<ListEntry>?) {
        if (items == null || items.isEmpty()) {
            // An empty list collapses the banner to 1 px high.
            bannerView.layoutParams.height = 1
            bannerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            bannerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            bannerView.layoutParams.height = bannerView.reallyHeight
        }
        bannerView.setData(items)
    }

    /**
     * Runs on each resume. It passes the intimacy value and the call threshold to
     * intimacyCallback, but only when both are present.
     */
    private fun requestUserIntimacy() {
        requestWithLifecycle(UserRelationApi::class.java, {
            suspendApi<ApiResult<ApiUserIntimacyBeanNew>> { c -> getIntimacyValue(UserManager.ins().uid, viewModel.userId, c) }
        }, { val result = this
            try {
                val value = result.data?.value
                val threshold = result.data?.video_threshold
                // Until initUserInfo has run, the callback is null and the response is dropped.
                @Suppress("NAME_SHADOWING") val f = intimacyCallback ?: return@requestWithLifecycle
                if (value != null && threshold != null) {
                    f(value, threshold)
                }
            } catch (e: Exception) {
            }
        },
            { }, {})
    }

    /**
     * Resets the online-state loaded flag of the info list's level holder. It is called on every
     * pause.
     */
    fun hideLevelHolder() {
        val levHolder = requireView().findViewById<UserInfoView>(R.id.userInfoView)?.levHolder
        levHolder?.setOnlineStateLoaded(false)
    }

    override fun onPause() {
        super.onPause()
        hideLevelHolder()
    }

    /**
     * Refreshes block status and intimacy each time the page comes back into view, so the values
     * that the call and chat actions read stay current.
     */
    override fun onResume() {
        super.onResume()
        blockReport?.loadBlockStatus()
        requestUserIntimacy()
    }

    /**
     * A dialog explaining the intimacy needed for calls. The threshold is shown divided by 100, so
     * 30 is displayed as 0.3. Each button's listener is given the dialog itself.
     */
    class IntimacyTipInUserDialog(
        activity: FragmentActivity,
        private val threshold: Int,
        val action: (Int) -> Unit
    ) : CenterBaseDialog(activity) {
        private lateinit var cancel: TextView
        private lateinit var confirm: TextView
        private lateinit var tvContent: TextView
        override fun inflateContent(parent: FrameLayout) {
            View.inflate(activity, R.layout.layout_message_intimacy_tip, parent)
            cancel = parent.findViewById(R.id.btn_cancel)
            confirm = parent.findViewById(R.id.btn_confirm)
            tvContent = parent.findViewById(R.id.tvContent)
            tvContent.text =
                "亲密度达到${(threshold.toFloat() / 100)}度才能解锁视频/语音通话，文字聊天和送礼可提高亲密度。"
            cancel.setOnClickListener(IntimacyTipActionZeroListener(this))
            confirm.setOnClickListener(IntimacyTipActionOneListener(this))
        }
    }

    /**
     * action receives the chosen type: 0 opens the message list with is_user_in set to true, 1
     * opens it with false, and other values do nothing.
     */
    fun showIntimacyTip() {
        if (!requireActivity().isFinishing) {
            IntimacyTipInUserDialog(requireActivity(), intimacyThreshold) { type ->
                if (type == 0) {
                    startMessageList(true)
                } else if (type == 1) {
                    startMessageList(false)
                }
            }.show()
        }
    }

    /**
     * The name, avatar and gender extras are null if the user info has not loaded yet.
     */
    private fun startMessageList(isUserIn: Boolean) {
        startActivity(Intent(requireActivity(), IMMessageListActivity::class.java).apply {
            putExtra("id", viewModel.userId)
            putExtra("name", viewModel.userInfo.value?.nick)
            putExtra("avatar", viewModel.userInfo.value?.portrait)
            putExtra("gender", viewModel.userInfo.value?.gender)
            putExtra("is_user_in", isUserIn)
        })
    }

    /**
     * Starts a video call to this user. It first needs both microphone and camera permission, then
     * asks the server whether the call may go ahead, and routes on the reply.
     */
    fun startVideoLink() {
        val activity = this.activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        val processedCamera = (ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED) &&
                (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED)
        // If either permission is missing, both are requested with request code 2 and the method
        // returns. The call is not started after the user grants them.
        if (!processedCamera) {
            ActivityCompat.requestPermissions(
                activity, arrayOf(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA
            ), 2
            )
            return
        }

        // A top-level result code of 5003 opens the limit dialog with the server message before
        // any success check.
        CallingApi.call(viewModel.userId, 1).observeOnce { result ->
            if (result.code == 5003) {
                MaleLimitDialogActivity.MaleLimitDialogLauncher(
                    activity,
                    result.message
                ).start()
                return@observeOnce
            }
            // A failed call shows the server message, or the generic network tip when that message
            // is null or blank.
            if (result.success.not()) {
                val errMsg = result.message
                if (!errMsg.isNullOrBlank()) {
                    ToastUtil.show(errMsg)
                } else {
                    ToastUtil.show(AppContext.getString(R.string.net_tips))
                }
                return@observeOnce
            }
            // The activity is checked again because the reply arrives asynchronously and the
            // activity may have closed in the meantime.
            if (activity.isFinishing || activity.isDestroyed) {
                return@observeOnce
            }

            // The data's success code chooses the outcome: 0 opens the one-to-one video screen, 4
            // opens the phone dialog, 5 shows a low-diamond toast and the charge dialog, and 5003
            // opens the limit dialog. Any other code shows the server failMsg or a default
            // message.
            when (result.data?.success) {
                0 -> {
                    VideoLinkOne2OneActivity.LinkLauncher(
                        activity,
                        viewModel.userId,
                        1
                    ).launch()
                }
                4 -> {
                    MessagePhoneDialog(activity, 1, viewModel.userId).show()
                }
                5 -> {
                    ToastUtil.show("钻石不足，请先充值哦")

                    UserChargeDialog(activity, "3").show()
                }
                5003 -> {
                    // 过滤男性聊天
                    MaleLimitDialogActivity.MaleLimitDialogLauncher(
                        activity,
                        result.message
                    ).start()
                }
                else -> {
                    ToastUtil.show(result.data?.failMsg ?: "发起邀请失败")
                }
            }
        }
    }

    /**
     * Starts the footer animation when its drawable is an AnimationDrawable, and shows the footer.
     * It does nothing without a view.
     */
    private fun showFootView() {
        val imageView = view?.findViewById<ImageView>(R.id.footView) ?: return
        (imageView.drawable as? AnimationDrawable)?.start()
        requireView().findViewById<ImageView>(R.id.footView).visibility = View.VISIBLE
    }

    private fun hideFootView() {
        val clazz = view?.findViewById<ImageView>(R.id.footView) ?: return
        // Only a footer that is actually on screen is stopped and hidden, so repeated hide calls
        // do nothing.
        if (!clazz.isShown) {
            return
        }
        (requireView().findViewById<ImageView>(R.id.footView).drawable as? AnimationDrawable)?.stop()
        requireView().findViewById<ImageView>(R.id.footView).visibility = View.INVISIBLE
    }
}
