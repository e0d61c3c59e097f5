/*
 * Exposes one relation type's friend list to a screen. The glue object, bound to the signed-in
 * user's uid and the given lifecycle owner, pushes each update into result. Refresh and loadMore
 * ask the glue to reload that type.
 */
package com.galleza.soulmatch.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.login.UserManager
import com.galleza.soulmatch.base.BaseViewModel
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlueWith

class FriendListViewModel(
    lifeOwner: LifecycleOwner,
    type: Int
) : BaseViewModel() {
    private val glue = UserModelRepositoryGlueWith(UserManager.ins().uid, lifeOwner)
    /**
     * Passes true as the second argument, which loadMore leaves at its default.
     */
    val refresh: () -> Unit = {
        glue.updateRelation(type, true)
    }

    val loadMore: () -> Unit = {
        glue.updateRelation(type)
    }

    val result = MutableLiveData<UserFriendWrapper>()

    init {
        // Updates, null included, are copied straight into result for observers.
        glue.observeFriends(type, object : Observer<UserFriendWrapper> {
            override fun onChanged(value: UserFriendWrapper?) {
                result.value = value
            }
        })
    }

}
