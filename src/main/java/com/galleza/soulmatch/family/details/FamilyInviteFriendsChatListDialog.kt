/*
 * Shows a full-screen list of the user's chat partners and lets them send each one a family group
 * invite. initContent inflates the layout, sets the title guideline to the status bar height,
 * switches the status bar to light mode when it was not dark, and then calls initView. initView
 * loads the first page off the main thread into a list that the adapter shares. Binding the last
 * row makes the adapter fetch the next page from the pager stored in friendsData, and a loading
 * flag blocks overlapping fetches. onDetach undoes the status bar change.
 */
package com.galleza.soulmatch.family.details

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.CoroutineExtensionsKt.attachToOwner
import app.cache.CoroutineExtensionsKt.attachToView
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import i.f.c.conversation.ConversationPager
import app.family.http.FamilyApi
import app.lifecycle.AttachedLiveDataOwner
import app.user.live.UserLiveDataHelper
import base.ui.screen.ScreenUtils
import app.click.ClickGuard
import app.global.ToastUtil
import com.galleza.localmeet.R
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.family.http.ApiChatGroupInviteParams
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.common.lib.util.display.statusbar.StatusBarHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import base.common.ui.bar.StatusBarUtils
import kotlin.math.max
import kotlin.math.min

/**
 * Bottom dialog whose window configureWindow reshapes to cover the screen from the top, without
 * dimming what is behind it.
 */
