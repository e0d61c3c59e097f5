package com.galleza.soulmatch.repository.user.glue

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.friends.cache.UidFilterQuery
import app.login.UserManager
import app.user.live.ObservableLiveDataFactory
import com.galleza.soulmatch.repository.entity.AppConfigEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserAlbumWrapper
import com.galleza.soulmatch.repository.user.UserAuthWrapper
import com.galleza.soulmatch.repository.user.UserCardWrapper
import com.galleza.soulmatch.repository.user.UserCavalierWrapper
import com.galleza.soulmatch.repository.user.UserFriendWrapper
import com.galleza.soulmatch.repository.user.UserIntimacyWrapper
import com.galleza.soulmatch.repository.user.UserLevelWrapper
import com.galleza.soulmatch.repository.user.UserModelRepository
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserOnlineWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.UserSocialWrapper
import com.galleza.soulmatch.repository.user.UserTimelineWrapper
import rx.Observable

/**
 * The user data of one uid (profile, album, cards, relations, timelines ...) as LiveData, read
 * from UserModelRepository. One glue per uid; the repository follows the signed-in account.
 */
class UserModelRepositoryGlue(val uid: Int) {

    companion object {
        private val glues = SparseArray<UserModelRepositoryGlue>()

        /**
         * The glue of uid, created on first use; without uid, the signed-in user's.
         */
        @JvmStatic
        @Synchronized
        fun getInstance(uid: Int): UserModelRepositoryGlue {
            return glues[uid] ?: UserModelRepositoryGlue(uid).also { glues.put(uid, it) }
        }

        @JvmStatic
        fun getInstance(): UserModelRepositoryGlue = getInstance(UserManager.ins().uid)

        fun getUserLiveData(uid: Int): LiveData<UserModelWrapper> = getInstance(uid).userModelLiveData()

        /**
         * Forgets every glue (on logout); the next getInstance builds new ones on the next account's store.
         */
        @JvmStatic
        @Synchronized
        fun release() {
            glues.clear()
        }
    }

    val repository: UserModelRepository
        get() = UserModelRepository.get()

    /**
     * The stored user, or null before it was loaded.
     */
    fun peekUser(): UserModelEntity? = repository.loadEntity(uid, uid.toString())

    fun getUser(): UserModelEntity? = peekUser()

    fun getCurrentUser(): UserModelEntity? = peekUser()

    val user: UserModelEntity?
        @JvmName("peekUserEntity") get() = peekUser()

    /** The stored app config of this uid (gift list JSON), or null before one was saved. */
    fun getAppConfig(): AppConfigEntity? =
            repository.objectbox?.boxFor(AppConfigEntity::class.java)?.all?.firstOrNull { it.uid == uid }

    /** Stores json as this uid's gift list in its app config. */
    fun saveGift(json: String) {
        val box = repository.objectbox?.boxFor(AppConfigEntity::class.java) ?: return
        val config = getAppConfig() ?: AppConfigEntity().also { it.uid = uid; it.unique = it.providerUnique() }
        config.gift = json
        box.put(config)
    }

    fun refreshUserModels() {
        repository.userStrategy?.shouldLoad(uid)
    }

    fun refresh() = refreshUserModels()

    fun refreshSocial() {
        repository.socialStrategy?.shouldLoad(uid)
    }

    fun refreshTimelines() {
        repository.timelineStrategy?.shouldLoad(uid)
    }

    /**
     * Reloads the relation between this user and other.
     */
    fun refreshRelations(other: Int) {
        repository.socialRepository.relationStrategy?.shouldLoad(other)
    }

    /**
     * This user now follows other: their relation is reloaded, so observers of it see the follow.
     */
    fun watchUser(other: Int) = refreshRelations(other)

    /**
     * Reloads the friend list of type; cleanData starts it again from the first page.
     */
    fun refreshFriends(type: Int, cleanData: Boolean) {
        repository.socialRepository.invalidateFriends(uid, type, cleanData)
    }

    /**
     * Reloads the mutual (0), following (1) and follower (2) lists from their first page.
     */
    fun refreshFriendTypes() {
        for (type in 0..2) refreshFriends(type, true)
    }

    /**
     * Stores fid as the user's family (-1: none).
     */
    fun updateFamilyId(fid: Int) {
        peekUser()?.let {
            it.myFamilyId = fid
            repository.saveUser(it)
        }
    }

