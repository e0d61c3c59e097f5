/*
 * Shows a paged list of recommended users in a tab, filtered by the gender held in the parent
 * fragment's DiscoverViewModel. Loading enters through load(), which uses readyToLoad to block
 * overlapping requests, fills an empty list from the cache, and requests fresh data; results flow
 * through onDataArrival into DiscoverAdapter.updateItems. After a forced refresh, and whenever
 * scrolling stops, reportDiscoverItemShow snapshots the visible rows and hands them to a
 * background coroutine. Each row binds when it is attached to the window and keeps live observers
 * for greet state and profile details, owned by an AttachedLiveDataOwner so that a rebound row
 * drops the previous user's observers.
 */
package com.galleza.soulmatch.discover

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import social.api.RecommendApi
import app.cache.SharedPrefs
import app.lifecycle.AttachedLiveDataOwner
import app.tabs.TabPage
import app.user.live.observeRelation
import app.voice.util.formatMoreInfo
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.parentFragmentViewModel
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.tease
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import app.log.Logger2
import kotlinx.android.synthetic.main.fragment_discover_list.*
import kotlinx.android.synthetic.main.item_discover_recommend.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Objects
import kotlin.math.min

class DiscoverListFragment: BaseFragment(), TabPage {

    private val viewModel by parentFragmentViewModel(DiscoverViewModel::class, this)

    internal val cache = SharedPrefs("discoverCache")

    /**
     * Cleared when a load starts and set again only by the completion callbacks in load, so a
     * refresh or load-more gesture that arrives while a request is in flight is ignored.
     */
    internal var readyToLoad = true

    /**
     * Assigned in setupRecyclerView from onViewCreated; reportDiscoverItemShow reads it, so it
     * must not run before the view has been set up.
     */
    private lateinit var manager: SafeLinearLayoutManager

    internal val adapter by lazy {
        DiscoverAdapter()
    }

    /**
     * Lets the first forced result schedule a visibility report even though the list was empty
     * before it.
     */
    private var hasLoadedOnce = false

    // one instance, so that a pending report can be cancelled
    private val reportRunnable = Runnable { reportDiscoverItemShow() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    override val title: String get() {
        return "推荐"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        initRefreshLayout()
        initErrorLayout()
        // The spinner stays up until onDataArrival hides it; the initial onRefresh is a forced
        // load, so the first result replaces the list and scrolls to the top.
        startLoadingAnimation()
        onRefresh(discoverRefreshLayout)
    }

    private fun initErrorLayout() {
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }
    }

    private fun startLoadingAnimation() {
        if (discoverLoadingView != null) {
            val loadingAnimation = discoverLoadingView.drawable as? AnimationDrawable
            loadingAnimation?.start()
            discoverLoadingView.visibility = View.VISIBLE
        }
    }

