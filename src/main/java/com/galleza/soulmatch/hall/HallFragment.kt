/*
 * Shows a grid of recommended users under a banner header, with pull-to-refresh, load-more and an
 * empty-state error view. loadData is the single entry for fetching. It may first fill an empty
 * list from a per-user JSON cache, then requests a page from HallApi and passes the result to
 * showRecommend. showRecommend hands the rows to HallAdapter.updateItems and toggles the refresh
 * layout and the error view. The needLoad flag, the page counter and the endMember cursor are
 * state that loadData reads and the request callbacks reset or advance, while the banner arrives
 * separately through BannerViewModel's LiveData into applyBanner.
 */
package com.galleza.soulmatch.hall

import com.galleza.soulmatch.UserInfoActivity
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util3.StringUtils
import app.click.ClickGuard
import app.global.util.StatusBarUtil
import app.env.AppEnv
import app.login.UserManager
import app.log.Logger2
import app.floatwindow.PlaybackController
import social.api.HallApi
import app.lifecycle.AttachedLiveDataOwner
import app.cache.SharedPrefs
import app.cache.attachToView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.HallRecommendBean
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.search.SearchUserDialog
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.loadImage
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.toJson2
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.ErrorView
import com.galleza.soulmatch.view.HomeBannerView
import com.galleza.soulmatch.viewmodel.BannerViewModel
import com.google.gson.reflect.TypeToken
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.base.utils.android.AndroidUnit
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList

class HallFragment : BaseFragment(), PlaybackController {
    /**
     * Holds the last refreshed first page of users as JSON, keyed by the current uid as a string.
     */
    private val mainTabCache = SharedPrefs("mainTabCache")
    /**
     * Page number sent with the next request; set to 1 on refresh and incremented after each
     * successful response.
     */
    private var page = 1
    /**
     * Cursor returned by the server with each page and sent back with the next request; null until
     * the first success.
     */
    private var endMember: String? = null

