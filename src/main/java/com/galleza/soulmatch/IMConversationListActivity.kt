/*
 * Base screen for conversation lists. Subclasses supply the layout and the refresh and load-more
 * handlers. onCreate inflates the layout, then wires the title bar, the refresh layout and the
 * recycler view by fixed view IDs.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.LoadMoreCallbackAdapter
import app.floatwindow.RefreshCallbackAdapter
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.view.MessageTitleBar
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

abstract class IMConversationListActivity : BaseActivity() {
    var titleBar: MessageTitleBar? = null
    /**
     * Assigned in initRefreshLayout. Reading this field or the other lateinit views before
     * onCreate runs throws UninitializedPropertyAccessException.
     */
    lateinit var mRefreshLayout: SmartRefreshLayout
    lateinit var mRecyclerView: RecyclerView
    lateinit var mLinearLayoutManager: LinearLayoutManager

    abstract fun getLayoutId(): Int

    open fun closePage() {
        finish()
    }

    fun initTitleBar() {
        titleBar = findViewById(R.id.titleBar)
        titleBar?.setLeftClick { closePage() }
    }

    open fun initRefreshLayout() {
        mRefreshLayout = findViewById(R.id.message_list_smartrefreshlayout)
        // Method references are wrapped in adapters, so pull-to-refresh and load-more gestures
        // reach the subclass's onRefresh and onLoadMore.
        mRefreshLayout.setOnRefreshListener(RefreshCallbackAdapter(this::onRefresh))
        mRefreshLayout.setOnLoadMoreListener(LoadMoreCallbackAdapter(this::onLoadMore))
    }

    abstract fun onRefresh(refreshLayout: RefreshLayout)
    abstract fun onLoadMore(refreshLayout: RefreshLayout)

    open fun initRecyclerView() {
        mRecyclerView = findViewById(R.id.message_list_recyclerview)
        mLinearLayoutManager =
            SafeLinearLayoutManager(baseContext)
        mRecyclerView.layoutManager = mLinearLayoutManager
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must be set before the init calls, because each of them finds its views
        // with findViewById.
        setContentView(getLayoutId())
        initTitleBar()
        initRefreshLayout()
        initRecyclerView()
    }

    fun hideEmptyView() {
        // INVISIBLE keeps the empty view's space in the layout. The safe call does nothing if the
        // layout lacks this ID.
        findViewById<View>(R.id.message_list_empty_view)?.visibility = View.INVISIBLE
    }

    fun showEmptyView() {
        findViewById<View>(R.id.message_list_empty_view)?.visibility = View.VISIBLE
    }
}
