/*
 * Fetches the group gift configuration as a Deferred from the gift API.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.viewModelScope
import app.http.api.GiftApi
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.http.SendGiftConfigBean
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import kotlinx.coroutines.Deferred

class GroupGiftConfigViewModel : BaseViewModel() {
    /**
     * The getter has no backing field, so every read starts a new request. Each Deferred lives in
     * viewModelScope and is cancelled when the ViewModel is cleared. Its value is the response's
     * data, which may be null.
     */
    val groupGiftConfig: Deferred<SendGiftConfigBean?>
        get() {
        return RetrofitManager.requestAsync(
            api = GiftApi::class.java,
            action = {
                suspendApi<ApiResult<SendGiftConfigBean>> { c -> it.getGiftConfig(c) }
            },
            transform = {
                it.data
            },
            coroutineScope = viewModelScope
        )
    }
}
