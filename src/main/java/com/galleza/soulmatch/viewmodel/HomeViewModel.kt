package com.galleza.soulmatch.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.http.api.VisitRecordApi
import app.login.UserManager
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.AccessTimeBean
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue

/**
 * State the home screen's tabs share through the activity: the timeline's unread post count, the
 * "who viewed me" count of the Mine tab, and users' avatars for the message list.
 */
class HomeViewModel : ViewModel() {

    /** Emits true each time postUnreadNum or postFollow changed. */
    val postUnreadChange = MutableLiveData<Boolean>()
    var postUnreadNum = 0
    var postFollow = false

    private val watchMeNum = MutableLiveData<AccessTimeBean>()

    fun clearPostNum() {
        postUnreadNum = 0
        postFollow = false
        postUnreadChange.value = true
    }

    fun getWatchMeNumLiveData(): LiveData<AccessTimeBean> = watchMeNum

    /** Asks the server for the unread visitor count; a failed call leaves the last count. */
    fun getWatchMeNum() {
        RetrofitManager.request(VisitRecordApi::class.java, { api ->
            suspendApi { api.getUnreadCount(UserManager.ins().uid, it) }
        }, success = { result ->
            result.data?.let { watchMeNum.value = it }
        }, scope = viewModelScope, showToast = false)
    }

    fun userAvatar(uid: Int): LiveData<UserModelWrapper> = UserModelRepositoryGlue.getUserLiveData(uid)
}
