/*
 * Ties the UserModelRepositoryGlue picked by the constructor uid to one LifecycleOwner, and passes
 * friend observing and relation refreshes through it.
 */
package com.galleza.soulmatch.repository.user.glue

import app.user.live.UserLiveDataHelper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

class UserModelRepositoryGlueWith(uid: Int, val owner: LifecycleOwner) {

    /**
     * Fetched on first use; the methods' own uid parameters do not change which glue is used.
     */
    val glue by lazy {
        UserModelRepositoryGlue.getInstance(uid)
    }

    fun observeFriends(
        uid: Int,
        observer: Observer<UserFriendWrapper>
    ) {
        UserLiveDataHelper.getFriends(glue, uid, owner, observer)
    }

    fun updateRelation(
        uid: Int,
        isFriends: Boolean = false
    ) {
        glue.refreshFriends(uid, isFriends)
    }
}
