/*
 * Handles a family-check result by storing the returned family fid as the user's family id, then
 * refreshing the family conversation.
 */
package com.galleza.soulmatch.message

import app.network.intercept.ApiResult
import com.galleza.soulmatch.action.updateFamilyConversation
import com.galleza.soulmatch.family.http.ApiChatGroupCheckBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue

object CheckSelfFamilyCallback : (ApiResult<ApiChatGroupCheckBean>) -> Unit {
    override fun invoke(it: ApiResult<ApiChatGroupCheckBean>) {
        // A missing data or family object stores -1 instead of keeping the previous id.
        UserModelRepositoryGlue.getInstance().updateFamilyId(it.data?.family?.fid ?: -1)
        updateFamilyConversation()
    }
}
