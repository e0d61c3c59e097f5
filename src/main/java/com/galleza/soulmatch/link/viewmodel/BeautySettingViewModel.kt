/*
 * Loads beauty settings from the server, sends user changes back, and exposes results to observers
 * through LiveData. reqConfig fetches the system settings first and starts reqMyConfig only once
 * that succeeds, so settings is already assigned when userBeautyConfig changes. Face and filter
 * updates send a request and ignore both result and failure. Video static info takes a separate Rx
 * request path and is posted to videoStaticInfo.
 */
package com.galleza.soulmatch.link.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.recycler.parser.RspDataResponser
import app.network.request.ApiRequestSender
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.galleza.soulmatch.link.model.ApiCallingVideoStaticInfo
import com.galleza.soulmatch.link.model.BeautyApiService
import com.galleza.soulmatch.link.model.VideoStaticInfo
import com.cynorex.network.RetrofitManager
import com.quavatro.cyvozo.network.http.DefaultSubscriber

class BeautySettingViewModel : BaseViewModel() {

    val userBeautyConfig = MutableLiveData<UserBeautyConfigBean>()

    /**
     * Plain field, not observable; only reqConfig's success handler assigns it.
     */
    var settings: BeautySettingListBean? = null

    val videoStaticInfo = MutableLiveData<VideoStaticInfo>()

    /**
     * Both requests run in viewModelScope, so they end when this ViewModel is cleared.
     */
    fun reqConfig() {
        RetrofitManager.request(
                BeautyApiService::class.java,
                { it.getSysBeautyConfig() },
                scope = viewModelScope,
                success = {
                    settings = it.data
                    reqMyConfig()
                },
                // errors are ignored
                fail = { }
        )
    }

    private fun reqMyConfig() {
        RetrofitManager.request(
                BeautyApiService::class.java,
                { it.getUserBeautyConfig() },
                scope = viewModelScope,
                success = {
                    userBeautyConfig.value = it.data
                },
                fail = { }
        )
    }

    /**
     * No success handler, so userBeautyConfig keeps its old value until reqConfig runs again.
     */
    fun updateFaceConfig(param: BeautyFaceBean) {
        RetrofitManager.request(
                BeautyApiService::class.java,
                { it.setBeautyConfig(param) },
                scope = viewModelScope,
                fail = { }
        )
    }

    fun updateFilterConfig(param: BeautyApiService.SetFilterConfigParam) {
        RetrofitManager.request(
                BeautyApiService::class.java,
                { it.setFilterConfig(param) },
                scope = viewModelScope,
                fail = { }
        )
    }

    fun reqVideoBeautyInfo() {
        MutableLiveData<VideoStaticInfo>()
        // Uses postValue because doOnNext may run off the main thread.
        ApiRequestSender.send(ApiCallingVideoStaticInfo(), RspDataResponser(VideoStaticInfo::class.java), null, 0.toByte())
                .doOnNext { rdr ->
                    videoStaticInfo.postValue(rdr.data)
                }
                .subscribe(DefaultSubscriber(""))
    }
}
