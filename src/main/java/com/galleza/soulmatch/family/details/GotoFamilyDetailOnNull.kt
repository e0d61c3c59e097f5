package com.galleza.soulmatch.family.details

import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData

/**
 *@see com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.gotoFamilyDetail
 */
class GotoFamilyDetailOnNull(
    private val liveData: MutableLiveData<Boolean>
) : Function1<ApiResult<FamilyDetailModel>?, Unit> {
    override fun invoke(result: ApiResult<FamilyDetailModel>?) {
        // Only a null result passes false to liveData; a non-null result is ignored here.
        if (result == null) liveData.setValue(false)
    }
}
