package com.galleza.soulmatch.family.details

import android.content.Context
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import androidx.lifecycle.MutableLiveData

/**
 *@see com.galleza.soulmatch.family.details.FamilyDetailActivity.Companion.gotoFamilyDetail
 */
class GotoFamilyDetailOnResult(
    private val context: Context,
    private val familyId: Int,
    private val liveData: MutableLiveData<Boolean>
) : Function1<ApiResult<FamilyDetailModel>, Unit> {
    override fun invoke(result: ApiResult<FamilyDetailModel>) {
        // The result is saved before the screen opens, and only when data is present.
        result.data?.let {
            FamilyModelRepositoryGlue.repository.save(it.toEntity())
            FamilyDetailActivity.Builder(context).start(familyId)
        }
        // This runs even when data is null, so liveData gets true whether or not the screen opened.
        liveData.setValue(true)
    }
}