    private val bannerViewModel: BannerViewModel by viewModels(
            factoryProducer = {
                object : ViewModelProvider.Factory {
                    /**
                     * The factory ignores modelClass and always builds a BannerViewModel, so it
                     * only suits this one property.
                     */
                    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                        return BannerViewModel() as T
                    }
                }
            }
    )

    /**
     * Column count follows a gender: the signed-in user's, else the login type's, else 1. Gender 1
     * gives two columns and any other value three, e.g. gender 2 gives three. Being lazy, it is
     * decided once per fragment instance.
     */
    private val layoutManager: SafeGridLayoutManager by lazy {
        val userGender = UserModelRepositoryGlue.getInstance().user?.gender
                ?: UserManager.ins().loginType?.loginGender ?: 1
        SafeGridLayoutManager(context, if (userGender == 1) 2 else 3)
    }

    /**
     * False while a request is in flight, so refresh or load-more calls that arrive meanwhile are
     * dropped; the success, fail and null reqBack paths set it back to true.
     */
    private var needLoad = true
    private val adapter: HallAdapter by lazy { HallAdapter() }
    /**
     * Created once and placed in the adapter's header layout; it starts with an empty banner list
     * until the view model delivers data.
     */
    private val bannerHeaderView: HomeBannerView by lazy {
        HomeBannerView(context).apply {
            type = "news"
            ratio = 4.375f
            setData(mutableListOf())
        }
    }

    private fun loadData(refresh: Boolean) {
        // Callbacks can arrive after the view is gone, so loading is skipped without a view.
        if (view == null || isDetached) return
        if (!needLoad) return
        if (refresh) page = 1

        // Cleared before any async work starts so that a second call cannot begin a parallel
        // request.
        needLoad = false

        // The cache is read only when the list is completely empty, i.e. before any result has
        // been shown; the network request below runs in parallel either way.
        if (adapter.itemCount <= 0) lifecycleScope.launch(Dispatchers.Default) {
            try {
                val json = mainTabCache.getValue(
                        UserManager.ins().uid.toString(),
                        "")

                // A parse failure is logged in debug builds and, like a null result, ends this
                // coroutine without showing anything.
                val array: List<HallRecommendBean> = try {
                    getGson().fromJson<List<HallRecommendBean>>(json, object : TypeToken<List<HallRecommendBean>>() {}.type)
                } catch (e: Exception) {
                    if (AppEnv.isDebug) Logger2.error(e.toString())
                    null
                } ?: return@launch

                // The adapter is checked again on Main because the network result may have filled
                // it with users while the cache was being parsed; a failed request leaves only the
                // banner row, which does not count.
                lifecycleScope.launch(Dispatchers.Main) {
                    Logger2.info(buildLogMessage("recommend from cache:${adapter.itemCount}"))
                    if (adapter.items.none { it.uid > 0 }) {
                        showRecommend(array, false)
                    }
                }
            } catch (ignore: Exception) {

            }
        }

        // Requests up to 30 users for the current page and cursor. On success a missing user list
        // falls back to the current rows. hasMore is true on every refresh and whenever the
        // response had users, so a footer and disabled load-more come only from an appended page
        // with no users.
        reqSupervisorScope(HallApi::class.java, {
            suspendApi { recommendList(page, endMember, 30, it) }
        }, success = { val result = this
            val list = result.data?.users ?: adapter.items
            Logger2.info(buildLogMessage("recommend from filter net:${adapter.itemCount}"))

            showRecommend(list, refresh, refresh || !result.data?.users.isNullOrEmpty())

            needLoad = true
            Logger2.info(buildLogMessage("recommend from arrival:$needLoad"))

            lifecycleScope.launch(Dispatchers.Default) {
                // Only a refresh that produced users is written, so the cache holds a first page
                // rather than appended pages; the write runs off the main thread.
                if (refresh && list.isNotEmpty()) {
                    mainTabCache.putValue(
                            UserManager.ins().uid.toString(),
                            false,
                            list.toJson2())
                }
            }

            endMember = result.data?.endMember
            page++
        }, fail = {
            showRecommend(adapter.items, refresh)
            needLoad = true
        }, reqBack = {
            it ?: run {
                // A null value is handled like a failure: the indicators stop and needLoad is
                // restored so that another refresh or load-more can run.
                showRecommend(adapter.items, refresh)
                needLoad = true
            }
        })

    }

    /**
     * Stops the loading animation and any refresh or load-more animation first, even when the list
     * turns out unchanged, so no spinner is left running after a response. hasMore decides whether
     * a footer row is added and whether load-more stays enabled.
     */
    private fun showRecommend(list: List<HallRecommendBean>,
                              refresh: Boolean,
                              hasMore: Boolean = true) {
        hideLoading()
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh()
        } else if (refreshLayout.isLoading()) {
            refreshLayout.finishLoadMore(0)
        }

        // nothing to do when the same users are already shown
        if (list.isNotEmpty() && StringUtils.isSame(list, adapter.items)) {
            return
        }

        val oldItemCount = adapter.itemCount

        // empty is true only when the adapter ends up holding no user rows at all.
        val empty = adapter.updateItems(list, refresh, hasMore)


        // A refresh replaces every row, so the grid returns to the top.
        if (refresh) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView).scrollToPosition(0)
        }

        val errorView = requireView().findViewById<ErrorView>(R.id.discoverError)

        // An empty list shows the error view; with pull-to-refresh disabled, its retry button is
        // then the way to reload.
        if (empty) {
            refreshLayout.setEnableRefresh(false)
            refreshLayout.setEnableLoadMore(false)
            errorView.visibility = View.VISIBLE
        } else {
            refreshLayout.setEnableRefresh(true)
            refreshLayout.setEnableLoadMore(true)
            errorView.visibility = View.INVISIBLE
        }

        // Runs after the branch above, so load-more ends up following hasMore even in the empty
        // case.
        refreshLayout.setEnableLoadMore(hasMore)
    }

    /**
     * Places the title bar below the status bar and wires the views. It starts the loading
     * animation before the first refresh, so hideLoading in showRecommend stops it when data
     * arrives.
     */
    private fun initView() {
        val titleBar = requireView().findViewById<TextView>(R.id.titleBar)
        val layoutParams: ViewGroup.MarginLayoutParams = titleBar.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(context)
        // The title bar's search entry opens the user search (by keyword or id).
        requireView().findViewById<View>(R.id.search).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            SearchUserDialog(requireActivity()).show()
        }

        initRecyclerView()
        initRefreshLayout()
        showErrorView()
        showLoading()

        onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))


    }

    /**
     * Sets the empty-state texts and makes the retry button run the same refresh as a pull.
     */
    private fun showErrorView() {
        requireView().findViewById<ErrorView>(R.id.discoverError).apply {
            setErrorTitle("暂时没有符合条件的人")
            setErrorMessage("可以再刷新试试看哦～")
            setRetryButton("刷新") {
                onRefresh(requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout))
            }
        }
    }

    private fun showLoading() {
        (view?.findViewById<ImageView>(R.id.loadingView))?.apply {
            val a = this.drawable
            if (a is AnimationDrawable) a.start()
            this.visibility = View.VISIBLE
        }
    }

    private fun hideLoading() {
        (view?.findViewById<ImageView>(R.id.loadingView))?.apply {
            // Already hidden, so there is no animation to stop.
            if (this.isShown == false) return
            val a = this.drawable
            if (a is AnimationDrawable) a.stop()
            this.visibility = View.INVISIBLE
        }
    }

    /**
     * The span lookup reads adapter.items by position, so it relies on positions matching that
     * list. With two columns, a user cell spans 1 and a header or footer row spans 2.
     */
    private fun initRecyclerView() {
        val userGender = UserModelRepositoryGlue.getInstance().user?.gender
        // users take one cell, header and footer rows take the whole width
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (adapter.items.get(position).uid > 0) 1
                else layoutManager.spanCount
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {

            layoutManager = this@HallFragment.layoutManager
        }

        // Index -1 appends the banner to the header layout. The header row shows in the list only
        // once updateItems inserts the header item on a refresh.
        adapter.addHeaderView(bannerHeaderView, -1)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            adapter = this@HallFragment.adapter
        }
    }

    private fun initRefreshLayout() {
        val refreshLayout = requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        with(refreshLayout) {
            setOnRefreshListener(this@HallFragment::onRefresh)
            setOnLoadMoreListener(this@HallFragment::onLoadMore)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_main, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // The observer is bound to viewLifecycleOwner, so banner updates stop when the view is
        // destroyed.
        observeBanner()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData(false)
    }

    /**
     * A pull reloads the banner together with the first page of users.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        bannerViewModel.loadBannerData(2)
        loadData(true)
    }

    /**
     * Starts a refresh through the refresh layout, which shows its animation and calls the
     * onRefresh listener.
     */
    override fun play() {
        (view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout))?.apply {
            autoRefresh()
        }
    }

    /**
     * Reloads only while the list is still empty, e.g. after an earlier attempt produced no rows.
     */
    override fun pause() {
        if (isDetached) return
        if (view == null) return
        if (adapter.itemCount > 0) return
        loadData(true)
    }

    /**
     * After the default handling, a muted state starts the banner's loop and an unmuted one stops
     * it.
     */
    override fun setMuted(muted: Boolean) {
        PlaybackController.Defaults.setMuted(this, muted)
        if (muted) bannerHeaderView.startLoop()
        else bannerHeaderView.stopLoop()
    }

    /**
     * With no banners the header shrinks to a 100 px strip instead of disappearing; otherwise it
     * takes the banner view's reallyHeight.
     */
    private fun applyBanner(banners: List<BannerContent>?) {
        if (banners.isNullOrEmpty()) {
            bannerHeaderView.layoutParams.height = 100
            bannerHeaderView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            bannerHeaderView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            bannerHeaderView.layoutParams.height = bannerHeaderView.reallyHeight
        }
        bannerHeaderView.setData(banners?.toMutableList())
    }

    private fun observeBanner() {
        bannerViewModel.bannerData.observe(viewLifecycleOwner, Observer<List<BannerContent>?> { list ->
            applyBanner(list)
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Keeps one flat list in which the header item, the user items and an optional footer item
     * share positions; each row's view type follows its item's uid.
     */
    inner class HallAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var headerLayout: LinearLayout? = null
        val items: MutableList<HallRecommendBean> = ArrayList<HallRecommendBean>()

        /**
         * All header views share one vertical LinearLayout, created on first use, that serves as
         * the header row's view. Returns -1 for a null view, otherwise an index clamped into
         * 0..childCount, e.g. -1 with no children gives 0. Only the first child added notifies an
         * insertion at position 0.
         */
        fun addHeaderView(header: View?, index: Int): Int {
            return if (header == null) {
                -1
            } else {
                if (headerLayout == null) {
                    headerLayout = LinearLayout(header.context)
                    headerLayout!!.orientation = 1
                    val lp = LinearLayout.LayoutParams(-1, -2)
                    lp.topMargin = 1
                    lp.bottomMargin = AndroidUnit.DP.toPx(4.5f).toInt()
                    headerLayout!!.layoutParams = lp
                }
                var mHeaderIndex = index
                val childCount = headerLayout!!.childCount
                if (index < 0 || index > childCount) {
                    mHeaderIndex = childCount
                }
                headerLayout!!.addView(header, index)
                if (headerLayout!!.childCount == 1) {
                    this.notifyItemInserted(0)
                }
                mHeaderIndex
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * A uid above 0 is a user (type 0), -2 is the header row (type 1), and any other value is
         * the no-more footer (type -1); onCreateViewHolder maps the same numbers.
         */
        override fun getItemViewType(position: Int): Int {
            return items[position].run {
                if (this.uid > 0)
                    0
                else if (this.uid == -2)
                    1 else
                    -1
            }
        }

        /**
         * Returns true when the list holds no users afterwards. For example, 21 rows (header plus 20
         * users), then 20 more with hasMore false: start = 21 and count = 21 (20 users plus
         * footer), giving notifyItemRangeInserted(21, 21). A refresh instead clears, adds the
         * users, adds an optional footer, puts the header at 0 and redraws everything.
         */
        fun updateItems(newItems: List<HallRecommendBean>,
                        clearOld: Boolean,
                        hasMore: Boolean): Boolean {
            val start = items.size
            if (clearOld) items.clear()
            items.addAll(newItems)
            val count = newItems.size + if (hasMore) 0 else {
                items.add(HallRecommendBean.EMPTY)
                1
            }
            if (clearOld) {
                items.add(0, HallRecommendBean.BANNER)
            }
            if (clearOld) {
                this@HallAdapter.notifyDataSetChanged()
            } else {
                this@HallAdapter.notifyItemRangeInserted(start, count)
            }
            return items.none { it.uid > 0 }
        }

        /**
         * Binding is done here, on attach. Positions outside the list and holders that are not
         * user cards are skipped.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.adapterPosition < 0 || holder.adapterPosition >= itemCount) return
            if (holder !is DiscoverItemHolder) return
            val data = items[holder.adapterPosition]
            holder.bindUser(data)
        }

        /**
         * Holders that are not yet attached are left for onViewAttachedToWindow, so every bind
         * goes through that one path.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                return
            }
            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                -1 -> FooterViewHolder.create2(parent)
                // Every header item is bound to the same headerLayout instance.
                1 -> HeaderViewHolder(headerLayout as View)
                else -> DiscoverItemHolder(LayoutInflater.from(parent.context)
                        .inflate(com.galleza.localmeet.R.layout.item_home_card_view, parent, false))
            }
        }

    }

    /**
     * Keeps the uid, token and expr of the last bound user, which the click handler reads when
     * tapped.
     */
    inner class DiscoverItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var uid = 0
        private val photoView = itemView.findViewById<SafetySimpleDraweeView>(R.id.imgPhoto)
        private val nameView = itemView.findViewById<TextView>(R.id.txtName)
        private val onlineTagView = itemView.findViewById<TextView>(R.id.txtOnlineTag)
        private val infoView = itemView.findViewById<TextView>(R.id.txtInfo)
        private val hookHelper = AttachedLiveDataOwner(itemView)
        private var token: String = ""
        private var expr: String = ""

        @SuppressLint("SetTextI18n")
        fun bindUser(user: HallRecommendBean) {

            // The listener is replaced on every bind. It launches on Main in GlobalScope and hands
            // the job to attachToView with the clicked view.
            itemView.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    UserInfoActivity.Builder(itemView.context, uid,
                            param = MiddleGroundParam("discRec", uid.toString(), adapterPosition, token, expr),
                            desc = user.description).start()
                }
                job.attachToView(view)
            }

            // Called on each rebind before the new user's values are applied.
            hookHelper.clearLiveData()
            uid = user.uid
            token = user.token
            expr = user.expr
            (photoView.hierarchy as GenericDraweeHierarchy)
                    .setPlaceholderImage(
                            if (user.gender == 1) com.galleza.localmeet.R.drawable.ic_avatar_default_male
                            else com.galleza.localmeet.R.drawable.ic_avatar_default_female

                    )

            // Gender 1 gets the male default avatar and any other value the female one, both as
            // the placeholder above and as the fallback here.
            photoView.loadImage(user.portrait,
                    if (user.gender == 1) com.galleza.localmeet.R.drawable.ic_avatar_default_male
                    else com.galleza.localmeet.R.drawable.ic_avatar_default_female,
                    false)
            nameView.text = user.nick.trimSpecial()
            onlineTagView.visibility = if (user.isOnline == 1) View.VISIBLE else View.INVISIBLE

            // For gender 0 the location is left out, so the text shows only the age.
            if (user.gender == 0) {
                infoView.text = formatAgeLocation(user.age, "")
            } else {
                infoView.text = formatAgeLocation(user.age, user.location)
            }

        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * For example, age 25 with a null or empty location gives "25岁"; with a location, a full-width
     * bar joins the age and the location.
     */
    private fun formatAgeLocation(age: Int, location: String?) = buildString {
        append("$age" + "岁")
        if (!TextUtils.isEmpty(location) && location != null) {
            append("｜")
            append(location)
        }
    }

    /**
     * Footer row shown after the last page, inflated from the no-more layout.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        companion object {
            fun create2(parent: ViewGroup): FooterViewHolder {
                return FooterViewHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_footer_nomore, parent, false))
            }
        }
    }
}
