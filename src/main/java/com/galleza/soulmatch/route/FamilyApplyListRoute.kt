/*
 * Handles the "familyapplylist" route: it checks the family_id query parameter, fetches that
 * family's apply list through FamilyApi, and only then opens FamilyApplyListActivity with the
 * fetched data. Each exit path posts to callback: false for a bad id or a failed request, and true
 * after the launch.
 */
package com.galleza.soulmatch.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.family.apply.FamilyApplyListActivity
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyApplyListBean
import app.family.http.FamilyApi
import app.route.BaseRoute
import app.global.ToastUtil
import app.log.Logger2

class FamilyApplyListRoute : BaseRoute() {

    override fun getPageName(): String {
        return "familyapplylist"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val familyId = uri.getQueryParameter("family_id") ?: ""
        // TextUtils.isDigitsOnly returns true for an empty string, so the isBlank check is what
        // rejects a missing parameter. Signs are not digits, so an id such as "-5" is rejected
        // too.
        if (familyId.isBlank() || !TextUtils.isDigitsOnly(familyId)) {
            Logger2.warn(buildLogMessage("FamilyApplyListRoute familyId get fail"))
            ToastUtil.show("未发现家族id，跳转失败")
            callback.postValue(false)
            return
        }
        // The page opens only after the request succeeds, so it starts out holding apiResult.data
        // and no second fetch is needed.
        RetrofitManager.request(
            FamilyApi::class.java,
            action = { api ->
                suspendApi<ApiResult<ApiChatGroupFamilyApplyListBean>> { api.fetchFamilyApplyList(familyId.toInt(), 0L, it) }
            },
            success = { apiResult ->
                FamilyApplyListActivity.Builder(context)
                    .launch(
                        familyId = familyId.toInt(),
                        applyListBean = apiResult.data
                    )
                callback.postValue(true)
            },
            fail = { apiResult ->
                ToastUtil.show(apiResult.message?.ifBlank { "跳转申请列表失败" } ?: "跳转申请列表失败")
                callback.postValue(false)
            },
            reqBack = {
                if (null == it) {
                    // If reqBack receives null, the route posts false; non-null values leave the
                    // result to the success or fail branch.
                    callback.postValue(false)
                }
            }
        )
    }
}
