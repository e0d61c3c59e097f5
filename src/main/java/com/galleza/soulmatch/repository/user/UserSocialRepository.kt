/*
 * Keeps a user's social counts in an Objectbox box and builds relation, intimacy and friend-list
 * streams on ObjectboxStrategy instances injected by the init methods. Each load method packs its
 * arguments into a Bundle, asks its strategy for an Observable keyed by uid, and maps entities
 * into wrappers carrying a state code and error text. Until the matching init method runs, a load
 * method returns an error Observable.
 */
package com.galleza.soulmatch.repository.user

import android.os.Bundle

import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserFriendEntity
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.entity.UserRelationEntity
import com.galleza.soulmatch.repository.entity.UserSocialEntity

import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery

import app.log.Logger

import io.objectbox.BoxStore

import rx.Observable
import rx.functions.Func1

class UserSocialRepository(private val parent: UserModelRepository) : AbstractNotifierQuery<UserSocialEntity>(SocialNotifier()) {

    companion object {
        private const val TAG = "UserSocialRepository"
    }

    class SocialNotifier : ObjectboxNotifier<UserSocialEntity>()

    val currentUid: Int get() = parent.me
    val objectbox: BoxStore? get() = parent.objectbox
    /**
     * Readable from outside but set only through initRelationRepo; null until then.
     */
    var relationStrategy: ObjectboxStrategy<UserRelationEntity>? = null
        private set
    private var intimacyStrategy: ObjectboxStrategy<UserIntimacyEntity>? = null
    private var friendStrategy: ObjectboxStrategy<UserFriendEntity>? = null

    val reducer: ObjectboxBox<UserSocialEntity> by lazy {
        ObjectboxBox(objectbox?.boxFor(UserSocialEntity::class.java), UserSocialEntity::class.java, notifier)
    }
    val relationRepository by lazy {
        UserRelationRepository(this)
    }
    val intimacyRepository by lazy {
        UserIntimacyRepository(this)
    }
    val friendRepository by lazy {
        UserFriendRepository(this)
    }

    /**
     * The other uid travels in the Bundle under "other"; the strategy is keyed by uid alone.
     */
    fun loadRelation(uid: Int, other: Int): Observable<UserRelationWrapper> {
        val bundle = Bundle()
        bundle.putInt("other", other)
        return relationStrategy?.createObservable(uid, bundle)?.map(RelationMapper) ?: Observable.error(
            Throwable("please init relation repo first.uid = $uid"))
    }

    object RelationMapper : Func1<UserRelationEntity, UserRelationWrapper> {
        override fun call(entity: UserRelationEntity): UserRelationWrapper {
            // Entities for which isState(66305) holds become state -1 and all others 0; _error
            // passes through unchanged.
            val state = if (entity.isState(66305)) -1 else 0
            val wrapper = UserRelationWrapper(0, "", entity)
            wrapper.state = state
            wrapper.error = entity._error
            return wrapper
        }
    }

    fun loadIntimacy(uid: Int, other: Int): Observable<UserIntimacyWrapper> {
        val bundle = Bundle()
        bundle.putInt("other", other)
        return intimacyStrategy?.createObservable(uid, bundle)?.map(IntimacyMapper) ?: Observable.error(
            Throwable("please init intimacy repo first.uid = $uid"))
    }

    object IntimacyMapper : Func1<UserIntimacyEntity, UserIntimacyWrapper> {
        override fun call(entity: UserIntimacyEntity): UserIntimacyWrapper {
            val state = if (entity.isState(66305)) -1 else 0
            val wrapper = UserIntimacyWrapper(0, "", entity)
            wrapper.state = state
            wrapper.error = entity._error
            return wrapper
        }
    }