    fun addTimeline(timeline: UserTimelineEntity) {
        repository.timelineRepository.save(timeline)
    }

    /**
     * Removes the stored post with this unique from uid's timeline.
     */
    fun deleteTimeline(uid: Int, unique: String) {
        repository.timelineRepository.reducer.query(UidFilterQuery(uid, unique))
    }

    /**
     * The user as LiveData bound to no owner; it starts with the stored user.
     */
    fun userModelLiveData(): LiveData<UserModelWrapper> =
            ObservableLiveDataFactory.instance.toLiveData(repository.loadUser(uid)) { stored() }

    fun observeUser(owner: LifecycleOwner, observer: Observer<UserModelWrapper>): LiveData<UserModelWrapper> =
            observeSource(owner, observer, repository.loadUser(uid)) { stored() }

    fun observeAlbum(owner: LifecycleOwner, observer: Observer<UserAlbumWrapper>): LiveData<UserAlbumWrapper> =
            observeSource(owner, observer, repository.loadAlbum(uid))

    fun observeAuth(owner: LifecycleOwner, observer: Observer<UserAuthWrapper>): LiveData<UserAuthWrapper> =
            observeSource(owner, observer, repository.loadAuth(uid))

    fun observeCards(owner: LifecycleOwner, observer: Observer<UserCardWrapper>): LiveData<UserCardWrapper> =
            observeSource(owner, observer, repository.loadCard(uid))

    fun observeCavaliers(owner: LifecycleOwner, observer: Observer<UserCavalierWrapper>): LiveData<UserCavalierWrapper> =
            observeSource(owner, observer, repository.loadCavalier(uid))

    fun observeLevel(owner: LifecycleOwner, observer: Observer<UserLevelWrapper>): LiveData<UserLevelWrapper> =
            observeSource(owner, observer, repository.loadLevel(uid))

    fun observeOnline(owner: LifecycleOwner, observer: Observer<UserOnlineWrapper>): LiveData<UserOnlineWrapper> =
            observeSource(owner, observer, repository.loadOnline(uid))

    fun observeSocial(owner: LifecycleOwner, observer: Observer<UserSocialWrapper>): LiveData<UserSocialWrapper> =
            observeSource(owner, observer, repository.loadSocial(uid))

    fun observeTimelines(owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>): LiveData<UserTimelineWrapper> =
            observeSource(owner, observer, repository.loadTimeline(uid))

    fun observeTimelinesBetween(owner: LifecycleOwner, observer: Observer<UserTimelineWrapper>, start: Long, end: Long): LiveData<UserTimelineWrapper> =
            observeSource(owner, observer, repository.loadTimelineRange(uid, start, end))

    /**
     * The friend list of type (0 mutual, 1 following, 2 follower) from its first page.
     */
    fun observeFriends(type: Int, owner: LifecycleOwner, observer: Observer<UserFriendWrapper>): LiveData<UserFriendWrapper> =
            observeSource(owner, observer, repository.socialRepository.loadFriends(uid, type, 0))

    /**
     * The intimacy between this user and other.
     */
    fun observeIntimacy(other: Int, owner: LifecycleOwner, observer: Observer<UserIntimacyWrapper>): LiveData<UserIntimacyWrapper> =
            observeSource(owner, observer, repository.socialRepository.loadIntimacy(uid, other))

    /**
     * The relation between this user and other.
     */
    fun observeRelations(other: Int, owner: LifecycleOwner, observer: Observer<UserRelationWrapper>): LiveData<UserRelationWrapper> =
            observeSource(owner, observer, repository.socialRepository.loadRelation(uid, other))

    private fun stored(): UserModelWrapper? = peekUser()?.let { UserModelWrapper(0, "", it) }

    /**
     * A destroyed owner gets an empty LiveData and observes nothing, as in FamilyModelRepositoryGlue.
     */
    private fun <T> observeSource(owner: LifecycleOwner, observer: Observer<T>, source: Observable<T>, initial: (() -> T?)? = null): LiveData<T> {
        if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return ObservableLiveData.create()
        }
        return ObservableLiveDataFactory.instance.toLiveData(source, initial).apply { observe(owner, observer) }
    }
}
