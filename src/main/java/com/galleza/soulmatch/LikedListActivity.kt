/*
 * Lists the users who liked the current user, with pull-to-refresh and paged load-more. The first
 * page comes from the view model's likedList LiveData into applyLikedData, which replaces the
 * adapter contents. Later pages use the adapter's item count as the offset, and appendLikedData
 * adds them to the end. Both paths call updateFooter, which compares the server total with the
 * loaded count to switch load-more on or off and to show the end-of-list footer.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import android.widget.LinearLayout
import app.base.core.common.context.GlobalContext
import com.galleza.soulmatch.util.getStatusBarHeight
import app.global.ToastUtil
import app.floatwindow.LikedListAdapter
import social.api.SocialActions
import app.main.common.viewmodel.ViewModelHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.CardStatus
import com.galleza.soulmatch.bean.LikedData
import com.galleza.soulmatch.model.RelationshipViewModel
import com.galleza.soulmatch.view.CommonListFooterView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import kotlinx.android.synthetic.main.activity_liked_list.*

class LikedListActivity : IMConversationListActivity() {

    class Builder(val context: Context) {
        fun start() {
            val intent = Intent(context, LikedListActivity::class.java)
            context.startActivity(intent)
        }
    }

    // Set in onCreate; data reaches updateFooter only through lifecycle-bound observers, which
    // deliver after onCreate has returned.
    lateinit var mFooterView: CommonListFooterView

    val adapter = LikedListAdapter()

    lateinit var mConversationViewModel: RelationshipViewModel

    override fun initRecyclerView() {
        super.initRecyclerView()

        // The view model is lateinit, so loadFirstPage and loadMoreLiked must not run before this
        // line.
        mConversationViewModel = ViewModelHelper.of(GlobalContext.getApplication()).get(RelationshipViewModel::class.java)

        // Every emission, refreshes included, goes through applyLikedData and replaces the whole
        // list.
        mConversationViewModel.likedList.observe(this) { likedData: LikedData? -> applyLikedData(likedData) }

        mRecyclerView.adapter = adapter


        // Only the list position is passed to the profile screen.
        adapter.setOnItemClickListener { position: Int ->
            UserInfoActivity.Builder(this@LikedListActivity, position).start()
        }

        // A missing card or one with DELETE status shows a toast; otherwise that single card opens
        // with canOpt false.
        adapter.setOnItemLongClickListener { userId, position ->
            SocialActions.getCard(position).observe(this) { card ->
                if (card == null || card.status == CardStatus.DELETE.type) {
                    ToastUtil.show("该作品已删除")
                } else {
                    CardActivity.CardLauncher(this@LikedListActivity, userId, arrayOf(card), canOpt = false).launch()
                }
            }
        }
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The loaded count is the offset: with 20 items loaded, the next page starts at 20.
        loadMoreLiked(adapter.getDataCount())
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        loadFirstPage()
    }

    fun appendLikedData(likedData: LikedData?) {
        if (likedData == null) return
        // Finish a pending load-more
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadMore()
        }
        // On failure the loaded items stay and the footer state is unchanged.
        if (!likedData.isSuccess) {
            ToastUtil.show("好友列表加载失败")
        } else {
            adapter.addItems(likedData.data.likeList)
            // With total 25 and 25 items loaded, 25 > 25 is false, so load-more turns off and the
            // footer appears.
            updateFooter(likedData.data.total > adapter.getDataCount())
        }
    }

    fun initFooterView() {
        mFooterView = CommonListFooterView(this)
        mFooterView.setLayoutParams(ViewGroup.LayoutParams(GlobalContext.getScreenSize().width, ViewGroup.LayoutParams.WRAP_CONTENT))
        mFooterView.setText(GlobalContext.getString(R.string.like_list_footer_text))
    }

    fun loadFirstPage() {
        mConversationViewModel.loadFirstLikedList()
    }

    // A null result and an empty list both show the empty view, but a failed response only shows a
    // toast and keeps the current items.
    fun applyLikedData(likeData: LikedData?) {
        // Finish a pending refresh without delay
        if (likeData == null) {
            showEmptyView()
            if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh(0)
            return
        }
        if (mRefreshLayout.isRefreshing()) mRefreshLayout.finishRefresh(0)
        if (!likeData.isSuccess) {
            ToastUtil.show("好友列表加载失败")
            return
        }

        val list = likeData.data.likeList
        if (list.isEmpty()) {
            showEmptyView()
            return
        }
        hideEmptyView()

        adapter.replaceItems(list)
        updateFooter(likeData.data.total > adapter.getDataCount())
    }

    // Each call observes the LiveData returned for that offset and appends whatever it emits.
    fun loadMoreLiked(offset: Int) {
        mConversationViewModel.loadMoreLikedList(offset).observe(this) { likedData ->
            appendLikedData(likedData)
        }
    }

    fun updateFooter(hasMore: Boolean) {
        // Enable or disable load-more
        mRefreshLayout.setEnableLoadMore(hasMore)
        // When more pages remain, the end footer is removed; otherwise it is added once, and the
        // hasFooter check stops duplicates.
        if (hasMore) adapter.removeFooter(mFooterView) else if (!adapter.hasFooter(mFooterView)) adapter.addFooter(
            mFooterView
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        statusBarSpace.layoutParams =
            LinearLayout.LayoutParams(0, getStatusBarHeight())
        initFooterView()
        // Clears the unread liked count when the screen opens, before the first page is requested.
        SocialActions.cleanLikedUnread()
        loadFirstPage()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_liked_list
    }

}
