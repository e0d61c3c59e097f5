/*
 * Lists notices from TimelineNotifyViewModel in a RecyclerView inside a SmartRefreshLayout. The
 * pull listeners set loadingMore and then call the view model. The notifyList observer reads that
 * flag to replace or append the page, ends both refresh animations and shows the empty view when
 * the list has no items. The loadingMore flag is the state the listeners and the observer share.
 */
package com.galleza.soulmatch

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.floatwindow.TimelineNotifyAdapter
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.TimelineNotifyViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.galleza.localmeet.R as LocalR

/**
 * The likes and comments others left on my posts, newest first, paged by the notice list's
 * seq_id. Pull down reloads from the first page, pull up loads the next one while the server
 * says there is more.
 */
class TimelineNotifyActivity : BaseActivity() {

    class Builder(private val context: Context) {
        fun start() {
            val intent = Intent(context, TimelineNotifyActivity::class.java)
            // An Application context has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed
            // there; an activity context starts the screen in its own task.
            if (context is Application) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private val adapter = TimelineNotifyAdapter()
    private lateinit var viewModel: TimelineNotifyViewModel
    private var loadingMore = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LocalR.layout.activity_timeline_notify)
        findViewById<View>(R.id.view_notify_titlebar).setOnClickListener { finish() }
        val refresh = findViewById<SmartRefreshLayout>(R.id.timelineNotifySmartRefreshLayout)
        val list = findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter

        viewModel = ViewModelProvider(this).get(TimelineNotifyViewModel::class.java)
        viewModel.notifyList.observe(this, Observer { page ->
            if (!loadingMore) adapter.items.clear()
            // Because of the loadingMore check above, a refresh page replaces the items and a
            // load-more page is appended; a null page adds nothing.
            adapter.items.addAll(page.orEmpty())
            adapter.notifyDataSetChanged()
            refresh.finishRefresh()
            refresh.finishLoadMore()
            refresh.setEnableLoadMore(viewModel.hasMore)
            // This resets after each page, so the next result, such as the initial refresh,
            // replaces the list unless a pull-up sets the flag again.
            loadingMore = false
            findViewById<View>(R.id.timelineNotifyEmptyView).visibility =
                if (adapter.items.isEmpty()) View.VISIBLE else View.GONE
        })
        // The network view appears only on an error while the list is empty, so a failed load-more
        // leaves the shown items in place.
        viewModel.netWorkError.observe(this, Observer { error ->
            findViewById<View>(R.id.timelineNotifyNetWorkView).visibility =
                if (error == true && adapter.items.isEmpty()) View.VISIBLE else View.GONE
        })
        refresh.setOnRefreshListener {
            loadingMore = false
            viewModel.refresh()
        }
        refresh.setOnLoadMoreListener {
            loadingMore = true
            viewModel.loadData()
        }
        viewModel.refresh()
    }
}
