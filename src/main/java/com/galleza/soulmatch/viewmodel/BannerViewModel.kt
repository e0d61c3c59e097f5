/*
 * Fetches the banners for one position type and publishes them to bannerData, or publishes an
 * empty list when the request fails.
 */
package com.galleza.soulmatch.viewmodel

import app.http.api.BannerApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.bean.BannerContent
import com.galleza.soulmatch.http.BannerPostBean
import com.galleza.soulmatch.util.requestWithViewModel
import androidx.lifecycle.MutableLiveData
import com.cynorex.network.suspendApi

class BannerViewModel : BaseViewModel() {
    val bannerData = MutableLiveData<List<BannerContent>>()
    fun loadBannerData(posType: Int) {
        requestWithViewModel(BannerApi::class.java, {
            // The position type is sent in the request body; if the response has no banner_list,
            // success sets null rather than an empty list.
            suspendApi { this.getBannerList(BannerPostBean(posType), it) }
        }, success = {
            bannerData.setValue(this.banner_list?.toMutableList())
        }, fail = {
            bannerData.setValue(ArrayList())
        })
    }
}
