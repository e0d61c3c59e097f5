/*
 * Observes timeline entity lists and turns them into "timeline" info items on the UserInfoView. It
 * shares state with the view through saveTimeLineList, infoItems, loadedPages, loadingMore and
 * enableRefresh, and changes to the list happen inside synchronized(mView). When loadingMore is
 * set, each entity is appended as a new page. Otherwise the saved list is replaced and loadedPages
 * starts again from zero. Afterwards it passes the saved count to checkBoxTab, and adds a
 * placeholder item when that list is empty.
 */
package com.galleza.soulmatch.view

import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.view.UserInfoView.InfoData
import com.galleza.soulmatch.view.UserInfoView.InfoItem as InfoKv
import com.galleza.soulmatch.view.UserInfoView.Type
import app.cache.lifecycleScope
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TimelineObserver(private val mView: UserInfoView) : Observer<List<UserTimelineEntity>?> {
    override fun onChanged(entities: List<UserTimelineEntity>?) {
        if (entities == null) return
        // An empty page turns load-more off; the items are submitted right away only when not
        // loading more, since the first page may have no data.
        if (entities != null && entities.isEmpty()) {
            mView.swipeRefreshLayout!!.setEnableLoadMore(false)
            //有可能第一页就没有数据
            if (!mView.loadingMore) mView.submitInfoItems()
        }
        // While enableRefresh is false, nothing below runs, including the tab update and
        // placeholder.
        if (!mView.enableRefresh) return
        //如果是上拉加载则不置位
        if (!mView.loadingMore) {
            // pendingRefresh is cleared only by a first-page load, never by a load-more.
            mView.pendingRefresh = false
        }
        synchronized(mView) {
            mView.saveTimeLineList?.let { list ->
                if (mView.loadingMore) {
                    entities.forEach {
                        list.add(it)
                        // loadedPages makes each key distinct: with loadedPages at 3, two entities
                        // become 最新动态3 and 最新动态4, leaving it at 5.
                        mView.infoItems += InfoKv(
                            "timeline",
                            "最新动态${mView.loadedPages}",
                            InfoData.TimelineInfoData(
                                "最新动态${mView.loadedPages}",
                                Type.Timeline,
                                it
                            )
                        )
                        mView.loadedPages++
                    }
                    if (mView.loadingMore) {
                        mView.submitInfoItems()
                    }
                    // Ends the refresh animation on Main and reopens refresh for the next pull.
                    mView.lifecycleScope.launch(Dispatchers.Main) {
                        mView.swipeRefreshLayout!!.finishRefresh()
                        mView.enableRefresh = true
                    }
                } else {
                    //如果是第一页并且没有数据
                    if (entities.size == 0) {
                        mView.swipeRefreshLayout!!.setEnableLoadMore(false)
                        return@synchronized
                    }
                    mView.swipeRefreshLayout!!.setEnableLoadMore(false)
                    // The counter restarts so rebuilt keys begin at 最新动态0.
                    mView.loadedPages = 0
                    list.clear()
                    list.addAll(entities)
                    list.forEach {
                        mView.infoItems += InfoKv(
                            "timeline",
                            "最新动态${mView.loadedPages}",
                            InfoData.TimelineInfoData(
                                "最新动态${mView.loadedPages}",
                                Type.Timeline,
                                it
                            )
                        )
                        // On this path loadingMore is false, so the items are submitted after each
                        // entity is added.
                        if (!mView.loadingMore) {
                            mView.submitInfoItems()
                        }
                        mView.loadedPages++
                    }
                }
            }
        }

        val list = mView.saveTimeLineList
        if (list != null && list.size > 0) {
            // checkBoxTab receives the number of saved entities, or 0 when there are none or the
            // list is null.
            UserInfoView.checkBoxTab(list.size)
        } else {
            UserInfoView.checkBoxTab(0)
            // The placeholder's -1 suffix keeps it apart from real keys, which start at 0, and it
            // carries a blank UserTimelineEntity.
            UserInfoView.cache.canRefresh = false
            //包装一个空的
            mView.infoItems += InfoKv(
                "timeline",
                "最新动态-1",
                InfoData.TimelineInfoData(
                    "最新动态-1",
                    Type.Timeline, UserTimelineEntity()
                )
            )
            if (!mView.loadingMore) {
                mView.submitInfoItems()
            }
        }
    }
}