    private fun setupRecyclerView() {
        manager = SafeLinearLayoutManager(activity)
        discoverRecyclerView.layoutManager = manager
        discoverRecyclerView.adapter = adapter
        // Visible items are reported each time scrolling comes to rest, in addition to the delayed
        // report after a forced refresh.
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                Logger2.info(buildLogMessage("onScrollStateChanged:$newState"))
                when(newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportDiscoverItemShow()
                    }
                }
            }
        })
    }

    private fun initRefreshLayout() {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        load(true)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        load(false)
    }

    /**
     * force is true for pull-to-refresh, the retry button and the first load, which replace the
     * list, and false for load-more and onHide, which append.
     */
    private fun load(force: Boolean = false) {

        if (view == null) {
            return
        }

        if (isDetached) {
            return
        }

        // Only one request at a time; the flag is restored in the completion callbacks below.
        if (!readyToLoad) {
            return
        }
        readyToLoad = false

        val gender = viewModel.discoverGender

        //如果当前有数据，不读缓存
        if (adapter.itemCount <= 0) {
            // The cache read runs on the IO dispatcher tied to the fragment's lifecycle, alongside
            // the network request.
            lifecycleScope.launch(Dispatchers.IO) {
                loadFromCache(gender)
            }
        }

        Logger2.info(buildLogMessage("recommend from net:gender = $gender"))

        // The two trailing lambdas both hand the adapter's current items to onDataArrival and
        // reopen readyToLoad; the last one does so only when its argument is null.
        reqSupervisorScope(
                RecommendApi::class.java,
                { fetchRecommend(gender) },
                RecommendResultHandler(this, gender, force),
                {
                    // Because list and adapter.items are the same object, a non-empty adapter
                    // makes onDataArrival return right after stopping the indicators and hiding
                    // the loading animation.
                    onDataArrival(adapter.items, force)
                    readyToLoad = true
                },
                {
                    if (it == null) {
                        onDataArrival(adapter.items, force)
                        readyToLoad = true
                    }
                }
        )
    }

    /**
     * Stops the indicators, skips an unchanged non-empty list, updates the adapter, and switches
     * between the list and the error view depending on whether the adapter ends up empty.
     * forceRefresh replaces the items; refresh=false appends a footer entry after them.
     */
    internal fun onDataArrival(list: List<UserRecommendBean>, forceRefresh: Boolean, refresh: Boolean = true) {

        hideLoadingAnimation()

        //restore refresh state
        if (discoverRefreshLayout.isRefreshing()) {
            discoverRefreshLayout.finishRefresh()
        } else if (discoverRefreshLayout.isLoading()) {
            discoverRefreshLayout.finishLoadMore(0)
        }

        // An empty list is never treated as unchanged, so an empty result still reaches
        // updateItems and can bring up the error view.
        if (list.isNotEmpty() && Objects.equals(list, adapter.items)) {
            return
        }

        val oldItemCount = adapter.itemCount

        //update adapter data
        val shouldDisableFooterAnim = adapter.updateItems(list, forceRefresh, refresh)

        if (forceRefresh) {
            //回到顶部
            discoverRecyclerView.scrollToPosition(0)
            // only when data is changed to refresh list, we synchronize log
            // empty -> empty we need synchronize too
            if (oldItemCount > 0 || !hasLoadedOnce) {
                // Removing before reposting means a burst of forced results produces a single
                // report, 300 ms after the last one, once the list has been laid out at the top.
                discoverRecyclerView.run {
                    removeCallbacks(reportRunnable)
                    postDelayed(reportRunnable, 300)
                }
            }
            hasLoadedOnce = true
        }

        // While the adapter has no rows, both pull gestures are disabled and the retry button is
        // the only way back into onRefresh.
        if (shouldDisableFooterAnim) {
            discoverRefreshLayout.setEnableRefresh(false)
            discoverRefreshLayout.setEnableLoadMore(false)
            discoverError.visibility = View.VISIBLE
        } else {
            discoverRefreshLayout.setEnableRefresh(true)
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverError.visibility = View.INVISIBLE
        }
    }

    /**
     * Reports the items that are currently visible.
     */
    private fun reportDiscoverItemShow() {

        // Each guard matters because the runnable or the scroll callback may fire after the view
        // is gone, before any data exists, or during load-more.
        if (!isAdded) {
            return
        }

        if (discoverRefreshLayout == null){
            return
        }

        if (discoverRecyclerView == null) {
            return
        }

        if (discoverRefreshLayout.isLoading()) {
            return
        }

        if (adapter.itemCount <= 0) {
            return
        }

        // Positions come from the layout manager and are negative when nothing is laid out, which
        // the check below rejects.
        val start = manager.findFirstVisibleItemPosition()
        val end = manager.findLastVisibleItemPosition()

        Logger2.info("DiscoverListFragment.reportDiscoverItemShow():$start, $end")

        if (start < 0 || end < 0) {
            return
        }

        // end is inclusive, so end + 1 becomes an exclusive bound capped at itemCount; with rows 4
        // to 9 visible and at least 10 items, this is subList(4, 10), six users. toList copies the
        // subList view, so the background work never reads the adapter's live list.
        val list = adapter.getItemsRange(start, min(end + 1, adapter.itemCount)).toList()

        if (list.isEmpty()) {
            return
        }

        GlobalScope.launch(Dispatchers.IO) {
            // start travels with the snapshot as the adapter position of its first element.
            reportItemShowWork(this, list, start)
        }
    }

    private fun hideLoadingAnimation() {
        if (discoverLoadingView != null) {
            // If the view is already hidden or not on screen, there is nothing to stop.
            if (!discoverLoadingView.isShown) {
                return
            }
            (discoverLoadingView.drawable as? AnimationDrawable)?.stop()
            discoverLoadingView.visibility = View.INVISIBLE
        }
    }

    override fun onShow() {
        // autoRefresh goes through the refresh listener, so showing the tab triggers a forced
        // load, which readyToLoad drops if one is already running.
        discoverRefreshLayout?.autoRefresh()
    }

    override fun onHide() {
        if (isDetached) {
            return
        }
        if (view == null) {
            return
        }
        // Leaving the tab with an empty list starts a non-forced load, which also reads the cache
        // first.
        if (adapter.itemCount <= 0) {
            load()
        }
    }

    /**
     * Adapter
     */
    inner class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Passed by reference to onDataArrival from load; after a non-refresh update it ends with
         * one UserRecommendBean.EMPTY footer entry.
         */
        val items: MutableList<UserRecommendBean> = ArrayList()

        /**
         * Returns a view onto items, not a copy; a negative start or an end beyond itemCount
         * yields an empty list instead of an exception.
         */
        fun getItemsRange(start: Int, end: Int): List<UserRecommendBean> {
            if (start < 0 || end > itemCount) {
                return emptyList()
            }
            return items.subList(start, end)
        }

        override fun getItemViewType(position: Int): Int {
            // View type -1 selects the footer holder in onCreateViewHolder; any entry whose id is
            // not positive is drawn as the footer.
            return if (items[position].id > 0) 0 else -1
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         *
         * @return whether the adapter is empty after the update
         */
        fun updateItems(list: List<UserRecommendBean>, forceRefresh: Boolean, refresh: Boolean): Boolean {
            //old item count
            val oldItemCount = items.size

            //clear old data when refresh
            //更新数据
            if (forceRefresh) {
                items.clear()
            }
            items.addAll(list)
            // newItemCount counts only what this call adds, so the insert notification covers
            // exactly the appended range.
            var newItemCount = list.size

            if (!refresh) {
                // Appended and counted as one more row. For example, 20 existing items plus 10 new
                // ones give 31 items and notifyItemRangeInserted(20, 11).
                items.add(UserRecommendBean.EMPTY)
                newItemCount++
            }

            if (forceRefresh) {
                // A full reset is needed here because the old rows were cleared and their
                // positions no longer match.
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldItemCount, newItemCount)
            }
            return items.size <= 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

            // Content is filled in onViewAttachedToWindow; a holder bound while detached waits for
            // that callback, and one already on screen is filled here by calling it directly.
            if (!holder.itemView.isAttachedToWindow) {
                return
            }

            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType != -1) {
                DiscoverItemHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.item_discover_recommend,
                                        parent, false)
                )
            } else {
                FooterViewHolder.create(parent)
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // adapterPosition is -1 while a change is pending, so the range check keeps items from
            // being indexed out of bounds.
            if (holder.adapterPosition in 0 until itemCount) {
                if (holder is DiscoverItemHolder) {
                    holder.bind(items[holder.adapterPosition])
                }
            }
        }
    }

    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create(parent: ViewGroup): FooterViewHolder {
                return FooterViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.footer_discover_list, parent, false)
                )
            }
        }
    }

    inner class DiscoverItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatar = itemView.discoverListAvatar
        private val nick = itemView.discoverListName
        val signature = itemView.discoverListSignature
        private val more = itemView.discoverListAge
        val online = itemView.discoverListOnline
        val tease = itemView.discoverListTease
        val teaseIcon = itemView.discoverListTeaseIcon
        val teaseText = itemView.discoverListTeaseText
        private val medalView = itemView.discoverListMedal
        /**
         * Owns the row's LiveData observers by key; bind clears them so a rebound row stops
         * following the previous user.
         */
        val bindHelper = AttachedLiveDataOwner(itemView)

        /**
         * Copied from the bound user and read by the click listeners, which receive the holder.
         */
        var userId = 0
        var token = ""
        var expr = ""

        init {
            itemView.setOnClickListener {
                DiscoverItemClickListener(this, itemView).onClick(it)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(user: UserRecommendBean) {

            bindHelper.clearLiveData()

            userId = user.id
            token = user.token
            expr = user.expr

            avatar.loadAvatar(user.portrait, user.gender)
            nick.text = user.nick.trimSpecial()
            nick.setUserNameColor(user.isVipUser)
            // Names of verified or VIP users, which show a medal, get a width limit of six ems
            // instead of eight.
            nick.setMaxEms(if (user.authentication == 1 || user.isVipUser) 6 else 8)
            medalView.setMedal(user.official == 1, user.authentication == 1, user.isVipUser)
            signature.text = user.description

            online.setVisibility(if (user.isOnline == 1) View.VISIBLE else View.INVISIBLE)

            updateGreet(user)

            //get greet status
            if (user.hasGreet == 0) {
                // Rows not yet greeted follow the relation model for this user id, and the button
                // switches when its greet value changes.
                val liveData = UserModelRepositoryGlue.getInstance().observeRelation(user.id, bindHelper) {
                    if (it == null) {
                        return@observeRelation
                    }
                    // Updates for any other target id are ignored.
                    if (it.relation.targetId != user.id) {
                        return@observeRelation
                    }
                    if (it.relation.greet != user.hasGreet) {
                        user.hasGreet = it.relation.greet
                        updateGreet(user)
                    }
                }
                // Keyed as "relations" so that updateGreet can drop it once the user has been
                // greeted.
                bindHelper.replaceLiveData("relations", liveData)
            }

            val details = user.details
            if (details.isNotBlank()) {
                more.setText(details)
            } else {
                // Without precomputed details, the row fills its info text from the full user
                // model and refreshes the name color and medal from it; updates with a blank
                // rawString are skipped.
                val liveData = UserModelRepositoryGlue.getInstance(user.id).observeUser(bindHelper) {
                    if (it == null) {
                        return@observeUser
                    }
                    if (it.user.rawString.isNullOrBlank()) {
                        return@observeUser
                    }
                    more.setText(it.user.formatMoreInfo())
                    nick.setUserNameColor(it.user.isVip)
                    medalView.setMedal(it.user.official == 1, it.user.authentication, it.user.isVip)
                }
                bindHelper.replaceLiveData("user", liveData)
            }
        }

        private fun updateGreet(bean: UserRecommendBean) {
            //update greet button
            if (bean.hasGreet == 1) {
                teaseIcon.setImageResource(R.mipmap.tease_icon_im)
                teaseText.text = "私聊"
                tease.setBackgroundResource(R.drawable.chat_switch_button)
                tease.setOnClickListener {
                    UpdateGreetClickListener(this, bean).onClick(it)
                }
                // Once greeted, the button never reverts, so the relation observer is no longer
                // needed.
                bindHelper.removeLiveData("relations")
            } else {
                teaseIcon.setImageResource(R.mipmap.tease_icon_package)
                teaseText.text = "搭讪"
                tease.setBackgroundResource(R.drawable.tease_switch_button)
                tease.tease(bean.id) { v, code ->
                    UpdateGreetClick(this, bean).invoke(v, code)
                    // The bean is marked as greeted in place, so a later bind of the same bean
                    // shows the private-chat button without waiting for a relation update.
                    bean.hasGreet = 1
                    updateGreet(bean)
                }
            }
        }
    }
}
