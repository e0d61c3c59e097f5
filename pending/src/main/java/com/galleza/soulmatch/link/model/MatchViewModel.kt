package com.galleza.soulmatch.link.model

import i.f.c.link.api.MatchApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.util.requestWithViewModel
import androidx.lifecycle.MutableLiveData

class MatchViewModel: BaseViewModel() {
    var page = 0
    val pagerNum = 20
    val matchInfoList = MutableLiveData<MatchInfoBean>()
    var currentType = 1

    /**
     * Page advances only in onNext, so a failed load repeats the same page; types other than 1 or
     * 2 send no request.
     */
    fun loadMatchData(type: Int) {
        when(type) {
            1 -> {
                requestWithViewModel(MatchApi::class.java, { listActiveUsers(page, pagerNum) },onNext = {
                    currentType = 1
                    matchInfoList.setValue(it.data)
                    page += 1
                })
            }

            2 -> {
                requestWithViewModel(MatchApi::class.java, { listVideoMatchHistory(page, pagerNum) },onNext = {
                    currentType = 2
                    matchInfoList.setValue(it.data)
                    page += 1
                })
            }
        }
    }
}
