/*
 * Shows a user's received gifts as a four-column grid and opens a gift dialog when a gift is
 * tapped. The fragment and the user-info list row share the GiftListVH holder, which fills an
 * inner GiftAdapter. In list mode (1) the holder shows at most 20 gifts. When the viewer is on
 * their own profile, it also adds a "more" cell that leads to this fragment. This fragment sets
 * mode 2 so the whole list is shown. Tapping a gift opens SendGiftDialog, which is set up for
 * either re-sending another user's gift or only viewing one's own.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.strategy.SendGiftStrategy
import com.galleza.soulmatch.util.onClick
import com.galleza.soulmatch.view.GiftAnimDialog
import com.galleza.soulmatch.view.SendGiftDialog
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import app.floatwindow.UserInfoFragmentDirections
import app.cache.attachToView
import common.app.core.gift.GiftDialogConfig
import app.chat.callback.UserInfoProvider
import pelvoRio.sayHello
import pelvoRio.sendGift
import com.galleza.soulmatch.tease as sendTease
import com.ui.widget.list.decoration.SpaceItemDecoration
import app.login.UserManager
import app.global.util.StatusBarUtil
import app.click.ClickGuard
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserGiftWallFragment : BaseFragment() {

    /**
     * The factory below always throws, so the hosting activity must already have created
     * UserInfoViewModel before this fragment attaches; the fragment only reuses that shared
     * instance.
     */
    private val viewModel: UserInfoViewModel by activityViewModels { ParentViewModelFactory() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_gift_wall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        val titleGuideline = requireView().findViewById<Guideline>(R.id.titleGuideline)
        // Pushes the title area down by the status bar height, since ImmersionBar above draws
        // content under the status bar.
        titleGuideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
        val barBack = requireView().findViewById<ImageView>(R.id.barBack)
        barBack.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            // The coroutine is tied to the button through attachToView, and ClickGuard drops rapid
            // repeat taps so navigateUp is not queued twice.
            GlobalScope.launch(Dispatchers.Main) {
                this@UserGiftWallFragment.findNavController().navigateUp()
            }.attachToView(it)
        }
        // The fragment's own root view acts as the holder's itemView, so the layout must contain
        // the same view ids as the list row.
        val holder = GiftListVH(view, viewModel.isWatchOther)
        // Mode 2 skips the 20-item branch in bind, so the full list is shown with no "more" cell.
        holder.setDisplayMode(2)
        // Reads the current gift list once; there is no observer, so later changes to
        // viewModel.gifts are not shown here, and nothing is bound while the value is null.
        viewModel.gifts.value?.let {
            holder.bind("收到礼物", it)
        }
    }

    /**
     * watchOther tells whether the profile belongs to someone else; it controls whether the "more"
     * entry points are offered.
     */
    class GiftListVH(itemView: View, private val watchOther: Boolean) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(parent: ViewGroup, watchOther: Boolean): GiftListVH {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_gift, parent, false)
                return GiftListVH(view, watchOther)
            }
        }

        private val nameText = itemView.findViewById<TextView>(R.id.userInfoItemPropertyName)
        private val giftList = itemView.findViewById<RecyclerView>(R.id.rv_gift)
        private val emptyGroup = itemView.findViewById<Group>(R.id.gpEmpty)
        private val emptyText = itemView.findViewById<TextView>(R.id.tvEmpty)
        private val moreGiftText = itemView.findViewById<TextView>(R.id.userInfoItemPropertyNext)
        /**
         * The first access to adapter also sets up the grid layout manager, spacing decoration and
         * adapter binding, so this setup runs only once per holder.
         */
        private val adapter: GiftAdapter by lazy {
            val adapter = GiftAdapter()
            giftList.layoutManager = SafeGridLayoutManager(itemView.context, 4)
            giftList.addItemDecoration(SpaceItemDecoration(4, 0, 15))
            giftList.adapter = adapter
            adapter
        }

        /**
         * 1 means the shortened list-row mode and 2 means the full wall, as set by setDisplayMode.
         */
        private var displayMode = 1

        fun bind(propertyName: String, list: List<GiftBean>) {
            nameText.text = propertyName
            when {
                list.isEmpty() -> {
                    showEmptyState()
                    emptyGroup.visibility = View.VISIBLE
                }
                // Example: 25 gifts on one's own profile in mode 1 gives 20 cells, with the last
                // of them replaced by the "more" cell (19 gifts plus "more"). On another user's
                // profile the same 25 gifts give 20 plain gift cells.
                list.size > 20 && displayMode == 1  -> {
                    emptyGroup.visibility = View.GONE
                    if (!watchOther) {
                        moreGiftText.visibility = View.VISIBLE
                        moreGiftText.setOnClickListener {
                            if (ClickGuard.isFastClick(it)) return@setOnClickListener
                            GlobalScope.launch(Dispatchers.Main) {
                                val action = UserInfoFragmentDirections.actions.toUserGiftWallFragment()
                                val navController = (it.context as BaseActivity).findNavController(R.id.userInfoNavHost)
                                navController.navigate(action)
                            }.attachToView(it)
                        }
                        // setHasMore does not notify by itself; calling it before setGifts lets
                        // the notifyDataSetChanged there pick up the new last-item view type.
                        adapter.setHasMore(true)
                    }
                    adapter.setGifts(list.subList(0, 20))
                }
                else -> {
                    emptyGroup.visibility = View.GONE
                    adapter.setGifts(list)
                }
            }
        }

        private fun showEmptyState() {
            // Nothing is set up unless the context is a FragmentActivity. That context must also
            // implement UserInfoProvider, or an IllegalStateException is thrown.
            if (itemView.context is FragmentActivity) {
                val provider = itemView.context as? UserInfoProvider
                        ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")
                val viewModel = provider.getUserInfo()
                val userId = viewModel.userId
                val onEmptyClick: (View) -> Unit
                // Comparing with the logged-in uid picks the prompt. On one's own profile, tapping
                // it opens HomeActivity on the "discover" tab. On someone else's, it opens the
                // message list with that user.
                if (userId == UserManager.ins().getUid()) {
                    emptyText.text = "还未收到第一个礼物，快去聊聊天吧"
                    onEmptyClick = {
                        HomeActivity.Launcher(itemView.context, "discover").start()
                    }
                } else {
                    emptyText.text = "为TA送出第一个礼物"
                    onEmptyClick = {
                        IMMessageListActivity.MessageListLauncher(itemView.context, viewModel.userId, "showGifWall").start()
                    }
                }
                emptyText.onClick(onEmptyClick)
            }
        }

        internal inner class GiftViewHolder(item: View) : GiftBaseViewHolder(item) {

            private val picView: SafetySimpleDraweeView by lazy {
                itemView.findViewById<SafetySimpleDraweeView>(R.id.gift_pic)
            }

            private val nameView: TextView by lazy {
                itemView.findViewById<TextView>(R.id.gift_name)
            }

            private val countView: TextView by lazy {
                itemView.findViewById<TextView>(R.id.gift_count)
            }

            @SuppressLint("SetTextI18n")
            override fun bind(data: GiftBean) {
                picView.setImageURI(data.image)
                nameView.text = data.name
                // The count shows as "x" followed by num, for example x3.
                countView.text = "x${data.num}"
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // Stops quietly if the view has no FragmentActivity context, because
                        // SendGiftDialog needs one.
                        val activity = it.context as? FragmentActivity ?: return@launch
                        val provider = itemView.context as? UserInfoProvider
                                ?: throw IllegalStateException("UserInfoView: context use this view need implement UserInfoViewModelProvider")
                        val viewModel = provider.getUserInfo()
                        // This local value comes from the provider's view model, not from the
                        // holder's watchOther field, and it picks which dialog set-up is used.
                        val watchOther = viewModel.isWatchOther
                        if (watchOther) {
                            SendGiftDialog(activity, data, object : GiftDialogConfig {
                                override fun getGiftTitle(bean: GiftBean): CharSequence {
                                    // For a gift from a lucky draw, the title uses the draw name,
                                    // gold value and gift name from the tapped item rather than
                                    // the bean passed in.
                                    return if (data.isFromLuckyGift()) {
                                        "使用${data.luckyName}开出了\n${data.gold}钻石${data.name}"
                                    } else {
                                        bean.name
                                    }
                                }

                                override fun getCount(defaultCount: Int): Int {
                                    // Re-sending another user's gift always starts at a count of
                                    // 1, whatever default the dialog proposes.
                                    return 1
                                }

                                override fun isOwnGift(): Boolean {
                                    return false
                                }

                                override fun getButtonText(): String =
                                        if (data.isTeaseGift) "搭讪" else "我也要送"

                                override fun isSendable(): Boolean {
                                    // Tease gifts are not sent through the normal path here; their
                                    // button leads to the tease callback below instead.
                                    return watchOther && !data.isTeaseGift
                                }
                            }, { sendGiftBean ->
                                if (data.isTeaseGift) {
                                    // The tease goes out with the chosen gift's id. A result code
                                    // of 0 counts as success, and only then is a greeting behavior
                                    // reported.
                                    sendTease(itemView, viewModel.userId, true, sendGiftBean.id) { _, i ->
                                        if (i == 0) {
                                            // The behavior is reported only when discovery context
                                            // (param) exists. It runs on the IO dispatcher, and
                                            // any exception is swallowed so reporting cannot
                                            // affect the user-facing flow.
                                            viewModel.param?.let { param ->
                                                GlobalScope.launch(Dispatchers.IO) {
                                                    try {
                                                        DiscoveryBehaviorWrapper.sayHello(param.sceneId,
                                                                param.itemId, param.position, param.token, param.expr)
                                                    } catch (ignore: Exception) {
                                                    }
                                                    GlobalScope.launch(Dispatchers.Main) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Marks the send with business id 3 before handing it to
                                    // SendGiftStrategy; the bean from the dialog is changed in
                                    // place.
                                    sendGiftBean.buzId = 3
                                    SendGiftStrategy.sendGift(viewModel.userId, sendGiftBean, { res ->
                                        (itemView.context as? BaseActivity)?.apply {
                                            // On success the gift animation is shown if the
                                            // context is a BaseActivity, using the spine resource
                                            // picked by the result's resId.
                                            GiftAnimDialog(this, GiftResourceManager.getSpineResPic(res.msg.resId))
                                                    .apply { show() }
                                        }
                                        // Asks the view model to refresh gift info so the wall can
                                        // reflect the new gift.
                                        viewModel.reqGiftInfo()
                                        viewModel.param?.let { param ->
                                            GlobalScope.launch(Dispatchers.IO) {
                                                try {
                                                    DiscoveryBehaviorWrapper.sendGift(param.sceneId,
                                                            param.itemId, param.position, param.token, param.expr)
                                                } catch (ignore: Exception) {

                                                }
                                                GlobalScope.launch(Dispatchers.Main) {

                                                }
                                            }
                                        }
                                    })
                                }
                            }).show()
                        } else {
                            // On one's own profile the dialog only displays the gift: it keeps the
                            // default count, flags it as owned and passes no send callback.
                            SendGiftDialog(activity, data, object : GiftDialogConfig {
                                override fun getGiftTitle(bean: GiftBean): CharSequence {
                                    return if (data.isFromLuckyGift()) {
                                        "使用${data.luckyName}开出了\n${data.gold}钻石${data.name}"
                                    } else {
                                        bean.name
                                    }
                                }

                                override fun getCount(defaultCount: Int): Int {
                                    return defaultCount
                                }

                                override fun isOwnGift(): Boolean {
                                    return true
                                }

                                override fun getButtonText(): String =
                                        "确定"

                                override fun isSendable(): Boolean {
                                    // watchOther is false in this branch, so this returns false
                                    // and the gift cannot be sent from here.
                                    return watchOther
                                }
                            }, null).show()
                        }
                    }.attachToView(it)
                }
            }
        }

        internal inner class GiftMoreViewHolder(itemView: View) : GiftBaseViewHolder(itemView) {

            /**
             * Ignores data; the cell only navigates to the full gift wall inside userInfoNavHost.
             * The context must be a BaseActivity, or the cast throws.
             */
            override fun bind(data: GiftBean) {
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        val action = UserInfoFragmentDirections.actions.toUserGiftWallFragment()
                        val navController = (it.context as BaseActivity).findNavController(R.id.userInfoNavHost)
                        navController.navigate(action)
                    }.attachToView(it)
                }
            }
        }

        abstract inner class GiftBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            abstract fun bind(data: GiftBean)
        }

        /**
         * Keeps its own copy of the gifts. When hasMore is set, the last position shows the "more"
         * cell instead of that gift.
         */
        internal inner class GiftAdapter : RecyclerView.Adapter<GiftBaseViewHolder>() {
            val giftViewType = 1
            val moreViewType = 2

            val gifts = arrayListOf<GiftBean>()

            override fun onBindViewHolder(holder: GiftBaseViewHolder, position: Int) {
                // The "more" cell is also handed gifts[position], which GiftMoreViewHolder does
                // not use.
                holder.bind(gifts[position])
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftBaseViewHolder {
                return if (viewType == giftViewType) {
                    GiftViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_gift_item,
                            parent, false))
                } else {
                    GiftMoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_info_gift_more_item,
                            parent, false))
                }
            }

            override fun getItemCount(): Int {
                return gifts.size
            }

            override fun getItemViewType(position: Int): Int {
                return when {
                    // Example: with 20 items and hasMore set, only position 19 gets moreViewType.
                    hasMore && position == itemCount - 1 -> moreViewType
                    else -> giftViewType
                }
            }

            /**
             * Replaces the whole list and redraws every cell; the caller's list is copied, not
             * kept, so later changes to it are not seen.
             */
            fun setGifts(list: List<GiftBean>) {
                gifts.clear()
                gifts.addAll(list)
                notifyDataSetChanged()
            }

            private var hasMore: Boolean = false
            fun setHasMore(hasMore: Boolean) {
                this.hasMore = hasMore
            }
        }

        fun setDisplayMode(displayMode: Int) {
            this.displayMode = displayMode
        }
    }

    /**
     * Used only to fail loudly: create always throws, so a missing activity-scoped
     * UserInfoViewModel surfaces as an IllegalStateException instead of an empty model.
     */
    private class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }
}
