/*
 * Shows the user's block list in a pull-to-refresh list, where a long press offers to unblock
 * someone and a tap opens their profile. onCreate wires the refresh layout and the list, then
 * calls autoRefresh, which runs onRefresh. onRefresh and onLoadMore each subscribe afresh to the
 * view model's shared notify value, ask it to load, and on a non-failure result take the loaded
 * list from it into the adapter. itemCount holds how many rows are loaded and becomes the offset
 * of the next page. A tip header appears for one second after the first non-empty refresh.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.http.UserBlackListBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.BlockNetType
import com.galleza.soulmatch.viewmodel.BlockUserViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.floatwindow.LoadMoreListenerAdapter
import app.floatwindow.RefreshListenerAdapter
import app.recycler.HeaderFooterAdapter
import app.cache.attachToView
import app.main.common.viewmodel.ViewModelHelper
import display.DisplayUtils
import app.log.Logger2
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.global.ToastUtil

class BlockListActivity : BaseSettingActivity() {

    private lateinit var emptyView: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var blockViewModel: BlockUserViewModel
    private lateinit var tipsHeader: View
    /**
     * Set by the first call to showTipsHeader and never reset, so the tip appears at most once per
     * activity instance.
     */
    private var tipsShown = false
    private val adapter = BlockListAdapter()

    override fun getLayoutResId(): Int {
        return R.layout.activity_block_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the spacer the status bar's height so the content starts below the bar.
        findViewById<Space>(R.id.statusBarSpace).layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
        emptyView = findViewById<SoulMatchListEmptyView>(R.id.black_list_empty_view)
        // The view model is looked up through the application object rather than through this
        // activity.
        blockViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(BlockUserViewModel::class.java)
        initRefreshLayout()
        initRecyclerView()
        // This first load goes through the refresh listener, so initRefreshLayout must run before
        // this line.
        refreshLayout.autoRefresh()
    }

    /**
     * Counts data rows only, because getDataCount returns data.size and leaves headers out. After
     * a refresh of 20 rows, the next onLoadMore asks for the page starting at 20.
     */
    private var itemCount: Int = 0

    private fun initRecyclerView() {
        recyclerView = findViewById(R.id.black_list_recyclerview)
        recyclerView.layoutManager = SafeLinearLayoutManager(baseContext)
        recyclerView.adapter = adapter
        // This only builds the header view; showTipsHeader is what adds it to the adapter.
        createTipsHeader()
    }

    private fun initRefreshLayout() {
        refreshLayout = findViewById(R.id.black_list_smartrefreshlayout)
        refreshLayout.setOnLoadMoreListener(LoadMoreListenerAdapter(this::onLoadMore))
        refreshLayout.setOnRefreshListener(RefreshListenerAdapter(this::onRefresh))
    }

    private fun createTipsHeader() {
        tipsHeader = TextView(this).apply {
            // The header spans the full screen width and is 40dp tall.
            layoutParams = ViewGroup.LayoutParams(DisplayUtils.getScreenWidth(baseContext), dpToPxInt(40))
            text = resources.getString(R.string.black_list_del_tip)
            setTextColor(resources.getColor(R.color.inke_color_white))
            gravity = Gravity.CENTER
            setBackgroundColor(resources.getColor(R.color.sm_pink))
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            typeface = Typeface.DEFAULT_BOLD
        }
    }

    // Shows the tip header once and takes it away again after a second.
    private fun showTipsHeader() {
        if (tipsShown) return
        if (!adapter.hasHeader(tipsHeader)) {
            adapter.addHeader(tipsHeader)
            // This assumes the added header sits at adapter position 0.
            adapter.notifyItemInserted(0)
            recyclerView.postDelayed({
                // The header is checked again because it may already be gone when the delayed
                // action runs.
                if (adapter.hasHeader(tipsHeader)) {
                    adapter.removeHeader(tipsHeader)
                    adapter.notifyItemRemoved(0)
                }
            }, 1000)
        }
        // This is set even if the header was already attached, so a later refresh never adds it
        // again.
        tipsShown = true
    }

    private fun replaceItems(blockList: MutableList<UserBlackListBean>) {
        // The empty view follows the new list. INVISIBLE keeps the view's space in the layout.
        updateEmptyView(blockList)
        adapter.setItems(blockList)
        itemCount = adapter.getDataCount()
        // The tip appears only when there is at least one row.
        if (blockList.isNotEmpty()) {
            showTipsHeader()
        }
    }

    private fun appendItems(blockList: MutableList<UserBlackListBean>) {
        // The empty view is left as it is, since appending can only add rows.
        adapter.addItems(blockList)
        itemCount = adapter.getDataCount()
    }

    private fun updateEmptyView(blockList: MutableList<UserBlackListBean>) {
        if (blockList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.INVISIBLE
        }
    }

    private fun onLoadMore(layout: RefreshLayout) {
        // Only this call's observer answers the load, and the last result is cleared so that it
        // is not replayed to it at once.
        blockViewModel.notify.removeObservers(this)
        blockViewModel.notify.value = null
        blockViewModel.notify.observe(this@BlockListActivity) { t ->
            t?.let {
                when (t) {
                    // notify carries an int that is compared with the enum's ordinal. Any other
                    // non-null value counts as success.
                    BlockNetType.FAIL.ordinal -> {
                        Logger2.log("获取黑名单列表失败")
                        ToastUtil.show("获取黑名单列表失败")
                    }
                    else -> {
                        appendItems(blockViewModel.takeBlockList())
                        // Loading more is turned off once the view model reports that no pages
                        // remain.
                        refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                        // The load-more indicator is finished only while it is active. The failure
                        // branch does not reach this line.
                        if (refreshLayout.isLoading()) {
                            refreshLayout.finishLoadMore()
                        }
                    }
                }
            }
        }
        // The current row count is passed as the offset of the next page.
        blockViewModel.loadList(itemCount)
    }

    private fun onRefresh(layout: RefreshLayout) {
        // Only this call's observer answers the load, and the last result is cleared so that it
        // is not replayed to it at once.
        blockViewModel.notify.removeObservers(this)
        blockViewModel.notify.value = null
        blockViewModel.notify.observe(this@BlockListActivity) { t ->
            t?.let {
                when (t) {
                    BlockNetType.FAIL.ordinal -> {
                        Logger2.log("获取黑名单列表失败")
                        ToastUtil.show("获取黑名单列表失败")
                    }
                    else -> {
                        replaceItems(blockViewModel.takeBlockList())
                        refreshLayout.setEnableLoadMore(blockViewModel.hasMore)
                        if (refreshLayout.isRefreshing()) {
                            // Passing 0 ends the refresh animation with no delay.
                            refreshLayout.finishRefresh(0)
                        }
                    }
                }
            }
        }
        // loadList is called with no argument here, unlike the offset call in onLoadMore.
        blockViewModel.loadList()
    }

    class Builder(val context: Context) {
        fun start() {
            context.startActivity(Intent(context, BlockListActivity::class.java))
        }
    }

    inner class BlockListAdapter : HeaderFooterAdapter<BlockListViewHolder>() {
        val data = ArrayList<UserBlackListBean>()
        override fun getDataCount(): Int = data.size

        fun addItems(addList: List<UserBlackListBean>) {
            // The new range starts at the old size. With 20 rows and 10 appended, rows 20 to 29
            // are reported as inserted.
            val posStart = data.size
            data.addAll(addList)
            notifyItemRangeInserted(posStart, data.size - posStart)
        }

        fun setItems(blockList: MutableList<UserBlackListBean>) {
            data.clear()
            data.addAll(blockList)
            // A refresh replaces the whole list, so all rows are rebound rather than diffed.
            notifyDataSetChanged()
        }

        override fun createItem(parent: ViewGroup, viewType: Int): BlockListViewHolder {
            return BlockListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_block_list, parent, false))
        }

        override fun bindItem(holder: BlockListViewHolder, position: Int) {
            holder.bind(data[position])
        }

        override fun getDataItemViewType(position: Int): Int {
            // Every data row uses the same view type.
            return 1
        }
    }

    inner class BlockListViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The listeners are set again on each bind, so a recycled holder's lambdas capture the
         * bean it currently shows.
         */
        fun bind(bean: UserBlackListBean) {
            itemView.findViewById<TextView>(R.id.blockListName).text = bean.nick
            itemView.findViewById<SafetySimpleDraweeView>(R.id.blockListAvatar).setImageURI(bean.portrait)
            itemView.setOnLongClickListener { v ->
                val job = GlobalScope.launch(Dispatchers.Main) {
                    IkAlertDialog.Builder(this@BlockListActivity).apply {
                        setTitle(resources.getString(R.string.tip))
                        setMessage(resources.getString(R.string.block_list_unblock_tips))
                        setPositiveButton(resources.getString(R.string.confirm), DialogInterface.OnClickListener { dialog, _ ->
                            val loading = IkLoadingDialog.Builder(this@BlockListActivity).build()
                            // The loading dialog built here is dismissed once the delete result
                            // turns non-null. This code does not reload the list.
                            blockViewModel.delBlockUser(bean.id).observe(this@BlockListActivity) {
                                it?.let {
                                    loading.dismiss()
                                }
                            }
                            // The confirm dialog closes at once, without waiting for the delete to
                            // finish.
                            dialog.dismiss()
                        })
                        // A null listener means Cancel only closes the dialog.
                        setNegativeButton(resources.getString(R.string.cancel), null)
                    }.show()
                }
                // Ties the launched job to the clicked view.
                job.attachToView(v)
                // Returning true consumes the long press, so the tap listener does not also fire.
                true
            }
            itemView.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) return@setOnClickListener
                val job = GlobalScope.launch(Dispatchers.Main) {
                    // Opens the profile of the blocked user whose row was tapped, using that
                    // user's id.
                    UserInfoActivity.Builder(this@BlockListActivity, bean.id).start()
                }
                job.attachToView(v)
            }
        }
    }
}
