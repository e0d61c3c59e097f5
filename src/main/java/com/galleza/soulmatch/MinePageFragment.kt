/*
 * Shows the signed-in user's own profile page: avatar and profile text, follow and fan counts,
 * rich and charm levels, wallet amounts, and a set of entry rows that each open another screen.
 * Data reaches the views through observers registered in onViewCreated: user and social data via
 * UserLiveDataHelper, levels via the fragment-scoped UserInfoViewModel, and the watch-me count via
 * the activity-scoped HomeViewModel. onResume asks the repository strategies to reload and fetches
 * the wallet again. The PlaybackController callbacks are reused as refresh hooks. Visibility of
 * the recorder and earnings rows depends on the user's gender value, and the recorder rule is
 * applied in three places.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.login.UserManager
import app.context.AppContext
import app.click.ClickGuard
import app.serviceinfo.HostConfig
import app.log.Logger
import app.floatwindow.PlaybackController
import app.cache.attachToView
import app.voice.util.GenderLabelKt.buildGenderLabel
import app.voice.util.formatAge
import app.voice.util.formatConstellation
import app.voice.util.formatLocation
import app.user.live.UserLiveDataHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.financial.WalletUtils
import com.galleza.soulmatch.http.AccessTimeBean
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.user.charge.UserChargeActivity
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MinePageFragment : BaseFragment(), PlaybackController {

    /**
     * The factory only throws, so this property works only if the host activity has already
     * created a HomeViewModel in its own ViewModelStore. If this fragment reads parentViewModel
     * first, the factory runs and raises IllegalStateException.
     */
    private val parentViewModel: HomeViewModel by activityViewModels { UnsetParentViewModelFactory() }

    /**
     * Assigned in onCreate. initProfile reads it from onViewCreated, which runs later, so that
     * order keeps the lateinit from being read unset.
     */
    private lateinit var viewModel: UserInfoViewModel
    /**
     * Resolved once, using the uid read at first access. Every later play or pause call reuses the
     * same instance.
     */
    private val glue: UserModelRepositoryGlue by lazy {
        UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
    }

    /**
     * 格式化数字
     */
    private fun formatNumber(number: Int): String {
        // Values under 10000 print as they are, and negatives always take this branch. Larger
        // values are divided by 10000 as a Float with no rounding: 15000 gives "1.5w", 10000 gives
        // "1.0w" and 12345 gives "1.2345w".
        return if (number < 10000) {
            number.toString()
        } else {
            (number.toFloat() / 10000).toString() + "w"
        }
    }

    /**
     * play and pause do the same thing: each asks the lazily bound glue to refresh user models.
     */
    override fun play() {
        glue.refreshUserModels()
    }

    override fun pause() {
        glue.refreshUserModels()
    }

    /**
     * Passed unchanged to UserWatchMeActivity when the watch-me row is tapped. Nothing in this
     * class changes it from true.
     */
    var watchMeVisible = true

    /**
     * Runs the default muting behaviour first. Only a mute (not an unmute) requests the watch-me
     * count, and the result arrives through the LiveData observed in initClick.
     */
    override fun setMuted(mute: Boolean) {
        PlaybackController.Defaults.setMuted(this, mute)
        if (mute) {
            parentViewModel.getWatchMeNum()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the fragment's own viewModelStore, so the instance lives as long as this fragment.
        // The factory ignores the requested class.
        viewModel = ViewModelProvider(viewModelStore, UserInfoViewModelFactory()).get(UserInfoViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_mine_page, container, false)
        // Replaces any existing top padding with the status bar height, so content starts below
        // the status bar.
        view.setPadding(view.paddingLeft, view.getStatusBarHeight(), view.paddingRight, view.paddingBottom)
        return view
    }

    override fun onResume() {
        super.onResume()
        // Each load request is skipped when its strategy is null. New social and level values
        // reach the views through the observers set up in initProfile.
        UserModelRepositoryGlue.getInstance().repository.socialStrategy?.shouldLoad(UserManager.ins().uid)
        UserModelRepositoryGlue.getInstance().repository.levelStrategy?.shouldLoad(UserManager.ins().uid)
        updateWallet()
        val userModel = UserModelRepositoryGlue.getInstance().user
        // Same recorder rule as in initProfile: the row and its divider show only when the cached
        // user's gender is 0. A null user or any other gender hides both.
        if (userModel?.gender == 0) {
            requireView().findViewById<LinearLayout>(R.id.userPageRecorder).apply {
                this.visibility = View.VISIBLE
            }
            requireView().findViewById<View>(R.id.lineUserPageRecorder).apply {
                this.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.userPageRecorder).apply {
                this.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.lineUserPageRecorder).apply {
                this.visibility = View.GONE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initProfile()
        initClick()
    }

    private fun initClick() {
        //充值
        requireView().findViewById<LinearLayout>(R.id.userPagePay).setOnClickListener {
            // Every handler in this class starts with the same guard and returns without doing
            // anything when ClickGuard reports a fast click on that view.
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            // Navigation runs in a GlobalScope coroutine on the main dispatcher, and the returned
            // Job goes to attachToView with the clicked view. The same pattern is repeated for
            // each entry row below.
            GlobalScope.launch(Dispatchers.Main) {
                UserChargeActivity.Builder(it.context).start("1")
            }.attachToView(it)
        }

        //收益
        requireView().findViewById<LinearLayout>(R.id.userPageEarnings).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                InKeWebActivity.openLink(it.context, WebKitParam(H5Url.USER_INCOMING.url, true))
            }.attachToView(it)
        }

        //邀请
        requireView().findViewById<LinearLayout>(R.id.userPageInvite).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                val param = WebKitParam(H5Url.USER_INVITE.url, true)
                InKeWebActivity.openLink(it.context, param)
            }.attachToView(it)
        }

        // Bound to viewLifecycleOwner. A null bean leaves the previous unread text in place;
        // otherwise the count is shown raw, without formatNumber.
        parentViewModel.getWatchMeNumLiveData().observe(viewLifecycleOwner, Observer<AccessTimeBean> { bean->
            bean?.let {
                requireView().findViewById<TextView>(R.id.userPageWatchMeUnread).apply{
                    this.text = bean.num.toString()
                }
            }
        } )

        //谁看过我
        requireView().findViewById<LinearLayout>(R.id.userPageWatchMe).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Reads watchMeVisible at click time, not when the listener is set.
                UserWatchMeActivity.Starter(it.context,watchMeVisible).launch()
            }.attachToView(it)
        }

        //意见反馈
        requireView().findViewById<LinearLayout>(R.id.userPageFeedback).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // The feedback URL comes from a string resource passed through HostConfig. Unlike
                // the other web entries, long clicks are turned off and openLinkNoLimit is used.
                val param = WebKitParam(
                    HostConfig.getInstance().resolveHelpFeedback(AppContext.getString(R.string.url_inke_kefu)), true)
                param.canLongClick = false
                InKeWebActivity.openLinkNoLimit(it.context, param)
            }.attachToView(it)
        }

        //设置
        requireView().findViewById<LinearLayout>(R.id.userPageSetting).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                UserPageSettingActivity.Builder( it.context,).start()
            }.attachToView(it)
        }

        //头像资料
        requireView().findViewById<View>(R.id.userPageProfile).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                val uid = UserManager.ins().uid
                UserInfoActivity.Builder( it.context,uid).start()
            }.attachToView(it)
        }

        //账户安全
        requireView().findViewById<LinearLayout>(R.id.userAccountSafe).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                UserAccountSafeActivity.Builder( it.context,).start()
            }.attachToView(it)
        }
    }

    private fun initProfile() {
        val uid = UserManager.ins().uid
        // Looked up with the current uid on every view creation rather than through the lazy glue
        // property.
        val userGlue = UserModelRepositoryGlue.getInstance(uid)
        // The user observer and the social observer below follow the view lifecycle.
        UserLiveDataHelper.getUser(userGlue, viewLifecycleOwner, Observer<UserModelWrapper> { wrapper ->
            wrapper?.user ?.let {userModel->
                requireView().findViewById<SafetySimpleDraweeView>(R.id.userProfileAvatar).loadAvatar(userModel.portrait, userModel.gender, withGlide = true)
                // This block runs only when both the wrapper and its user are non-null. Otherwise
                // the elvis branch logs, and the views keep whatever they showed before.
                requireView().findViewById<TextView>(R.id.userProfileName).text = userModel.nick
                // The user_profile_Id string resource is formatted with the uid as its argument.
                requireView().findViewById<TextView>(R.id.userProfileId).text = resources.getString( R.string.user_profile_Id,userModel.uid)
                requireView().findViewById<TextView>(R.id.userProfileLocation).text = userModel.formatLocation()
                requireView().findViewById<TextView>(R.id.userProfileConstellation)
                    .text = userModel.formatConstellation()
                requireView().findViewById<TextView>(R.id.userProfileGenderAge)
                    .text = buildGenderLabel(requireContext(), userModel.gender, userModel.formatAge())
                // The recorder entry's gender rule (as in onResume) once the user has loaded.
                val recorderVisibility = if (userModel.gender == 0) View.VISIBLE else View.GONE
                requireView().findViewById<LinearLayout>(R.id.userPageRecorder).visibility = recorderVisibility
                requireView().findViewById<View>(R.id.lineUserPageRecorder).visibility = recorderVisibility
            } ?:Logger.d(buildLogMessage("UserPageFragment: userModel is null"))
        })
        //关注 粉丝
        UserLiveDataHelper.getSocial(userGlue, viewLifecycleOwner, Observer<UserSocialWrapper> { wrapper ->

            wrapper?.let {userSocialWrapper->
                requireView().findViewById<TextView>(R.id.userProfileFollowNum).text = formatNumber(userSocialWrapper.social.numFollowing)
                // Both counts go through formatNumber, so 25000 fans show as "2.5w" and 9999 as
                // "9999". A null wrapper leaves both texts unchanged.
                requireView().findViewById<TextView>(R.id.userProfileFanNum).text = formatNumber(userSocialWrapper.social.numFollower)
            }
        })
        // Follow and fan rows use the same click guard and coroutine launch pattern as initClick.
        requireView().findViewById<LinearLayout>(R.id.userProfileFollowLayout).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                FollowListActivity.Builder(it.context).start()
            }.attachToView(it)
        }
        requireView().findViewById<LinearLayout>(R.id.userProfileFanLayout).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                FansListActivity.Builder(it.context ).start()
            }.attachToView(it)
        }

        //个人等级
        viewModel.level.observe(viewLifecycleOwner, Observer<UserLevelEntity?> {
            // This observer is bound to the view lifecycle. The view?. calls skip the update
            // if there is no view.
            it?.let { level ->
                view?.findViewById<TextView>(R.id.userRichLevel)?.apply {
                    // Both levels are shown as raw integers, with no number formatting.
                    text = level.richLevel.toString()
                }
                view?.findViewById<TextView>(R.id.userCharmLevel)?.apply {
                    text = level.charmLevel.toString()
                }
            }
        })
        // The publish row and its divider are hidden together. When the row is hidden, no click
        // listener is set on it.
        if (viewModel.isWatchOther) {
            requireView().findViewById<LinearLayout>(R.id.userPagePublish).apply {
                this.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.lineUserPagePublish).apply {
                this.visibility = View.GONE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.userPagePublish).apply {
                this.visibility = View.VISIBLE
            }
            requireView().findViewById<View>(R.id.lineUserPagePublish).apply {
                this.visibility = View.VISIBLE
            }
            //发布
            requireView().findViewById<LinearLayout>(R.id.userPagePublish).setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // The string "1" is passed through unchanged to the builder's start call.
                    OwnUserPublishTimelineActivity.Builder(it.context).start(
                        "1"
                    )
                }.attachToView(it)
            }
        }

        //打招呼录音
        requireView().findViewById<LinearLayout>(R.id.userPageRecorder).setOnClickListener {
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Started from the fragment itself, with the fragment's current context in the
                // Intent.
                startActivity(Intent(context,SayHelloRecorderActivity::class.java))
            }.attachToView(it)
        }
        // Applies the recorder rule right away from the cached user, before the user observer has
        // delivered anything. The observer and onResume apply it again later.
        val userModel = UserModelRepositoryGlue.getInstance().user
        if (userModel?.gender == 0) {
            requireView().findViewById<LinearLayout>(R.id.userPageRecorder).apply {
                this.visibility = View.VISIBLE
            }
            requireView().findViewById<View>(R.id.lineUserPageRecorder).apply {
                this.visibility = View.VISIBLE
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.userPageRecorder).apply {
                this.visibility = View.GONE
            }
            requireView().findViewById<View>(R.id.lineUserPageRecorder).apply {
                this.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateWallet() {
        // Runs inside the wallet callback. Every view access uses view?., so a result that arrives
        // after the view is destroyed changes nothing. The gold value fills the diamond field and
        // the point value fills the purse field, each formatted by formatNumber with a fixed
        // suffix.
        WalletUtils.getWalletDetails {
            view?.findViewById<TextView>(R.id.userAccountDiamondNum)?.apply {
                text = formatNumber(it.gold) + "钻石"
            }
            view?.findViewById<TextView>(R.id.userAccountPurseNum)?.apply {
                text = formatNumber(it.point) + "金币"
            }
            /**
             * 是否显示收益入口
             * */
            val userModel = UserModelRepositoryGlue.getInstance().user
            // The earnings row shows for gender 0, or for gender 1 with point above 0. For
            // example, gender 1 with point 0 hides it, and a null user always hides it. The row
            // and its line always change together.
            val visible =
                ((userModel?.gender == 0) || (userModel?.gender == 1 && it.point > 0))
            view?.findViewById<LinearLayout>(R.id.userPageEarnings)?.let {
                it.isVisible = visible
            }

            view?.findViewById<View>(R.id.userPageEarningsLine)?.let {
                it.isVisible = visible
            }

        }
    }

    /**
     * Nothing is released here. Observers added through LiveData.observe with viewLifecycleOwner
     * are removed by LiveData when that owner is destroyed.
     */
    override fun onDestroyView() {
        super.onDestroyView()

    }


    /**
     * Builds the fragment-scoped view model for the uid that is current when onCreate runs.
     */
    class UserInfoViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            val uid = UserManager.ins().uid
            // Every requested class gets a UserInfoViewModel through an unchecked cast, with a
            // fixed 0 as the second argument.
            return UserInfoViewModel(uid, 0) as T
        }
    }


    /**
     * Used only for parentViewModel. It never builds a model, so reaching create means
     * HomeViewModel was not already present in the activity.
     */
    private class UnsetParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }
}
