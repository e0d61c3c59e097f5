/*
 * Drives one tab page of a voice card feed and links it to the VoiceCardFeedViewModel of the
 * parent fragment. On creation it registers the fragment's refresh with the parent and keeps
 * canPlay observed; onCleared undoes both. canPlay is recomputed on each change of the parent's
 * showingIndex. getFeed loads the tab's feed and sends its gender and timbre filters back to the
 * parent.
 */
package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.http.api.HomepageApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.VoiceCardFeedItemFragment
import com.galleza.soulmatch.base.AppStateComponent
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.VoiceCardFeedBean
import com.galleza.soulmatch.bean.VoiceCardFeedFeedBean
import com.galleza.soulmatch.util.parentFragmentViewModel
import com.galleza.soulmatch.util.requestWithViewModel
import com.cynorex.network.suspendApi

class VoiceCardFeedItemViewModel(val fragment: VoiceCardFeedItemFragment) : BaseViewModel() {

    private val refreshSelf = fragment::refreshFeed

    /**
     * The factory only throws, so a VoiceCardFeedViewModel must already exist for the parent
     * fragment before this is built.
     */
    private val parentViewModel by parentFragmentViewModel(
        VoiceCardFeedViewModel::class,
        fragment
    ) {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    /**
     * Init blocks and initializers run in order, so refreshSelf is already set when it is
     * registered here.
     */
    init {
        parentViewModel.addRefresh(refreshSelf)
    }

    /**
     * Background state is read only when showingIndex emits, so moving to the background alone
     * does not change canPlay.
     */
    val canPlay: LiveData<Boolean> = Transformations.map(parentViewModel.showingIndex) {
        parentViewModel.canPlay(fragment.getTabId()) && !AppStateComponent.isInBackground()
    }

    // Empty observer keeps canPlay active so isShowingPage() sees the current value
    private val nothingObserver = Observer<Boolean> { }

    /**
     * This observer keeps canPlay referenced until onCleared removes it.
     */
    init {
        canPlay.observeForever(nothingObserver)
    }

    fun changePlayState(state: VoiceCardFeedViewModel.PlayState) {
        parentViewModel.postCardState(fragment.getTabId(), state, fragment::bindPlayHolder)
    }

    fun getFeed(success: (List<VoiceCardFeedBean>) -> Unit
                , fail: (ApiResult<VoiceCardFeedFeedBean>) -> Unit = {}
                , reqBack: (ApiResult<VoiceCardFeedFeedBean>?) -> Unit) {
        requestWithViewModel(HomepageApi::class.java, {
            suspendApi { getRecommendFeed(fragment.getTabId(), 10, 0, 0, it) }
        }, success = {
            val bean = data
            success(bean?.voiceFeeds ?: emptyList())
            parentViewModel.setFilterAttr(bean?.gender ?: -1, bean?.timbre ?: -1)
        }, fail = fail, reqBack = reqBack)
    }

    /**
     * Returns false until canPlay has first been computed.
     */
    fun isShowingPage() = canPlay.value ?: false

    override fun onCleared() {
        super.onCleared()
        parentViewModel.removeRefresh(refreshSelf)
        canPlay.removeObserver(nothingObserver)
    }
}
