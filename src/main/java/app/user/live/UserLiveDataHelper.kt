/*
 * Bridges the user repository glue to LiveData: most functions pass an owner and observer to the
 * matching observe call on the glue and return its LiveData. Two functions add behaviour.
 * getUserOnce delivers a single user: it takes the already loaded one directly, or it detaches
 * from the repository feed after the first non-null value. getTimelineByPostId narrows the
 * timeline feed to one post in a LiveData of its own. UserLiveDataHelper repeats these entry
 * points as static methods for Java callers and adds generic observe and observeOnce helpers for
 * any LiveData.
 */
package app.user.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserAuthWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.UserTimelineWrapper
import com.galleza.soulmatch.repository.user.glue.ObservableLiveData
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import androidx.lifecycle.MutableLiveData

fun UserModelRepositoryGlue.getUser(owner: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper> {
    return observeUser(owner, observer)
}

fun UserModelRepositoryGlue.getUserOnce(owner: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper>? {
    // When peekUser already yields a user, no repository observation is started and a new
    // MutableLiveData carries a wrapper built with 0 and an empty string around that user.
    return if (peekUser() != null) {
        val result = MutableLiveData<UserModelWrapper>()
        // The holder goes to the observer itself: a posted value is not readable until later.
        val wrapper = UserModelWrapper(0, "", peekUser()!!)
        result.postValue(wrapper)
        // The observer is never registered on result, so it gets exactly this one direct call and
        // nothing from later posts.
        observer.onChanged(wrapper)
        result
    } else {
        // Declared before the call so the anonymous observer can reach the LiveData that getUser
        // returns.
        var source: LiveData<UserModelWrapper>? = null
        source = getUser(owner, object : Observer<UserModelWrapper> {
            override fun onChanged(result: UserModelWrapper?) {
                // Null values are ignored, and the subscription stays in place until the first
                // non-null wrapper arrives.
                result?.let {
                    observer.onChanged(result)
                    // Only the first value is delivered; stop observing afterwards.
                    val s = source as? ObservableLiveData<*>
                    // An ObservableLiveData source is released through clearSubscriptions; any
                    // other LiveData only drops this observer.
                    if (s != null) s.clearSubscriptions() else source?.removeObserver(this)
                }
            }
        })
        source
    }
}

fun UserModelRepositoryGlue.getAlbum(owner: LifecycleOwner, observer: Observer<UserAlbumWrapper>): LiveData<UserAlbumWrapper> {
    return observeAlbum(owner, observer)
}

fun UserModelRepositoryGlue.getAuth(owner: LifecycleOwner, observer: Observer<UserAuthWrapper>): LiveData<UserAuthWrapper> {
    return observeAuth(owner, observer)
}

fun UserModelRepositoryGlue.getCards(owner: LifecycleOwner, observer: Observer<UserCardWrapper>): LiveData<UserCardWrapper> {
    return observeCards(owner, observer)
}

fun UserModelRepositoryGlue.getCavaliers(owner: LifecycleOwner, observer: Observer<UserCavalierWrapper>): LiveData<UserCavalierWrapper> {
    return observeCavaliers(owner, observer)
}

/**
 * The type argument is passed through unchanged to observeFriends; getIntimacy and getRelations do
 * the same with theirs.
 */
fun UserModelRepositoryGlue.getFriends(type: Int, owner: LifecycleOwner, observer: Observer<UserFriendWrapper>): LiveData<UserFriendWrapper> {
    return observeFriends(type, owner, observer)
}

fun UserModelRepositoryGlue.getIntimacy(type: Int, owner: LifecycleOwner, observer: Observer<UserIntimacyWrapper>): LiveData<UserIntimacyWrapper> {
    return observeIntimacy(type, owner, observer)
}

fun UserModelRepositoryGlue.getLevel(owner: LifecycleOwner, observer: Observer<UserLevelWrapper>): LiveData<UserLevelWrapper> {
    return observeLevel(owner, observer)
}

fun UserModelRepositoryGlue.getOnline(owner: LifecycleOwner, observer: Observer<UserOnlineWrapper>): LiveData<UserOnlineWrapper> {
    return observeOnline(owner, observer)
}

fun UserModelRepositoryGlue.getRelations(type: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>): LiveData<UserRelationWrapper> {
    return observeRelations(type, owner, observer)
}

fun UserModelRepositoryGlue.getSocial(owner: LifecycleOwner, observer: Observer<UserSocialWrapper>): LiveData<UserSocialWrapper> {
    return observeSocial(owner, observer)
}

fun UserModelRepositoryGlue.getTimelines(owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>): LiveData<UserTimelineWrapper> {
    return observeTimelines(owner, observer)
}

fun UserModelRepositoryGlue.getTimelinesBetween(owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>, start: Long, end: Long): LiveData<UserTimelineWrapper> {
    return observeTimelinesBetween(owner, observer, start, end)
}

fun UserModelRepositoryGlue.getTimelineByPostId(owner: LifecycleOwner, postId: String, observer: Observer<UserTimelineEntity>): LiveData<UserTimelineEntity> {
    // Holds only the matching entry. The caller's observer is attached here, not to the timeline
    // feed, so it never sees whole timeline wrappers.
    val result = MutableLiveData<UserTimelineEntity>()
    // The inner observer is tied to the same owner, so the feed is followed for as long as that
    // owner is active.
    getTimelines(owner, object: Observer<UserTimelineWrapper> {
        override fun onChanged(data: UserTimelineWrapper?) {
            data?.let {
                // firstOrNull yields null when no post has this id, e.g. after the post leaves the
                // list, and that null is then set on result.
                val item = it.timelines.firstOrNull {
                    it.postId == postId
                }

                // Skips re-emitting an unchanged entry unless the wrapper reports an error. For
                // example, two feeds in a row carrying an equal entity give one delivery, and two
                // feeds without the post give one null.
                if (!data.isError && result.value == item) return

                // setValue needs the main thread; LiveData runs observer callbacks there, so
                // calling it from onChanged meets that.
                result.setValue(item)
            }
        }
    })

    // Attaching after the inner registration loses nothing, because LiveData hands its latest
    // value to an observer once it becomes active.
    result.observe(owner, observer)
    return result
}

/**
 * The relation between this user and other, as observeRelations.
 */
fun UserModelRepositoryGlue.observeRelation(other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>): LiveData<UserRelationWrapper> {
    return observeRelations(other, owner, observer)
}

/**
 * The functions above called with the glue as first argument, plus plain LiveData observing.
 */
object UserLiveDataHelper {
    @JvmStatic
    fun getUser(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserModelWrapper>) = glue.getUser(owner, observer)

    /**
     * Keeps the one-shot behaviour: a loaded user is delivered at once, otherwise only the first
     * non-null repository value.
     */
    @JvmStatic
    fun getUserOnce(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserModelWrapper>) = glue.getUserOnce(owner, observer)

    @JvmStatic
    fun getAlbum(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserAlbumWrapper>) = glue.getAlbum(owner, observer)

    @JvmStatic
    fun getAuth(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserAuthWrapper>) = glue.getAuth(owner, observer)

    @JvmStatic
    fun getCards(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserCardWrapper>) = glue.getCards(owner, observer)

    @JvmStatic
    fun getCavaliers(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserCavalierWrapper>) = glue.getCavaliers(owner, observer)

    @JvmStatic
    fun getFriends(glue: UserModelRepositoryGlue, type: Int, owner: LifecycleOwner, observer: Observer<UserFriendWrapper>) = glue.getFriends(type, owner, observer)

    /**
     * The value named other fills getIntimacy's type parameter.
     */
    @JvmStatic
    fun getIntimacy(glue: UserModelRepositoryGlue, other: Int, owner: LifecycleOwner, observer: Observer<UserIntimacyWrapper>) = glue.getIntimacy(other, owner, observer)

    @JvmStatic
    fun getLevel(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserLevelWrapper>) = glue.getLevel(owner, observer)

    @JvmStatic
    fun getOnline(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserOnlineWrapper>) = glue.getOnline(owner, observer)

    @JvmStatic
    fun getRelations(glue: UserModelRepositoryGlue, other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>) = glue.getRelations(other, owner, observer)

    /** The relation between glue's user and other. */
    @JvmStatic
    fun getRelation(glue: UserModelRepositoryGlue, other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>) = glue.getRelations(other, owner, observer)

    /** As getRelation. */
    @JvmStatic
    fun getSingleRelation(glue: UserModelRepositoryGlue, other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>) = glue.getRelations(other, owner, observer)

    @JvmStatic
    fun getSocial(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserSocialWrapper>) = glue.getSocial(owner, observer)

    @JvmStatic
    fun getTimelines(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>) = glue.getTimelines(owner, observer)

    @JvmStatic
    fun getTimelinesBetween(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>, start: Long, end: Long) =
            glue.getTimelinesBetween(owner, observer, start, end)

    @JvmStatic
    fun getTimelineByPostId(glue: UserModelRepositoryGlue, owner: LifecycleOwner, postId: String, observer: Observer<UserTimelineEntity>) =
            glue.getTimelineByPostId(owner, postId, observer)

    /** The user of glue, as getUser. */
    @JvmStatic
    fun observe(glue: UserModelRepositoryGlue, owner: LifecycleOwner, observer: Observer<UserModelWrapper>) = glue.getUser(owner, observer)

    /**
     * Returns the same instance it registered on, so callers can keep a reference or chain;
     * delivery follows the owner's lifecycle.
     */
    @JvmStatic
    fun <T> observe(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>): LiveData<T> {
        data.observe(owner, observer)
        return data
    }

    /**
     * Passes on the first non-null value only, then stops observing.
     */
    @JvmStatic
    fun <T> observeOnce(data: LiveData<T>, owner: LifecycleOwner, observer: Observer<T>): LiveData<T> {
        data.observe(owner, object : Observer<T> {
            override fun onChanged(value: T?) {
                // Null values neither count as the first value nor unregister the wrapper.
                value ?: return
                // Removing before delivering means a value the observer sets on data in its own
                // callback does not come back to this wrapper.
                data.removeObserver(this)
                observer.onChanged(value)
            }
        })
        return data
    }
}