class FamilyInviteFriendsChatListDialog(activity: FragmentActivity) :
    BottomBaseDialog(activity) {

    /**
     * initView's background job creates this pager with argument 5, and loadMoreData reads it for
     * every later page. Until that job sets it, the field is null and loadMoreData adds nothing.
     */
    private var friendsData: ConversationPager? = null

    private fun initView() {
        // This pager, created with argument 1, only decides up front whether to show the empty
        // view or set up the list. A null pager goes to the else branch, because null is not equal
        // to false.
        val conversationPager = ConversationPager.factory.create(1)
        if (conversationPager?.hasNextPage() == false){
            parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView).visibility = View.VISIBLE
        }else{
            parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).layoutManager = LinearLayoutManager(
                context, RecyclerView.VERTICAL,
                false
            )
            // The adapter holds this same list, so adding to it on Main and notifying there is
            // what makes rows appear.
            val newData = ArrayList<UserModel>()
            parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).adapter =
                ChartFriendsAdapter(newData)
            // The load runs on IO and is attached to this dialog. Any exception from creating or
            // paging the pager is swallowed, which leaves loaded empty, so the empty view shows.
            attachToOwner(GlobalScope.launch(Dispatchers.IO) {
                val loaded = ArrayList<UserModel>()
                try {
                    friendsData = ConversationPager.factory.create(5)
                    val pager = friendsData
                    if (pager != null && pager.hasNextPage()) {
                        val nextPage = pager.nextPage()
                        loaded.addAll(nextPage)
                    }
                } catch (e: Exception) {
                }
                // Rows are added and notified back on Main because a RecyclerView and its adapter
                // data may only change on the UI thread.
                GlobalScope.launch(Dispatchers.Main) {
                    // When the first page added no rows, the empty view shows instead.
                    if (loaded.isNotEmpty()) {
                        newData.addAll(loaded)
                        (parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).adapter as ChartFriendsAdapter).notifyDataSetChanged()
                    } else {
                        parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView).visibility = View.VISIBLE
                    }
                }
            },this)
        }
    }

    /**
     * Wraps uid in ApiChatGroupInviteParams and calls inviteMembers through reqSupervisorScope.
     * The second lambda toasts success and the third toasts failure.
     */
    private fun inviteFriend(uid: Int) {
        reqSupervisorScope(FamilyApi::class.java, {
            suspendApi<ApiResult<*>> { c -> inviteMembers(ApiChatGroupInviteParams(uid), c) }
        }, {
            ToastUtil.show("邀请成功")
        }, { ToastUtil.show("邀请失败") })
    }

    /**
     * Set only when initContent switched the status bar to light, so onDetach reverts it only in
     * that case, and only once.
     */
    private var statusBarApplied = false

    override fun onDetach() {
        super.onDetach()
        if (statusBarApplied) {
            statusBarApplied = false
            activity?.let {
                StatusBarHelper.with(it).apply {
                    setLightStatusBar(false)
                    apply()
                }
            }
        }
    }


    override fun initContent(parent: FrameLayout) {
        View.inflate(parent.context, R.layout.dialog_family_invite_friends_chat_list, parent)
        parent.findViewById<ImageView>(R.id.back).setOnClickListener { clicked ->
            if (ClickGuard.isFastClick(clicked)) {
                return@setOnClickListener
            }

            // Dismiss runs in a Main coroutine attached to the clicked view, after ClickGuard has
            // dropped fast repeat taps.
            attachToView(GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }, clicked)
        }

        //fix status bar height
        parent.findViewById<Guideline>(R.id.titleGuideline)
            .setGuidelineBegin(StatusBarUtils.getStatusBarHeight(context))

        // If the bar's current state is already dark, nothing is changed here and statusBarApplied
        // stays false.
        activity?.let {
            StatusBarHelper.with(it).apply {
                if (!state.isDark) {
                    statusBarApplied = true
                    setLightStatusBar(true)
                }
                apply()
            }
        }
        initView()
    }

    /**
     * Touching outside never closes the dialog, so the back button is the way out.
     */
    override fun isDismissOnTouchOutside(): Boolean = false

    /**
     * Clears the decor padding and the dim so the content sits directly over the activity.
     */
    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.setDimAmount(0f)
            it.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attr = it.attributes
            attr.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL

            attr.height = WindowManager.LayoutParams.MATCH_PARENT
            val screenWidth = ScreenUtils.getScreenWidth(it.context)
            val realScreenHeight = ScreenUtils.getRealScreenHeight(it.context)
            // Width takes the shorter screen side and height the longer one, so the window stays
            // portrait-shaped. On a 2400 by 1080 landscape screen it is 1080 wide and 2400 tall.
            // This overwrites the MATCH_PARENT height set above.
            attr.width = min(screenWidth, realScreenHeight)
            attr.height = max(screenWidth, realScreenHeight)

            it.attributes = attr
        }
    }

    /**
     * Holds the same ArrayList that initView fills. loadMoreData only appends to it, so the list
     * grows for the whole life of the dialog.
     */
    inner class ChartFriendsAdapter(val friends: ArrayList<UserModel>) :
        RecyclerView.Adapter<ChartFriendViewHolder>() {

        /**
         * Blocks a second fetch while one is running. It is cleared on Main after every fetch,
         * whether or not rows were added.
         */
        private var loading = false

        override fun getItemCount(): Int = friends.size

        override fun onBindViewHolder(holder: ChartFriendViewHolder, position: Int) {
            val bean = friends[position]
            holder.bind(bean)

            // With 20 rows, binding position 19 requests the next page.
            if (position == friends.size - 1) { //如果滑到最后一个，就加载下一页
                loadMoreData()
            }
        }

        fun loadMoreData() {
            if (loading) return
            loading = true
            attachToOwner(GlobalScope.launch(Dispatchers.IO) {
                var hasNextPage: Boolean? =
                    null
                val loaded = ArrayList<UserModel>()
                try {
                    val pager = friendsData
                    // false when there is no next page
                    hasNextPage = if (pager != null && pager.hasNextPage()) {
                        loaded.addAll(pager.nextPage())
                    } else {
                        false
                    }
                } catch (e: Exception) {
                }
                GlobalScope.launch(Dispatchers.Main) {
                    loading = false
                    if (hasNextPage == true) {
                        // Changing adapter data while RecyclerView computes layout throws. In that
                        // case the append and notify are posted to the UI thread through the empty
                        // view, so they run after the current pass.
                        if (parent.findViewById<RecyclerView>(R.id.friendsChatRecyclerview).isComputingLayout) {
                            parent.findViewById<SoulMatchListEmptyView>(R.id.friendsChatEmptyView)
                                .post(Runnable {
                                    friends.addAll(loaded)
                                    notifyDataSetChanged()
                                })
                        } else {
                            friends.addAll(loaded)
                            notifyDataSetChanged()
                        }
                    }
                }
            },this@FamilyInviteFriendsChatListDialog)
        }

        /**
         * Inflates the row without attaching it to the parent, since RecyclerView adds the view
         * itself.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChartFriendViewHolder {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_family_invite_friends, parent, false)
            return ChartFriendViewHolder(view)
        }
    }

    /**
     * Serves as a LifecycleOwner whose lifecycle comes from an AttachedLiveDataOwner built on
     * itemView. This scopes the user observer below to the holder rather than to the dialog.
     */
    inner class ChartFriendViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        LifecycleOwner {

        private val lifecycleHolder = AttachedLiveDataOwner(itemView)

        override fun getLifecycle(): Lifecycle {
            return lifecycleHolder.lifecycle
        }

        @SuppressLint("SetTextI18n")
        fun bind(bean: UserModel) {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.friendListAvatar)
                .loadAvatar(bean.portrait, gender = bean.gender)
            itemView.findViewById<TextView>(R.id.friendListName)
                .setText(bean.nick.ellipsizeWith())
            itemView.findViewById<TextView>(R.id.friendListId)
                .setText("ID：${bean.id}")

            // The listener is replaced on every bind, so it always invites the id of the bean
            // currently shown in the row.
            itemView.findViewById<View>(R.id.friendListInviteBtn).setOnClickListener { clicked ->
                if (ClickGuard.isFastClick(clicked)) {
                    return@setOnClickListener
                }

                attachToView(GlobalScope.launch(Dispatchers.Main) {
                    inviteFriend(bean.id)
                }, clicked)
            }

            // Requests the row's user record once. When a non-null value arrives, the observer
            // colours the name by VIP status and fills the medal view.
            val liveData = UserLiveDataHelper.getUserOnce(UserModelRepositoryGlue.getInstance(bean.id),
                lifecycleHolder, object : Observer<UserModelWrapper> {
                override fun onChanged(value: UserModelWrapper?) {
                    value?.let {
                        itemView.findViewById<TextView>(R.id.friendListName).setUserNameColor(it.user.isVip())
                        itemView.findViewById<MedalView>(R.id.friendListMedal).setUser(it.user.toModel())
                    }
                }
            })
            // The returned LiveData is stored under the key "user". If getUserOnce returns null,
            // bind returns here without storing anything.
            lifecycleHolder.replaceLiveData("user", liveData ?: return)
        }
    }
}
