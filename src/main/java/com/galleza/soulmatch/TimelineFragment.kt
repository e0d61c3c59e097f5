/*
 * Shows two post feeds (recommend and follow) as ViewPager pages, each a refreshable list with its
 * own error view, empty view and back-to-top button. TimelineViewAdapter lazily builds both pages
 * and wires each refresh layout to its loader: RecommendLoadAction for page 0,
 * timelineViewModel.loadFollowData for page 1. TimelineAdapter keeps one tab's posts, an optional
 * header row (the banner, on the recommend tab) and a sentinel post with postId "footer". Rows
 * bind when attached, and binding near the end of the list calls loadMoreCallback. onViewCreated
 * runs observeBanner, initTabs, initNotify and initPost in that order. play() and pause() reach
 * the pages through pagerAdapter.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.formatCount
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.tease
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.view.NoScrollGridView
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.galleza.soulmatch.viewmodel.HomeViewModel
import com.galleza.soulmatch.viewmodel.TimelineViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.view.ExpandableTextView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import app.floatwindow.PlaybackController
import app.lifecycle.AttachedLiveDataOwner
import app.image.WebpPlayer
import app.user.live.UserLiveDataHelper
import app.cache.BirthdayUtils
import display.DisplayUtils
import app.log.Logger2
import app.base.core.ui.widget.span.IconSpan as ResImageSpan
import app.common.lib.util.display.statusbar.StatusBarHelper

import androidx.lifecycle.ViewModel
import app.cache.AbsMediaBean
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.click.ClickGuard
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.util.MediaType
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import kotlinx.android.synthetic.main.fragment_timeline.*

class TimelineFragment : BaseFragment(), PlaybackController {

    companion object {
        /**
         * Two labels, one per page; their count sets getCount() and so the number of pager pages.
         */
        val tabTitles: Array<String> = arrayOf("推荐", "关注")

        /**
         * Three labels, read only by TimelineTabFactory; the pager itself has two pages.
         */
        fun tabTitles(): Array<String> = arrayOf("ID which Starts With G", "ID which Starts With L", "Related Me")
    }

    // Index of the selected page, updated in onPageSelected. play, pause and trackVisibleItems use
    // it to pick the tab's refresh layout and the track name.
    var tabIndex: Int = 0

    // Scoped to this fragment and built with NewInstanceFactory, so TimelineViewModel needs a
    // no-argument constructor; it serves the follow tab's paged loading.
    val timelineViewModel: TimelineViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    // Shared with the hosting activity; initNotify reads the unread post count and the follow
    // red-point flag from it.
    private val homeViewModel: HomeViewModel by activityViewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    // Supplies the banner list that observeBanner passes to updateBanner.
    private val bannerViewModel: BannerViewModel by viewModels {
        ViewModelProvider.NewInstanceFactory()
    }

    // Built with the fragment, but its pages are lazy and are only inflated on first access, which
    // calls requireContext and so needs an attached fragment.
    private val pagerAdapter = TimelineViewAdapter()

    // Adapter of page 0; it is the only adapter given the banner header.
    val recommendAdapter by lazy { TimelineAdapter() }

    // Adapter of page 1; showFirstLoad compares by identity against it to decide whether an empty
    // view may be shown.
    val followAdapter by lazy { TimelineAdapter() }

    // Starts with an empty list. initTabs adds it as the recommend header, and updateBanner later
    // resizes it and sets its data.
    private val bannerView by lazy {
        HomeBannerView(context).also {
            it.type = "dy"
            it.ratio = 4.0828404f
            it.setData(mutableListOf())
        }
    }

    // autoRefresh on the current page triggers that page's OnRefreshListener, which runs the
    // loader wired in createTab.
    override fun play() {
        pagerAdapter.getRefreshLayout(tabIndex).autoRefresh()
    }

    // The present track is sent only on the first call, while tabLoaded is still false. Later
    // calls only make sure the current page is loaded. trackVisibleItems itself returns without
    // sending while the list is loading or has no children.
    override fun pause() {
        if (!tabLoaded) {
            trackVisibleItems(pagerAdapter.getRefreshLayout(tabIndex), pagerAdapter.recyclerViews[tabIndex])
        }
        tabLoaded = true
        ensureTabLoaded(tabIndex)
        ImComponent.INSTANCE.requestStrangers()
    }

    // The banner loop follows the flag: it starts when mute is true and stops when mute is false.
    override fun setMuted(mute: Boolean) {
        PlaybackController.Defaults.setMuted(this, mute)
        if (mute) bannerView.startLoop() else bannerView.stopLoop()
    }

    // The observer acts only when the change flag is true. A count of 0 or less hides the badge
    // with INVISIBLE, so its space stays. A count of 120 shows "99+" and a count of 7 shows "7".
    // The cast succeeds because initTabs builds every tab view as a TimelineTabItem, and index 1
    // is the follow tab.
    private fun initNotify() {
        timelineNotify.setOnClickListener {
            startActivity(Intent(requireContext(), TimelineNotifyActivity::class.java))
        }
        homeViewModel.postUnreadChange.observe(viewLifecycleOwner, Observer { changed ->
            if (changed == true) {
                val num = homeViewModel.postUnreadNum
                if (num <= 0) {
                    timelineNotifyNum.visibility = View.INVISIBLE
                } else {
                    timelineNotifyNum.visibility = View.VISIBLE
                    timelineNotifyNum.text = if (num > 99) "99+" else "$num"
                }
                (timelineTabLayout.getTabAt(1) as TimelineTabItem).setRedPointVisible(homeViewModel.postFollow)
            }
        })
    }

    private fun initPost() {
        timelineAdd.setOnClickListener(PostClickListener(this))
    }

    // Tab views come from the custom provider, labelled from tabTitles. A tab click moves the
    // pager, and a page change records tabIndex and loads that page if it has no posts yet. The
    // adapter must be set on the pager before setViewPager links the tab strip to it.
    private fun initTabs() {
        timelineTabLayout.setCustomTabView { container, position, _ ->
            TimelineTabItem(container.context).also { it.setText(tabTitles[position]) }
        }
        timelineTabLayout.setOnTabClickListener {
            timelineViewPager.currentItem = it
        }
        timelineTabLayout.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                tabIndex = position
                ensureTabLoaded(position)
            }
        })
        // adapter
        timelineViewPager.adapter = pagerAdapter
        // Reading the lazy property builds both pages and attaches each RecyclerView to its
        // adapter and layout manager before the pager instantiates any page.
        pagerAdapter.recyclerViews
        timelineTabLayout.setViewPager(timelineViewPager)
        // An Android view can have only one parent, so the banner is added as the recommend header
        // only while it is still detached.
        if (bannerView.parent == null) recommendAdapter.addHeader(bannerView)
    }

    // Collects the post id and uid of every post row currently laid out and sends them as one
    // PostPresentTrack. It skips header and footer holders and returns early when the fragment is
    // detached, either argument is null, the layout is loading or the list has no children.
    private fun trackVisibleItems(layout: SmartRefreshLayout?, view: RecyclerView?) {
        if (!isAdded) return
        layout ?: return
        view ?: return
        if (layout.isLoading()) return
        val childCount = view.childCount
        if (childCount <= 0) return
        // The track name depends on tabIndex, not on which list was passed: 0 gives
        // "dynaRecommend" and any other index gives "dynaFollow".
        val track = PostPresentTrack(if (tabIndex == 0) "dynaRecommend" else "dynaFollow", arrayListOf())
        for (index in 0 until childCount) {
            val itemView = view.getChildAt(index)
            itemView ?: continue
            val viewHolder = view.getChildViewHolder(itemView)
            viewHolder ?: continue
            if (viewHolder is TimelineAdapter.HeaderHolder || viewHolder is TimelineAdapter.FooterHolder) continue
            val tlPost = (viewHolder as TimelineAdapter.ItemHolder).bean
            tlPost ?: continue
            val basic = PostBasic(tlPost.post.postId, "${tlPost.post.uid}")
            track.list.add(basic)
        }
        Logger2.log(buildLogMessage("present track now:size=${track.list.size}, list=${track.list}"))
        track.send()
    }

    /**
     * After a load, a tab that still shows no post swaps its list for the error view when the load
     * failed, or (follow tab) for the empty view; a tab with posts keeps them, whatever the result.
     */
    fun showFirstLoad(refreshView: View, adapter: TimelineAdapter, failed: Boolean) {
        // The refresh layout's parent is the page root, where the error, empty and list views are
        // found.
        val tab = refreshView.parent as View
        // The footer row alone is no post.
        val nothing = adapter.posts.all { it.post.postId == "footer" }
        // all() on an empty list is true, so no posts at all also counts as nothing. For example,
        // the follow tab holding only the footer after a successful load shows the empty view,
        // while the recommend tab in the same case keeps its list visible with the header.
        val empty = nothing && !failed && adapter === followAdapter
        tab.findViewById<View>(R.id.timelineErrorView).visibility = if (nothing && failed) View.VISIBLE else View.GONE
        tab.findViewById<View>(R.id.timelineEmptyView).visibility = if (empty) View.VISIBLE else View.GONE
        // The list is hidden exactly when either the error view or the empty view is shown. For
        // example, nothing with failed = true shows the error view and hides the list.
        tab.findViewById<View>(R.id.timelineRecyclerView).visibility = if ((nothing && failed) || empty) View.GONE else View.VISIBLE
    }

    // A null or empty list shrinks the banner to 1 px high instead of removing it, so the header
    // row stays in the adapter. Otherwise it takes the banner's reallyHeight. The layout params
    // come from the header LinearLayout the banner was added to in initTabs.
    private fun updateBanner(list: List<BannerContent>?) {
        if (list.isNullOrEmpty()) {
            bannerView.layoutParams.height = 1
            bannerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            bannerView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            bannerView.layoutParams.height = bannerView.reallyHeight
        }
        bannerView.setData(list?.toMutableList())
    }

    // posts includes the footer sentinel, so a page holding only the footer does not count as
    // empty and is not refreshed again here.
    private fun ensureTabLoaded(index: Int) {
        // NOTE!!!! 初始化完成后就刷新加载当前Tab
        if (pagerAdapter.adapters[index].posts.isEmpty()) {
            pagerAdapter.getRefreshLayout(index).autoRefresh()
        }
    }

    private fun observeBanner() {
        // Tied to viewLifecycleOwner, so updates stop when the view is destroyed and delivery
        // starts once the view lifecycle is started, after initTabs has placed the banner.
        bannerViewModel.bannerData.observe(viewLifecycleOwner, Observer {
            updateBanner(it)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_timeline, container, false)
    }

    // Set to true on the first pause(); it limits the present track in pause() to that first call.
    private var tabLoaded: Boolean = false

    // Assigned by PostClickListener and dismissed with dismissAllowingStateLoss when the view goes
    // away, so it does not outlive the fragment's view.
    var mediaPickDialog: TimelineMediaPickDialog2? = null

    override fun onDestroyView() {
        super.onDestroyView()
        mediaPickDialog?.dismissAllowingStateLoss()
    }

    // The spacer gets the status bar height through LinearLayout params, which assumes its parent
    // is a LinearLayout. Setup then runs in this order: banner observation, tabs (which build the
    // pages and the header), notify badge, post button.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        statusBarSpace.layoutParams =
            LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(requireContext()))
        observeBanner()
        initTabs()
        initNotify()
        initPost()
    }

    // A fixed pager of two pages whose views are built once and reused; a page is moved into the
    // container each time it is instantiated.
    inner class TimelineViewAdapter : PagerAdapter() {

        /**
         * Only indexes 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException. The
         * first call builds both page layouts.
         */
        fun getRefreshLayout(index: Int): SmartRefreshLayout {
            return tabLayouts[index].findViewById(R.id.timelineSmartRefreshLayout)
        }

        /**
         * Each entry comes from setupRecyclerView, which also attaches the matching adapter.
         */
        val recyclerViews: Array<RecyclerView> by lazy { Array<RecyclerView>(2, ::setupRecyclerView) }
        /**
         * Position maps to adapter: 0 is recommendAdapter and 1 is followAdapter, matching the
         * page order in createTab.
         */
        val adapters: Array<TimelineAdapter> by lazy { Array(2) { if (it == 0) recommendAdapter else followAdapter } }

        /**
         * The page view is detached from any earlier parent before being added, because a view may
         * have only one parent. The view itself is returned as the page key, which
         * isViewFromObject checks by identity.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            return tabLayouts[position].also {
                (it.parent as? ViewGroup)?.removeView(it)
                container.addView(it)
            }
        }

        private val tabLayouts by lazy { Array(2, ::createTab) }

        /**
         * Inflated with a null root, so the pager supplies layout params when the page is added.
         * The page index chooses which loader the refresh and load-more hooks call.
         */
        @SuppressLint("InflateParams")
        private fun createTab(index: Int): ViewGroup {

            val tabLayout = LayoutInflater
                .from(requireContext()).inflate(R.layout.include_timeline_tab, null) as ViewGroup
            val refreshLayout = tabLayout.findViewById<SmartRefreshLayout>(R.id.timelineSmartRefreshLayout)
            val recyclerView = tabLayout.findViewById<RecyclerView>(R.id.timelineRecyclerView)
            val errorView = tabLayout.findViewById<ErrorView>(R.id.timelineErrorView)
            val emptyView = tabLayout.findViewById<SoulMatchListEmptyView>(R.id.timelineEmptyView)
            val backToTop = tabLayout.findViewById<View>(R.id.timelineBackToTop)

            when (index) {
                0 -> {
                    // The action is invoked like a function, from both the refresh listener and
                    // the adapter's load-more callback.
                    val recommendLoad = RecommendLoadAction(refreshLayout, this@TimelineFragment)
                    // Load more runs only while the loaders leave it enabled; a refresh always loads.
                    recommendAdapter.loadMoreCallback = { if (refreshLayout.isEnableLoadMore) recommendLoad() }
                    // A pull-to-refresh calls the loader directly, bypassing the isEnableLoadMore
                    // check used for load-more.
                    refreshLayout.setOnRefreshListener {
                        recommendLoad()
                    }
                }
                1 -> {
                    // Either load runs only while refreshing or while load-more is enabled;
                    // otherwise invoking the callback does nothing.
                    followAdapter.loadMoreCallback = {
                        // A refresh starts again from the first page (version 0); a load-more asks for the next one.
                        if (refreshLayout.isRefreshing || refreshLayout.isEnableLoadMore) timelineViewModel.loadFollowData(if (refreshLayout.isRefreshing) 0L else timelineViewModel.nextFollowVersion, FollowLoadCallback(refreshLayout, this@TimelineFragment))
                    }
                    // A refresh reuses the same callback as load-more instead of calling the view
                    // model directly.
                    refreshLayout.setOnRefreshListener {
                        followAdapter.loadMoreCallback?.invoke()
                    }
                }
            }

            val retry = errorView.findViewById<TextView>(R.id.errorRetry)
            // Retry goes through autoRefresh, so it runs the same refresh listener and loader as a
            // pull-to-refresh.
            retry.setOnClickListener {
                refreshLayout.autoRefresh()
            }

            // The button hides itself as soon as the scroll back to the top starts.
            backToTop.setOnClickListener {
                recyclerView.smoothScrollToPosition(0)
                backToTop.visibility = View.GONE
            }

            // Uses the last completely visible position. At the end of the list, or while loading,
            // the button becomes INVISIBLE. From position 10 on it is VISIBLE, and below that it
            // is GONE. For example, with 30 items, position 12 shows it, 29 makes it invisible and
            // 3 removes it.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                    val position: Int = layoutManager?.findLastCompletelyVisibleItemPosition() ?: 0
                    val itemTotalCount: Int = layoutManager?.itemCount ?: 0
                    when {
                        (refreshLayout.isLoading() || position == itemTotalCount - 1) -> {
                            backToTop.visibility = View.INVISIBLE
                        }
                        position >= 10 -> {
                            backToTop.visibility = View.VISIBLE
                        }
                        else -> {
                            backToTop.visibility = View.GONE
                        }
                    }
                }
            })

            return tabLayout
        }

        /**
         * Matches the page view against the key returned by instantiateItem, which is the same
         * object.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view === any
        }

        /**
         * Two, from the size of the tabTitles array.
         */
        override fun getCount(): Int = tabTitles.size

        /**
         * Each adapter owns its layout manager, so every list gets its own; a layout manager can
         * serve only one RecyclerView at a time.
         */
        private fun setupRecyclerView(index: Int): RecyclerView {
            // setup recyclerView
            return tabLayouts[index].findViewById<RecyclerView>(R.id.timelineRecyclerView).apply {
                adapter = adapters[index]
                layoutManager = adapters[index].layoutManager
            }
        }

    }

    // Adapter positions are an optional header at 0, then the posts shifted by headerCount. The
    // view type is -2 for the header, -1 for a post whose id is "footer" and 0 for a normal post.
    // Data is bound in onViewAttachedToWindow, not in onBindViewHolder.
    inner class TimelineAdapter : RecyclerView.Adapter<TimelineAdapter.ItemHolder>() {
        val fragment: TimelineFragment get() = this@TimelineFragment

        /**
         * Holds the tab's posts, including the footer sentinel; code that changes it has to send
         * the matching notify calls.
         */
        val posts: ArrayList<TimelinePost> = arrayListOf()
        val layoutManager: RecyclerView.LayoutManager = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        private var headerLayout: LinearLayout? = null
        /**
         * The adapter position that last fired load-more, so the same row does not fire again each
         * time it is bound.
         */
        var lastPreloadPosition = -1

        override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            //第一次进入不会走到这里，只有在滚动时，RecyclerView重用ItemView的时候会走onBindViewHolder
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            // Header rows have nothing to bind; every other row is bound through the attach
            // handler.
            if (getItemViewType(position) != -2) {
                onViewAttachedToWindow(holder)
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The footer check runs first. With a header present, position 0 maps to post index
            // -1, getOrNull returns null and the row becomes the header. For example, a header and
            // posts [A, B, footer] give types -2, 0, 0, -1.
            return if (posts.getOrNull(position - headerCount)?.post?.postId == "footer") {
                -1
            } else {
                if (headerLayout != null && position == 0) {
                    -2
                } else {
                    0
                }
            }
        }

        override fun getItemCount(): Int {
            // One extra row for the header when it exists; the footer sentinel is already counted
            // in posts.
            return posts.size + headerCount
        }

        // The header row sits before the posts, so adapter positions are one past the post index.
        val headerCount: Int get() = if (headerLayout != null) 1 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            return when (viewType) {
                -1 -> {
                    FooterHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_timeline_follow_footer,
                            parent,
                            false
                        )
                    )
                }
                -2 -> {
                    // Every header holder wraps the same headerLayout; type -2 is only reported
                    // once headerLayout exists, so the !! holds.
                    HeaderHolder(headerLayout!!)
                }
                else -> {
                    FallsHolder(
                        LayoutInflater.from(parent.context).inflate(
                            R.layout.item_timeline_falls,
                            parent,
                            false
                        )
                    )
                }
            }
        }

        /**
         * Set in createTab; until the page is built it stays null and binds trigger no loading.
         */
        var loadMoreCallback: (() -> Unit)? = null

        fun addFooter() {
            // itemCount before the append equals headerCount plus the old post count, which is the
            // new footer's adapter position. For example, a header and 4 posts put the footer at
            // 5.
            val position = itemCount
            posts.add(TimelinePost(TimelinePostBean.createDefault().apply {
                postId = "footer"
            }, null))
            notifyItemInserted(position)
        }

        fun addHeader(header: View): Int {
            // -1 is outside the valid range, so the header is appended after any existing ones.
            return addHeaderAt(header, -1)
        }

        /**
         * Every header lives in one vertical LinearLayout that forms a single adapter row. An
         * index outside 0..childCount appends: with 2 children, 1 inserts at 1, while 5 or -1 go
         * to 2. Only the first header inserts row 0; later ones just grow that row. The result is
         * the index used, or -1 for a null header.
         */
        fun addHeaderAt(header: View?, indexOfHeader: Int): Int {
            return when {
                header == null -> {
                    -1
                }
                else -> {
                    if (this.headerLayout == null) {
                        this.headerLayout = LinearLayout(header.context).also {
                            it.orientation = LinearLayout.VERTICAL
                            it.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).also {
                                it.topMargin = 1
                            }
                        }
                    }

                    val childCount = this.headerLayout!!.childCount
                    val index = when (indexOfHeader) {
                        in 0..childCount -> indexOfHeader
                        else -> childCount
                    }

                    this.headerLayout!!.addView(header, index)
                    if (this.headerLayout!!.childCount == 1) {
                        this.notifyItemInserted(0)
                    }

                    index
                }
            }
        }

        /**
         *  ViewHolder被添加到列表窗口
         */
        override fun onViewAttachedToWindow(holder: ItemHolder) {
            Logger2.log(buildLogMessage("onViewAttachedToWindow():$holder"))
            // Skips holders with no position (-1) or a stale one beyond the current count.
            if (holder.adapterPosition !in 0 until itemCount) {
                return
            }
            when (holder) {
                is HeaderHolder -> {

                }
                else -> {
                    // Footer holders also land here, so they bind their sentinel post and run the
                    // preload check.
                    val data = posts[holder.adapterPosition - headerCount]
                    holder.bind(data)
                }
            }
        }

        /**
         * Base holder for header, footer and post rows; bean is set only by bind, and reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        abstract inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            lateinit var bean: TimelinePost
            val adapter: TimelineAdapter get() = this@TimelineAdapter

            open fun bind(bean: TimelinePost) {
                this.bean = bean
                // preload when the fifth item from the end is bound, or on every bind while the list is short
                if (lastPreloadPosition != adapterPosition && (posts.size < 5 || adapterPosition - headerCount == posts.size - 5)) {
                    lastPreloadPosition = adapterPosition
                    loadMoreCallback?.invoke()
                }
            }

        }

        inner class HeaderHolder(itemView: View) : ItemHolder(itemView)

        /**
         * Renders one post row: author, text, media, info line, like and comment counts, and the
         * greet or tease button.
         */
        inner class FallsHolder(itemView: View) : ItemHolder(itemView) {

            private val avatar: SafetySimpleDraweeView = itemView.findViewById(R.id.timelineAvatar)
            private val nameView: TextView = itemView.findViewById(R.id.timelineName)
            private val contentView: ExpandableTextView = itemView.findViewById(R.id.timelineContent)
            private val medalView: MedalView = itemView.findViewById(R.id.timelineMedal)
            private val genderAgeLayout: LinearLayout = itemView.findViewById(R.id.timelineGenderAndAge)
            private val genderIcon: ImageView = itemView.findViewById(R.id.timelineGender)
            private val ageView: TextView = itemView.findViewById(R.id.timelineAge)
            private val infoView: TextView = itemView.findViewById(R.id.timelineInfo)
            private val likeView: TextView = itemView.findViewById(R.id.timelineLike)
            val likeAnimView: SafetySimpleDraweeView = itemView.findViewById(R.id.timelineLikeAnim)
            private val commentView: TextView = itemView.findViewById(R.id.timelineComment)
            private val teaseLayout: LinearLayout = itemView.findViewById(R.id.timelineTease)
            private val teaseIcon: ImageView = itemView.findViewById(R.id.timelineTeaseIcon)
            private val teaseText: TextView = itemView.findViewById(R.id.timelineTeaseText)
            private val singleImage: SafetySimpleDraweeView = itemView.findViewById(R.id.timelineSingle)
            private val videoTag: ImageView = itemView.findViewById(R.id.timelineVideoTag)
            private val multipleGrid: NoScrollGridView = itemView.findViewById(R.id.timelineMultiple)

            /**
             * Holds the row's LiveData observations; the "user" and "relations" entries are
             * replaced on every bind, so a reused row drops the previous post's observers.
             */
            val requestHelper = AttachedLiveDataOwner(itemView)

            init {
                // The package-level PostClickListener is named fully so that it is chosen over the
                // fragment's nested PostClickListener, which takes a fragment.
                itemView.setOnClickListener(com.galleza.soulmatch.PostClickListener(this))
                avatar.setOnClickListener(ProfileClickListener(this))
            }

            val player: WebpPlayer by lazy(FallsPlayerInitializer(this))

            var timelineLiveData: LiveData<UserTimelineEntity>? = null

            /**
             * Author of the post currently bound; the relation observer compares updates against
             * it to ignore other users.
             */
            var uid: Int = 0

            @SuppressLint("SetTextI18n")
            override fun bind(bean: TimelinePost) {
                super.bind(bean)

                // timelineLiveData is cleared and the previous observers dropped before any of
                // this row's data is drawn.
                timelineLiveData = null

                requestHelper.clearLiveData()

                val post = bean.post
                uid = post.uid

                if (post.content.text.isNotBlank()) {
                    contentView.visibility = View.VISIBLE
                    contentView.setExpandableText(post.content.text)
                    contentView.setOnClickListener(ItemViewClickListener(this))
                } else {
                    contentView.visibility = View.GONE
                }

                // A video, or a post with zero or one image, uses the single cover view; the grid
                // is hidden in that case.
                val isSingleImage = post.isVideo || post.imageList.size <= 1
                if (isSingleImage) {
                    singleImage.setImageURI(post.coverUrl)
                    singleImage.setOnClickListener(ContentClickListener(this, post))
                } else {
                    val imageList = post.imageList.toMutableList()
                    val count = imageList.size
                    // Pads the grid to full rows of three with blank entries, which MultipleAdapt
                    // paints white. For example, 4 images become 6 entries in 2 lines.
                    while (imageList.size % 3 != 0) {
                        imageList.add("")
                    }
                    val horizontalSpacing = multipleGrid.requestedHorizontalSpacing
                    val verticalSpacing = multipleGrid.verticalSpacing
                    // Three cells share the screen width minus two horizontal spacings and 30 dp.
                    // The click action receives the unpadded count, 4 in the example.
                    val itemSize = (DisplayUtils.getScreenWidth(requireContext()) - horizontalSpacing * 2 - dpToPxInt(30)) / 3
                    multipleGrid.adapter = MultipleAdapt(imageList, itemSize, FallsBindDataClickAction(this, count, post))
                    val lines = (imageList.size + 3 - 1) / 3
                    // Height is fixed from the padded entries: 2 lines give itemSize * 2 plus one
                    // vertical spacing.
                    multipleGrid.layoutParams.height = itemSize * lines + verticalSpacing * (lines - 1)
                }

                singleImage.visibility = if (isSingleImage) View.VISIBLE else View.GONE
                videoTag.visibility = if (isSingleImage && post.isVideo) View.VISIBLE else View.GONE
                multipleGrid.visibility = if (isSingleImage) View.GONE else View.VISIBLE

                // The info line always starts with the timestamp; the visit count is added only
                // when above 0 and the city only when not blank, each after " · ".
                val infoBuilder = StringBuilder("${post.timestamp}发布")
                val visitCount = post.visitCount
                if (visitCount > 0) {
                    infoBuilder.append(" · 浏览了${formatCount(visitCount)}次")
                }
                val city = post.city
                if (city.isNotBlank()) {
                    infoBuilder.append(" · $city")
                }
                infoView.text = infoBuilder.toString()

                renderLike(post)
                likeView.setOnClickListener(FallsLikeClickListener(this, post, bean))
                renderComment(post)

                val user = bean.user
                if (user != null) {
                    medalView.setUser(user)
                    renderUser(user)
                }

                // The author is requested again from the repository; each non-null result redraws
                // the medal, avatar, name and age.
                requestHelper.replaceLiveData(
                    "user", UserLiveDataHelper.getUserOnce(
                        UserModelRepositoryGlue.getInstance(uid),
                        requestHelper,
                        object : Observer<UserModelWrapper> {
                            override fun onChanged(wrapper: UserModelWrapper?) {
                                if (wrapper != null) {
                                    val userModel = wrapper.user.toModel()
                                    medalView.setUser(userModel)
                                    renderUser(userModel)
                                }
                            }
                        }
                    )!!
                )

                updateGreet(bean.greed)
                // A relation is looked up only when greed is 0. Updates for another uid, or with
                // an unchanged status, are ignored; a change is written back to the bean, so a
                // later bind starts from it.
                if (bean.greed == 0) {
                    requestHelper.replaceLiveData(
                        "relations", UserLiveDataHelper.getRelations(
                            UserModelRepositoryGlue.getInstance(),
                            uid,
                            requestHelper,
                            object : Observer<UserRelationWrapper> {
                                override fun onChanged(wrapper: UserRelationWrapper?) {
                                    if (wrapper != null) {
                                        if (wrapper.relation.targetId != uid) {
                                            return
                                        }
                                        if (wrapper.relation.greet == bean.greed) {
                                            return
                                        }
                                        bean.greed = wrapper.relation.greet
                                        updateGreet(wrapper.relation.greet)
                                    }
                                }
                            }
                        )
                    )
                }

            }

            /**
             * Value 1 shows the chat state with GreetClickListener. Any other value shows the
             * tease state, and completing a tease switches the row to the chat state at once.
             */
            private fun updateGreet(greet: Int) {
                if (greet == 1) {
                    teaseIcon.setImageResource(R.mipmap.tease_icon_im)
                    teaseText.text = "私聊"
                    teaseLayout.setBackgroundResource(R.drawable.chat_switch_button)
                    teaseLayout.setOnClickListener(GreetClickListener(this))
                } else {
                    teaseIcon.setImageResource(R.mipmap.tease_icon_package)
                    teaseText.text = "搭讪"
                    teaseLayout.setBackgroundResource(R.drawable.tease_switch_button)
                    teaseLayout.tease(uid) { view, action ->
                        TeaseGreetClick(this, this@TimelineFragment)(view, action)
                        updateGreet(1)
                    }
                }
            }

            private fun renderUser(user: UserModel) {
                avatar.loadAvatar(user.portrait, user.gender)
                // The nick is trimmed of special characters and cut to 12 with ellipsizeWith.
                nameView.text = user.nick.trimSpecial().ellipsizeWith(12)
                nameView.setUserNameColor(user.isVip == 1)
                // Age comes from birth only when it has at least 10 characters; otherwise the
                // label shows 18.
                ageView.text = if (user.birth.isNotBlank() && user.birth.length >= 10) {
                    val birthday = BirthdayUtils.parseBirthday(user.birth)
                    BirthdayUtils.getAge(birthday).toString()
                } else {
                    "18"
                }
                // Gender 1 gets the male styling; any other value gets the female styling.
                if (user.gender == 1) {
                    genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_male)
                    genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                } else {
                    genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_female)
                    genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                }
            }

            /**
             * The icon is an image span over a single space. isUpdating = true hides it with alpha
             * 0 while keeping its place. A likeCount of 0 shows a text label instead of a number.
             */
            fun renderLike(bean: TimelinePostBean, isUpdating: Boolean = false) {
                val likeBuilder = SpannableStringBuilder()
                val likeIcon = ResImageSpan(
                    requireContext(), if (bean.likeStatus == 1)
                        R.mipmap.icon_timeline_like_selected
                    else
                        R.mipmap.icon_timeline_like_unselected
                )
                if (isUpdating) {
                    likeIcon.drawable.alpha = 0
                } else {
                    likeIcon.drawable.alpha = 255
                }
                likeBuilder.append(" ", likeIcon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val likeString = if (bean.likeCount > 0) "${bean.likeCount}" else "点赞"
                likeBuilder.append(" $likeString ")
                likeView.text = likeBuilder
            }

            /**
             * Same layout as the like label: an icon span on a space, then the count, or a text
             * label when the count is 0.
             */
            fun renderComment(bean: TimelinePostBean) {
                val commentBuilder = SpannableStringBuilder()
                val commentIcon = ResImageSpan(requireContext(), R.mipmap.icon_timeline_comment)
                commentBuilder.append(" ", commentIcon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val commentString = if (bean.commentCount > 0) "${bean.commentCount}" else "评论"
                commentBuilder.append(" $commentString")
                commentView.text = commentBuilder
            }

        }

        /**
         * Grid adapter for posts with several images. Every cell is itemSize square, and blank
         * entries show a white cell instead of loading an image.
         */
        inner class MultipleAdapt(
            private val images: List<String>,
            private val itemSize: Int,
            val onItemClick: (Int) -> Unit
        ) : BaseAdapter() {

            override fun getItem(position: Int): String {
                return images[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return images.size
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                var view = convertView
                if (view == null) {
                    // Size is set only when a cell is inflated; a reused convertView already has
                    // it.
                    view = LayoutInflater.from(parent.context).inflate(
                        R.layout.item_timeline_multiple, parent, false
                    )
                    view.layoutParams.height = itemSize
                    view.layoutParams.width = itemSize
                }
                val cover = view!!.findViewById<SafetySimpleDraweeView>(R.id.cover)
                val item = getItem(position)
                if (item.isBlank()) {
                    cover.setImageResource(R.color.white)
                } else {
                    cover.setImageURI(item)
                }
                // The listener is set again on every call because a reused cell may now stand for
                // another position.
                cover.setOnClickListener(ItemClickListener(this, position))
                return view
            }
        }

        inner class FooterHolder(itemView: View) : ItemHolder(itemView)

    }

    // Tab view with a fixed width of 58 dp, an end margin of 13 dp and a bottom margin of 5 dp.
    // Its text style follows the selected state and the red point starts hidden.
    @SuppressLint("ViewConstructor")
    class TimelineTabItem @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet? = null,
        defStyle: Int = 0
    ) :
        ConstraintLayout(context, attributeSet, defStyle) {

        private val tabWidth = dpToPxInt(58)
        private val tabText: TextView
        private val redPoint: ImageView

        init {
            layoutParams = LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT).also {
                it.marginEnd = dpToPxInt(13)
                it.bottomMargin = dpToPxInt(5)
            }
            View.inflate(context, R.layout.item_timeline_tab, this)
            tabText = findViewById(R.id.timelineTabText)
            redPoint = findViewById(R.id.timelineTabRedPoint)
            redPoint.visibility = View.INVISIBLE
        }

        fun setRedPointVisible(visible: Boolean) {
            // INVISIBLE keeps the point's space, so showing or hiding it does not shift the text.
            redPoint.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Runs whenever the view's drawable state changes, including selection. Selected tabs get
         * the brighter color at 22 sp and the others 18 sp.
         */
        override fun drawableStateChanged() {
            super.drawableStateChanged()
            when {
                isSelected -> {
                    tabText.setTextColor(resources.getColor(R.color.inke_color_100))
                    tabText.textSize = 22f
                }
                else -> {
                    tabText.setTextColor(resources.getColor(R.color.inke_color_72))
                    tabText.textSize = 18f
                }
            }
        }

        fun setText(text: String) {
            tabText.text = text
        }

    }

    private lateinit var parentViewModel: HomeViewModel

    // Each invoke returns a new factory instance.
    object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
        override fun invoke(): ParentViewModelFactory = ParentViewModelFactory()
    }

    // The parent view model must already exist in its owner; it is never created here.
    class ParentViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    // Each invoke returns a new factory instance.
    object TimelineViewModelFactoryProvider : () -> TimelineViewModelFactory {
        override fun invoke(): TimelineViewModelFactory = TimelineViewModelFactory()
    }

    class TimelineViewModelFactory: ViewModelProvider.Factory {
        /**
         * Returns a new TimelineViewModel whatever class is requested, through an unchecked cast.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return TimelineViewModel() as T
        }
    }

    // Ignores fast repeat clicks, then on the main dispatcher opens the image picker. Picked media
    // are handed to a new TimelinePostDialog, and a selection there dismisses the picker. The
    // picker is stored on the fragment so onDestroyView can dismiss it.
    class PostClickListener(private val fragment: TimelineFragment): View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                fragment.mediaPickDialog = TimelineMediaPickDialog2(fragment.requireActivity() as BaseActivity, mediaType = SupportMediaType.IMAGE) { mediaList: List<AbsMediaBean>, mediaType: MediaType ->
                    TimelinePostDialog(fragment.requireActivity() as BaseActivity, object : SelectionListener{
                        override fun onSelected(position: Int) {
                            fragment.mediaPickDialog?.dismiss()
                        }
                    }).apply {
                        addMedia(mediaList, mediaType)
                    }.show()
                }

                fragment.mediaPickDialog?.show()
            }.attachToView(v)
        }
    }

    // Ignores fast repeat clicks, clears the unread post count in parentViewModel, then starts
    // TimelineNotifyActivity through its builder, on the main dispatcher.
    private class NotifyClickListener(private val fragment: TimelineFragment): View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                fragment.parentViewModel.clearPostNum()
                TimelineNotifyActivity.Builder(v.context).start()
            }.attachToView(v)
        }
    }

    // Labels tabs from the three-entry tabTitles() array, unlike the custom tab view in initTabs,
    // which uses the two-entry tabTitles.
    object TimelineTabFactory: SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter?): TimelineTabItem {
            return TimelineTabItem(container.context).apply {
                setText(tabTitles()[position])
            }
        }
    }
}
