package com.galleza.soulmatch.family.details

import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import androidx.lifecycle.MutableLiveData

/**
 *@see com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.gotoFamilyDetail
 */
class GotoFamilyDetailOnNull(
    private val r: MutableLiveData<Boolean>
) : Function1<ApiResult<FamilyDetailModel>?, Unit> {
    override fun invoke(result: ApiResult<FamilyDetailModel>?) {
        // Only a null result passes false to r; a non-null result is ignored here.
        if (result == null) r.setValue(false)
    }
}
