/*
 * Opens the family detail page for a numeric family_id query parameter, and passes the outcome
 * that the page reports on to callback.
 */
package com.galleza.soulmatch.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.observeSkipFirst
import app.route.BaseRoute
import app.global.ToastUtil
import app.log.Logger2

class FamilyDetailRoute : BaseRoute() {

    override fun getPageName(): String {
        return "familydetail"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val familyId = uri.getQueryParameter("family_id") ?: ""
        // An empty string passes isDigitsOnly, so isBlank is what catches a missing parameter.
        if (familyId.isBlank() || !TextUtils.isDigitsOnly(familyId)) {
            Logger2.warn(buildLogMessage("FamilyDetailRoute familyId get fail"))
            ToastUtil.show("未发现家族id，跳转失败")
            callback.postValue(false)
            return
        }
        // Null emissions are ignored, so callback is only set once a non-null Boolean arrives. A
        // bad id, by contrast, posts false at once.
        FamilyDetailActivity.gotoFamilyDetail(context, familyId.toInt()).observeSkipFirst {
            if (it != null) {
                callback.postValue(it)
            }
        }
    }
}
