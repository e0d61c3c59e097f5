/*
 * Binds a family id so that invoking this on a FamilyApi receiver runs fetchFamilyGroupInfo
 * through suspendApi.
 */
package com.galleza.soulmatch

import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo

class FamilyGroupInfoFetcher(private val familyId: Int) {
	suspend operator fun FamilyApi.invoke() = suspendApi<ApiResult<ApiChatGroupFamilyGroupInfo>> { fetchFamilyGroupInfo(familyId, it) }
}
