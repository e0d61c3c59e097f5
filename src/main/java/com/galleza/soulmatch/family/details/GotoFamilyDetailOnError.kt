/*
 * Error callback for the family-detail request: it shows the result's message as a toast, then
 * sets liveData to false.
 */
package com.galleza.soulmatch.family.details

import app.global.ToastUtil
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData

/**
 *@see com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.gotoFamilyDetail
 */
class GotoFamilyDetailOnError(
    private val liveData: MutableLiveData<Boolean>
) : Function1<ApiResult<FamilyDetailModel>, Unit> {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        // A null, empty or whitespace-only message falls back to the fixed default text.
        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "家族异常")
        // liveData gets false after every error.
        liveData.setValue(false)
    }
}
