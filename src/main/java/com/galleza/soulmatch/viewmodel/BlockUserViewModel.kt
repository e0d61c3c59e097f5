/*
 * Keeps a cached page of blocked users and lets the screen block and unblock them. loadList
 * fetches one page into blockList, sets hasMore, and signals observers through notify with a
 * BlockNetType ordinal. blockUser reloads the list after the server accepts the block.
 * delBlockUser removes the entry locally without reloading. isBlock and takeBlockList read only
 * this cached page, so results depend on the last completed load.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import app.context.AppContext
import app.global.ToastUtil
import app.http.api.BlacklistApi
import app.network.intercept.ApiResult
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.ApiUserBlackParam
import com.galleza.soulmatch.http.UserBlackListBean
import com.galleza.soulmatch.http.UserBlackListWrapperBean
import com.cynorex.network.suspendApi
import com.cynorex.network.RetrofitManager
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData

/**
 * 拉黑/解除拉黑ViewModel
 */
class BlockUserViewModel : BaseViewModel() {
    //是否还有更多
    var hasMore = false
    //列表通知
    val notify = MutableLiveData<Int>()
    //列表数据
    private var blockList = emptyList<UserBlackListBean>().toMutableList()

    /**
     * Each call returns a new LiveData that receives the ApiResult on success or failure. Error
     * code 100101 shows the server's own message; other failures show a generic toast. After a
     * successful block, the page-0 reload fills blockList, so isBlock sees the new user only once
     * that reload finishes.
     */
    fun blockUser(uid: Int): LiveData<ApiResult<*>> {
        val liveData = MutableLiveData<ApiResult<*>>()
        RetrofitManager.request(BlacklistApi::class.java, { api ->
            suspendApi<ApiResult<*>> { api.addToBlacklist(ApiUserBlackParam(listOf(uid)), it) }
        }, success = {
            loadList()
            ToastUtil.show(AppContext.getString(R.string.block_success))
            liveData.setValue(it)
        }, fail = {
            if (it.code == 100101)
                ToastUtil.show(it.message)
            else
                ToastUtil.show(AppContext.getString(R.string.block_fail))
            liveData.setValue(it)
        }, scope = viewModelScope)
        return liveData
    }

    /**
     * Success removes the user from the cached list in place rather than fetching again.
     */
    fun delBlockUser(uid: Int): LiveData<ApiResult<*>> {
        val liveData = MutableLiveData<ApiResult<*>>()
        RetrofitManager.request(BlacklistApi::class.java, { api ->
            suspendApi<ApiResult<*>> { api.removeFromBlacklist(ApiUserBlackParam(listOf(uid)), it) }
        }, success = {
            var noticeIndex = -1
            blockList.forEachIndexed { index, userBlackListBean ->
                if (userBlackListBean.id == uid) {
                    // Keeps the last matching index, so if the uid appears twice only that entry
                    // is removed.
                    noticeIndex = index
                }
            }
            if (noticeIndex != -1) {
                blockList.removeAt(noticeIndex)
                // Observers get 0 only when an entry was actually removed; a uid not in the cache
                // produces no notify.
                notify.setValue(0)
            }
            ToastUtil.show(AppContext.getString(R.string.cancel_block_success))
            liveData.setValue(it)
        }, fail = {
            ToastUtil.show(AppContext.getString(R.string.cancel_block_fail))
            liveData.setValue(it)
        }, scope = viewModelScope)
        return liveData
    }

    /**
     * Checks only the currently cached page, so a blocked user beyond it reports false.
     */
    fun isBlock(uid: Int): Boolean {
        blockList.forEach {
            if (it.id == uid)
                return true
        }
        return false
    }

    /**
     * 加载列表
     */
    fun loadList(pageId: Int = 0) {
        // Each call replaces blockList with the requested page instead of appending to it.
        RetrofitManager.request(BlacklistApi::class.java, { api ->
            suspendApi<ApiResult<UserBlackListWrapperBean>> { BlacklistApi.BlacklistApiDefaults.getBlacklistWithDefaults(api, pageId, 0, 0, it, 6, null) }
        }, success = {
            val user = it.data?.user ?: emptyList()
            blockList.clear()
            blockList.addAll(user)
            if (user.size == 21) {
                // A 21-row reply includes one extra row, so 21 rows gives hasMore true with 20
                // kept, and 20 rows gives hasMore false.
                hasMore = true
                // 多取的一条仅用于判断是否还有更多
                blockList.removeAt(blockList.size - 1)
            } else {
                hasMore = false
            }
        }, filter = {
            // Posted: the check runs before success fills the list that the observers read.
            if (it.code == 0) {
                notify.postValue(BlockNetType.SUCCESS.ordinal)
                true
            } else {
                notify.postValue(BlockNetType.FAIL.ordinal)
                false
            }
        }, scope = viewModelScope)
    }

    /**
     * Returns the backing list itself, so changes made by the caller affect isBlock and
     * delBlockUser.
     */
    fun takeBlockList(): MutableList<UserBlackListBean> = blockList
}