    /**
     * type picks the reported count: 0 mutual, 1 following, 2 follower, anything else 0.
     */
    fun loadFriends(uid: Int, type: Int, id: Int): Observable<UserFriendWrapper> {
        val bundle = Bundle()
        bundle.putInt("type", type)
        bundle.putInt("start", id)
        return friendStrategy?.createObservable(uid, bundle)
            ?.map {
                val modelEntity = loadEntity(uid)
                val count: Int = when (type) {
                    0 -> {
                        modelEntity?.numMutual ?: 0
                    }
                    1 -> {
                        modelEntity?.numFollowing ?: 0
                    }
                    2 -> {
                        modelEntity?.numFollower ?: 0
                    }
                    else -> {
                        0
                    }
                }
                // Holds every stored friend entry of uid with this type, not only the page just
                // loaded.
                val wrapperInner = UserFriendWrapper(0, "", count, type, friendRepository.listEntries(uid).filter { it.type == type })
                // isState(66306) is checked first, so an entity matching both checks gets -1.
                wrapperInner.state = when {
                    it.isState(66306) -> {
                        -1
                    }
                    it.isState(1) -> {
                        1
                    }
                    else -> {
                        0
                    }
                }
                // For a refreshing wrapper a blank error becomes the type as text (type 1, _error
                // "" gives "1"). Otherwise the error is kept only when the entity reports isError.
                wrapperInner.error = if (wrapperInner.isRefresh) {
                    it._error.ifBlank {
                        type.toString()
                    }
                } else {
                    if (it.isError) {
                        it._error
                    } else {
                        ""
                    }
                }
                wrapperInner
            }
            ?.filter {
                Logger.info("$TAG.friends():${it.isRefresh}, ${it.isError}, ${it.isOK}, ${it.type}, ${it.error}")
                // A refreshing wrapper passes only when its error equals the type text. With type
                // 2 and _error "timeout" it is dropped unless it is also isError or isOK.
                it.isRefresh && it.type.toString() == it.error || it.isError || it.isOK
            }
            ?: Observable.error(Throwable("please init friend repo first."))
    }

    /**
     * The key is uid in the high bits and type in the low 8 (uid 5, type 2 gives 1282), so keys
     * stay distinct only while type is below 256. With no bundle registered for the key nothing
     * happens; cleanData resets "start" to 0 before the reload.
     */
    fun invalidateFriends(uid: Int, type: Int, cleanData: Boolean) {
        val shl = uid.shl(8)
        val key = shl or type
        val bundle = friendStrategy?.bundles?.get(key)
        if (bundle != null) {
            if (cleanData) {
                bundle.putInt("start", 0)
            }
            friendStrategy?.shouldLoad(uid, key)
        }
    }

    /**
     * The failure is set on the loaded entity and emitted to observers without being saved; with
     * no stored entity only the base handler runs.
     */
    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        loadEntity(uid)?.let {
            it._state = state
            it._error = error
            notifier.emit(it)
        }
    }

    override fun refresh(uid: Int, uniqueId: String) {
        reducer.query(UidFilterQuery(uid, uniqueId))
    }

    override fun loadEntity(uid: Int, uniqueId: String): UserSocialEntity? {
        val state = reducer.query(UidListQuery(uid, uniqueId))
        val data = state.query(uid.toString())
        return data.firstOrNull()
    }

    /**
     * An entity with id 0 or less is unsaved; if uid already has a row, the three counts are
     * copied onto it so the save updates that row instead of adding one. unique is recomputed
     * before every save.
     */
    override fun save(value: UserSocialEntity) {
        var mergeEntity = value
        if (value.id <= 0) {
            loadEntity(value.uid)?.let {
                mergeEntity = it
                mergeEntity.numMutual = value.numMutual
                mergeEntity.numFollowing = value.numFollowing
                mergeEntity.numFollower = value.numFollower
            }
        }
        val unique = mergeEntity.providerUnique()
        mergeEntity.unique = unique
        reducer.query(SaveQuery(mergeEntity))
    }

    fun initRelationRepo(strategy: ObjectboxStrategy<UserRelationEntity>?) {
        relationStrategy = strategy
    }

    fun initIntimacyRepo(strategy: ObjectboxStrategy<UserIntimacyEntity>?) {
        intimacyStrategy = strategy
    }

    fun initFriendRepo(strategy: ObjectboxStrategy<UserFriendEntity>?) {
        friendStrategy = strategy
    }
}
