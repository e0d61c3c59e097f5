/*
 * Shows a pull-to-refresh, paged list of nearby recommended users inside a tab, and logs which
 * rows were on screen. onViewCreated sets up the list and the refresh layout, starts the loading
 * animation and calls onRefresh. onRefresh checks location permission and then either shows the
 * permission message or calls loadData, which sends the recommendation request. Results go through
 * onDataArrival, which stops the refresh indicators, updates the adapter and switches the empty
 * state. The flags canRequest, networkConnected and initialDataLoaded carry state between these
 * steps and the lifecycle callbacks.
 */
package com.galleza.soulmatch.discover

import android.annotation.SuppressLint
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import social.api.RecommendApi
import app.cache.SharedPrefs
import app.lifecycle.AttachedLiveDataOwner
import app.tabs.TabPage
import app.user.live.UserLiveDataHelper
import app.voice.util.formatMoreInfo
import app.log.Logger
import permission.PermissionHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.MedalView
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.model.ApiUserRecommendBean
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.parentFragmentViewModel
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.tease
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.viewmodel.DiscoverViewModel
import com.google.gson.Gson
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.fragment_discover_list.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DiscoverNearByFragment : BaseFragment(), TabPage {

    /**
     * The view model is shared with the parent fragment, and its discoverGender decides which
     * gender each request and cache read uses.
     */
    private val viewModel by parentFragmentViewModel(DiscoverViewModel::class, this)
    /**
     * Stops requests from overlapping: loadData sets it false before requesting, and the
     * completion callbacks set it back to true; while it is false, loadData returns at once.
     */
    internal var canRequest = true
    /**
     * False after onRefresh found no location permission. showNetworkError does nothing while it
     * is false, and onResume uses it to refresh again once permission is granted.
     */
    private var networkConnected = true
    /**
     * Set true after the first clearing update; together with the previous row count it decides
     * whether a first page schedules a visibility report.
     */
    private var initialDataLoaded = false

    internal var cache: SharedPrefs = SharedPrefs("discoverNearByCache")

    /**
     * Assigned only in setupRecyclerView, which onViewCreated runs before any scroll callback or
     * report can read it.
     */
    private lateinit var layoutManager: SafeLinearLayoutManager

    /**
     * Lazy and held by the fragment, so its rows outlive a recreated view; onHide and
     * showPermissionError rely on its item count.
     */
    internal val adapter: DiscoverAdapter by lazy { DiscoverAdapter() }

    private fun setupRecyclerView() {
        layoutManager = SafeLinearLayoutManager(activity)
        discoverRecyclerView.layoutManager = layoutManager
        discoverRecyclerView.adapter = adapter
        // Each time scrolling comes to rest, the rows now visible are reported.
        discoverRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        reportDiscoverItemShow()
                    }
                }
            }
        })
    }

    private fun setupRefreshLayout() {
        discoverRefreshLayout.setOnRefreshListener(::onRefresh)
        discoverRefreshLayout.setOnLoadMoreListener(::onLoadMore)
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadData()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        // Without permission, an empty list with clear=true empties the adapter and stops the
        // refresh indicator. Setting networkConnected false first makes showNetworkError return
        // early, so the permission message is shown instead of the no-results message.
        if (!PermissionHelper.hasLocationPermissions()) {
            networkConnected = false
            onDataArrival(emptyList(), true)
            showPermissionError()
        } else {
            networkConnected = true
            loadData(true)
        }
    }

    @Suppress("ComplexMethod")
    private fun loadData(firstPage: Boolean = false) {
        // The synthetic view references used below need a live view.
        if (view == null || isDetached) return

        if (!canRequest) {
            return
        }

        // The gate closes before the cache read or request starts, so a second trigger during this
        // load is ignored.
        canRequest = false
        val gender = viewModel.discoverGender
        // Cached entries are only read into an empty list, so they never mix with rows already
        // shown.
        if (adapter.itemCount <= 0) {
            // load nearby data from cache
            lifecycleScope.launch(Dispatchers.IO) {
                loadFromCache(gender)
            }
        }

        Logger.info(buildLogMessage("nearby from net:gender = $gender"))
        reqSupervisorScope(
            RecommendApi::class.java,
            { requestRecommend(gender) },
            DiscoverNearByFragmentLoadResultHandler(this, gender, firstPage),
            {
                // Passing adapter.items back means that, when rows exist, onDataArrival only stops
                // the indicators (its equality check returns early). When there are none, the
                // empty state is shown.
                onDataArrival(adapter.items, firstPage)
                canRequest = true
            },
            { errorResp ->
                if (errorResp == null) {
                    onDataArrival(adapter.items, firstPage)
                    canRequest = true
                }
            }
        )
    }

    /**
     * Clear replaces all rows and scrolls to the top; otherwise the rows are appended.
     * hasMore=false adds a footer row.
     */
    internal fun onDataArrival(items: List<UserRecommendBean>, clear: Boolean, hasMore: Boolean = true) {
        hideLoading()
        when {
            // Whichever indicator is running is stopped; finishLoadMore(0) ends it with no delay.
            discoverRefreshLayout.isRefreshing() -> discoverRefreshLayout.finishRefresh()
            discoverRefreshLayout.isLoading() -> discoverRefreshLayout.finishLoadMore(0)
        }

        // Kotlin == compares lists element by element, so a non-empty result equal to the current
        // rows changes nothing.
        if (items.isNotEmpty() && items == adapter.items) {
            return
        }

        // Taken before the update, so it tells whether the list had rows before this page.
        val startPos = adapter.itemCount
        val noItems = adapter.updateItems(items, clear, hasMore)

        if (clear) {
            discoverRecyclerView.scrollToPosition(0)
            // The 300 ms delay makes the visible range be read after the layout that follows
            // scrollToPosition.
            if (startPos > 0 || !initialDataLoaded) {
                discoverRecyclerView.postDelayed(::reportDiscoverItemShow, 300)
            }
            initialDataLoaded = true
        }

        // True only when the adapter holds no rows at all. A footer row counts, so an empty last
        // page with hasMore=false shows the footer and no error.
        if (noItems) {
            showNetworkError()
        } else {
            discoverRefreshLayout.setEnableRefresh(true)
            discoverRefreshLayout.setEnableLoadMore(true)
            discoverError.isInvisible = true
        }
    }

    private fun reportDiscoverItemShow() {
        if (!isAdded) {
            return
        }
        // Nothing is reported while a load-more is running or after the views are gone.
        if (discoverRefreshLayout == null || discoverRecyclerView == null || discoverRefreshLayout.isLoading()) {
            return
        }
        if (adapter.itemCount <= 0) return

        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        Logger.info("DiscoverNearByFragment.reportDiscoverItemShow():$first, $last")
        if (first < 0 || last < 0) {
            return
        }
        // The end index is exclusive and capped at the item count. For example, first=3, last=6
        // and 10 rows give subList(3, 7), four rows. toList copies the view so the background
        // block is unaffected by later adapter changes.
        val items = adapter.getItemsInRange(first, (last + 1).coerceAtMost(adapter.itemCount)).toList()
        if (items.isEmpty()) {
            return
        }
        GlobalScope.launch(Dispatchers.IO) {
            // pst is the absolute adapter position: for first=3, the second row gets 4.
            val data = items.mapIndexed { i, userInfo ->
                mapOf("user_id" to userInfo.id, "pst" to (first + i))
            }
            Logger.info("dis_item_show: $data")
        }
    }

    /**
     * The retry button calls onRefresh. Pull and load-more stay disabled until onDataArrival
     * enables them again with a non-empty result.
     */
    private fun showNetworkError() {
        if (!networkConnected) {
            return
        }
        discoverError.visibility = View.VISIBLE
        discoverError.setErrorTitle("暂时没有符合条件的人")
        discoverError.setErrorMessage("可以再刷新试试看哦～")
        discoverError.setRetryButton("刷新") {
            onRefresh(discoverRefreshLayout)
        }
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    private fun showPermissionError() {
        // Rows already on screen are kept rather than covered by the permission message.
        if (adapter.itemCount > 0) return
        discoverError.visibility = View.VISIBLE
        hideLoading()
        discoverError.setErrorTitle(resources.getString(R.string.home_location_error1))
        discoverError.setErrorMessage(resources.getString(R.string.home_location_error2))
        discoverError.setRetryButton(resources.getString(R.string.home_location_retry)) {
            // The retry opens the app settings; when the user comes back, onResume refreshes if
            // permission was granted.
            PermissionHelper.openAppSettings(requireActivity())
        }
        discoverRefreshLayout.setEnableRefresh(false)
        discoverRefreshLayout.setEnableLoadMore(false)
    }

    private fun hideLoading() {
        discoverLoadingView?.let {
            // This return leaves hideLoading itself, because let is inline.
            if (!it.isShown) {
                return
            }
            (it.drawable as? AnimationDrawable)?.stop()
            it.isInvisible = true
        }
    }

    private fun showLoading() {
        discoverLoadingView?.let {
            (it.drawable as? AnimationDrawable)?.start()
            it.isVisible = true
        }
    }

    override fun onShow() {
        // autoRefresh fires the refresh listener, which leads to onRefresh; the safe call covers a
        // tab shown before its view exists.
        discoverRefreshLayout?.autoRefresh()
    }

    override fun onHide() {
        if (isDetached) return
        if (view == null) return
        // When the tab is left while still empty and permission is available, a load is started.
        if (adapter.itemCount <= 0 && PermissionHelper.hasLocationPermissions()) {
            loadData()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_discover_list, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Covers coming back from the settings screen after granting location permission.
        if (!networkConnected && PermissionHelper.hasLocationPermissions()) {
            networkConnected = true
            onRefresh(discoverRefreshLayout)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupRefreshLayout()
        showLoading()
        onRefresh(discoverRefreshLayout)
    }

    override val title: String get() {
        return "附近"
    }

    internal inner class DiscoverAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * The backing list; when a page arrives with hasMore=false it ends with
         * UserRecommendBean.EMPTY as the footer.
         */
        val items: MutableList<UserRecommendBean> = mutableListOf()

        fun getItemsInRange(firstPosition: Int, lastPosition: Int): List<UserRecommendBean> {
            // lastPosition is exclusive, so it may equal itemCount; out-of-range requests give an
            // empty list instead of throwing.
            if (firstPosition < 0 || lastPosition > itemCount) {
                return emptyList()
            }
            return items.subList(firstPosition, lastPosition)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        // items without a valid id are shown as the footer
        override fun getItemViewType(position: Int): Int {
            // A row whose id is 0 or less, such as the footer placeholder, gets view type -1.
            return if (items[position].id > 0) {
                0
            } else {
                -1
            }
        }

        /**
         * Returns true when the list is empty afterwards. For example, with 10 rows, appending 5
         * with hasMore=false makes count 6 and calls notifyItemRangeInserted(10, 6), leaving 16
         * rows.
         */
        fun updateItems(items: List<UserRecommendBean>, clear: Boolean, hasMore: Boolean): Boolean {
            val oldCount = this.items.size
            if (clear) {
                this.items.clear()
            }
            this.items.addAll(items)
            var count = items.size
            // without more pages a footer placeholder ends the list
            if (!hasMore) {
                count++
                this.items.add(UserRecommendBean.EMPTY)
            }
            if (clear) {
                notifyDataSetChanged()
            } else {
                notifyItemRangeInserted(oldCount, count)
            }
            return this.items.size <= 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                -1 -> {
                    FooterHolder.create(parent)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.item_discover_list, parent, false)
                    DiscoverItemHolder(view)
                }
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Binding is done in onViewAttachedToWindow; here it only runs directly when the view
            // is already attached.
            if (holder.itemView.isAttachedToWindow) {
                holder.apply { onViewAttachedToWindow(this) }
            }
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            // The position is checked against the current list, and only user rows bind; the
            // footer layout is static.
            if (holder.adapterPosition >= 0 && holder.adapterPosition < itemCount && holder is DiscoverItemHolder) {
                holder.bind(items[holder.adapterPosition])
            }
        }
    }

    private class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        companion object {
            fun create(container: ViewGroup): FooterHolder {
                val view = LayoutInflater.from(container.context).inflate(R.layout.footer_discover_list, container, false)
                return FooterHolder(view)
            }
        }
    }

    internal inner class DiscoverItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val avatar = itemView.findViewById<SafetySimpleDraweeView>(com.galleza.soulmatch.R.id.discoverListAvatar)
        private val nameView = itemView.findViewById<TextView>(com.galleza.soulmatch.R.id.discoverListName)
        private val signatureView = itemView.findViewById<TextView>(com.galleza.soulmatch.R.id.discoverListSignature)
        private val ageView = itemView.findViewById<TextView>(com.galleza.soulmatch.R.id.discoverListAge)
        private val teaseLayout = itemView.findViewById<LinearLayout>(com.galleza.soulmatch.R.id.discoverListTease)
        private val teaseIcon = itemView.findViewById<ImageView>(com.galleza.soulmatch.R.id.discoverListTeaseIcon)
        private val teaseText = itemView.findViewById<TextView>(com.galleza.soulmatch.R.id.discoverListTeaseText)
        private val medalView = itemView.findViewById<MedalView>(com.galleza.soulmatch.R.id.discoverListMedal)
        private val distanceView = itemView.findViewById<TextView>(com.galleza.soulmatch.R.id.discoverListDistance)
        /**
         * Holds this row's LiveData subscriptions under the keys "relations" and "user". Clearing
         * it at the start of bind stops a recycled row from reacting to the previous user's data.
         */
        private val requestTracker = AttachedLiveDataOwner(itemView)

        var userId = 0
        var token: String = ""
        var expr: String = ""

        init {
            itemView.setOnClickListener {
                PictureClickListener(this, itemView).onClick(it)
            }
        }

        @SuppressLint("SetTextI18n")
        fun bind(item: UserRecommendBean) {
            requestTracker.clearLiveData()
            userId = item.id
            token = item.token
            expr = item.expr
            avatar.loadAvatar(item.portrait, item.gender)
            nameView.text = item.nick.trimSpecial()
            nameView.setUserNameColor(item.isVipUser)
            // The name gets a narrower limit (6 ems instead of 8) when the user is authenticated
            // or VIP.
            nameView.maxEms = if (item.authentication == 1 || item.isVipUser) 6 else 8
            medalView.setMedal(item.official == 1, item.authentication == 1, item.isVipUser)
            signatureView.text = item.description
            distanceView.text = "${item.distance}km"
            updateTease(item)
            // Only a user not yet greeted is watched. The observer ignores updates for other ids
            // and unchanged greet values, and on a change copies greet into the item and redraws
            // the button.
            if (item.hasGreet == 0) {
                val relationLD = UserLiveDataHelper.getRelations(UserModelRepositoryGlue.getInstance(), item.id, requestTracker, object : Observer<UserRelationWrapper> {
                    override fun onChanged(t: UserRelationWrapper?) {
                        if (t != null) {
                            if (t.relation.targetId == item.id) {
                                if (t.relation.greet == item.hasGreet) {
                                    return
                                }
                                item.hasGreet = t.relation.greet
                                updateTease(item)
                            }
                        }
                    }
                })
                requestTracker.replaceLiveData("relations", relationLD)
            }
            // When the item has no details text, the user is fetched once, and the observer fills
            // the info line, name color and medal; results with a blank raw string are ignored.
            if (item.details.isBlank()) {
                val liveData = UserLiveDataHelper.getUserOnce(UserModelRepositoryGlue.getInstance(item.id), requestTracker, object : Observer<UserModelWrapper> {
                    override fun onChanged(value: UserModelWrapper?) {
                        value?.user?.rawString?.let {
                            if (it.isBlank()) {
                                return
                            }
                            ageView?.text = value.user.formatMoreInfo()
                            nameView.setUserNameColor(value.user.isVip)
                            medalView.setMedal(value.user.official == 1, value.user.authentication, value.user.isVip)
                        }
                    }
                })
                // The subscription is registered only when the helper returned one.
                liveData?.let { requestTracker.replaceLiveData("user", it) }
            } else {
                ageView.text = item.details
            }
        }

        private fun updateTease(item: UserRecommendBean) {
            // A greeted user gets the chat-style button, which opens GreetClickListener; the
            // relation observer is removed because it only watches for this change.
            if (item.hasGreet == 1) {
                teaseIcon.setImageResource(R.mipmap.tease_icon_im)
                teaseText.text = "私聊"
                teaseLayout.setBackgroundResource(R.drawable.chat_switch_button)
                teaseLayout.setOnClickListener {
                    GreetClickListener(this, item).onClick(it)
                }
                requestTracker.removeLiveData("relations")
            } else {
                teaseIcon.setImageResource(R.mipmap.tease_icon_package)
                teaseText.text = "搭讪"
                teaseLayout.setBackgroundResource(R.drawable.tease_switch_button)
                // After a tease succeeds, the item is marked greeted locally and redrawn, which
                // switches to the chat button and drops the relation observer.
                teaseLayout.tease(item.id) { v, code ->
                    NearByUpdateGreetClick(this, item).invoke(v, code)
                    item.hasGreet = 1
                    updateTease(item)
                }
            }
        }

    }
}
