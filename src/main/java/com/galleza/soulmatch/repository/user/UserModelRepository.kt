/*
 * Keeps one user-profile store per logged-in account and hands out typed observables over it.
 * Writes go through save or saveUser, which merge an unsaved entity into the stored row for the
 * same uid and providerUnique before passing a SaveQuery to reducer. Reads go through the load
 * methods, each of which needs its strategy field assigned first and maps emitted entities into a
 * wrapper whose state is -1 or 0 and whose error is copied from the entity. The store, reducer and
 * sub-repositories are built lazily on first use, and get swaps the whole instance, closing the
 * old store, when the logged-in uid changes.
 */
package com.galleza.soulmatch.repository.user

import android.content.Context
import app.login.UserManager
import app.log.Logger2
import app.friends.cache.AbstractNotifierQuery
import app.friends.cache.UidFilterQuery
import app.friends.cache.UidListQuery
import app.repository.RepositoryContextHolder
import app.model.schema.EntitySchema
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserAuthEntity
import com.galleza.soulmatch.repository.entity.UserCardEntity
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserOnlineEntity
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.entity.UserSocialEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import okhttp3.internal.closeQuietly
import rx.Observable
import rx.functions.Func1

/**
 * The constructor is private, so instances come only from get, and each instance gets its own
 * UserModelNotifier for the superclass.
 */
class UserModelRepository private constructor(val context: Context) : AbstractNotifierQuery<UserModelEntity>(
        UserModelNotifier()
) {

    //Lateinit 不能用在基本类型的属性上 如：Int
    val me: Int by lazy {
        // Read once, on first access; later logins leave it unchanged, which is how get notices an
        // account switch.
        UserManager.ins().uid
    }

    /**
     * For uid 1024 this is "User_Repository_1024", so each account opens and deletes its own store
     * files.
     */
    val name: String by lazy {
        "User_Repository_$me"
    }

    class UserModelNotifier: ObjectboxNotifier<UserModelEntity>()

    /**
     * Null where ObjectBox has no native library for this machine: then nothing is stored, and
     * loaded entities still reach their observers through the notifiers.
     */
    val objectbox: BoxStore? by lazy {
        /**
         * Only LinkageError is caught; a DbException escapes, and because a Kotlin lazy does not
         * cache a thrown exception, the next access tries to build again.
         */
        try {
            EntitySchema.createModelBuilder()
                    .androidContext(context)
                    .name(name).build()
        } catch (e: LinkageError) {
            Logger2.log(buildLogMessage(e.toString()))
            null
        }
    }

    val reducer: ObjectboxBox<UserModelEntity> by lazy {
        // When objectbox is null the box passed in is null too, so the reducer works with the
        // notifier alone.
        ObjectboxBox(objectbox?.boxFor(UserModelEntity::class.java), UserModelEntity::class.java, notifier)
    }

    /**
     * Every strategy field starts null; its load method returns Observable.error until a caller
     * assigns it.
     */
    var userStrategy: ObjectboxStrategy<UserModelEntity>? = null

    override fun loadEntity(uid: Int, uniqueId: String): UserModelEntity? {
        // Runs a UidListQuery through the reducer, then filters its result by the uid as a string
        // and keeps the first match, or null when nothing matches.
        return reducer.query(UidListQuery<UserModelEntity>(uid, uniqueId)).query(uid.toString()).firstOrNull()
    }

    override fun refresh(uid: Int, uniqueId: String) {
        // Only runs the UidFilterQuery; its result is not used here.
        reducer.query(UidFilterQuery<UserModelEntity>(uid, uniqueId))
    }

    var onlineStrategy: ObjectboxStrategy<UserOnlineEntity>? = null
    /**
     * Sub-repositories are built on first use and receive this instance, so they share its store
     * and strategies.
     */
    val onlineRepository: UserOnlineRepository by lazy { UserOnlineRepository(this) }

    var cardStrategy: ObjectboxStrategy<UserCardEntity>? = null
    val cardRepository: UserCardRepository by lazy { UserCardRepository(this) }

    var timelineStrategy: ObjectboxStrategy<UserTimelineEntity>? = null
    val timelineRepository: UserTimelineRepository by lazy { UserTimelineRepository(this) }
    var socialStrategy: ObjectboxStrategy<UserSocialEntity>? = null
    val socialRepository: UserSocialRepository by lazy { UserSocialRepository(this) }
    var cavalierStrategy: ObjectboxStrategy<UserCavalierEntity>? = null
    var authStrategy: ObjectboxStrategy<UserAuthEntity>? = null
    val authRepository: UserAuthRepository by lazy { UserAuthRepository(this) }

    companion object {
        /**
         * Holds the instance for the current account; it is replaced whenever get sees a different
         * uid.
         */
        lateinit var repository: UserModelRepository

        /**
         * A null context, including a null from the default holder, throws
         * IllegalArgumentException instead of building a repository. Synchronized, so threads that
         * meet an account switch together open one store for the new account.
         */
        @Synchronized
        fun get(context: Context? = RepositoryContextHolder.getContext()): UserModelRepository {
            if (context == null) {
                throw IllegalArgumentException("ctx must not be null.")
            }
            // First call: build the instance for whatever context arrived.
            if (!this::repository.isInitialized) {
                repository = UserModelRepository(context)
            } else if (repository.me != UserManager.ins().uid) {
                // The old store is closed before the new instance opens a store under the new
                // account's name.
                repository.closeStore()
                repository = UserModelRepository(context)
            }
            return repository
        }
    }

    // Opens the store; if that fails the database files are removed before rethrowing.
    fun reopenDatabase() {
        try {
            // Reading the property forces the lazy store build under this instance's lock.
            synchronized(this) {
                objectbox
            }
        } catch (e: DbException) {
            Logger2.log(buildLogMessage(e.toString()))
            // The files are removed first and the exception is then rethrown, so the caller still
            // sees the failure while the next build starts from empty files.
            deleteDatabase(context)
            throw e
        }
    }

    fun deleteDatabase(context: Context) {
        try {
            // clear BoxStore's static string set via reflection before deleting the files
            val instances = BoxStore::class.java.getDeclaredField("x")
            instances.isAccessible = true
            instances ?: return
            Logger2.log(buildLogMessage("deleteWithReflection 2"))
            // Treated as a mutable Java set so it can be cleared in place.
            val mutInstances = instances.get(null) as java.util.Set<String>
            mutInstances ?: return
            // The set is cleared under its own monitor, and notifyAll wakes any thread waiting on
            // that monitor.
            synchronized(mutInstances) {
                if (!mutInstances.isEmpty()) {
                    mutInstances.clear()
                }
                (mutInstances as java.lang.Object).notifyAll()
            }
            // Uses the same per-account name the store was built with.
            BoxStore.deleteAllFiles(context, name)
        } catch (e: Exception) {
            // Every failure, reflective or during deletion, is only logged, so files can remain
            // after this returns.
            Logger2.log(buildLogMessage("$e"))
        }
    }

    fun closeStore() {
        // With no store nothing happens; otherwise the close runs while holding the store's
        // monitor.
        objectbox?.let {
            synchronized(it) {
                it.closeQuietly()
            }
        }
    }

    fun saveUser(value: UserModelEntity) {
        // An id of 0 or below marks an entity not yet stored. If a stored row exists for its uid
        // and providerUnique, only myFamilyId is copied onto that row and the row is saved;
        // otherwise the value is saved as given.
        val modifyEntity = if (value.id <= 0) {
            loadEntity(value.uid, value.providerUnique())?.apply {
                this.myFamilyId = value.myFamilyId
            } ?: value
        } else value
        reducer.query(SaveQuery(modifyEntity))
    }

    override fun save(value: UserModelEntity) {
        // Same merge as saveUser, but it copies the profile fields listed below; every stored
        // field not listed keeps its stored value.
        val modifyEntity = if (value.id <= 0) {
            loadEntity(value.uid, value.providerUnique())?.apply {
                this.nick = value.nick
                this.portrait = value.portrait
                this.gender = value.gender
                this.hometown = value.hometown
                this.birth = value.birth
                this.description = value.description
                this.timbre = value.timbre
                this.location = value.location
                this.official = value.official
                this.authentication = value.authentication
                this.authenticationPhoto = value.authenticationPhoto
                this.rawString = value.rawString
                this.age = value.age
                this.constellation = value.constellation
                this.job = value.job
                this.incoming = value.incoming
                this.height = value.height
                this.isVip = value.isVip
            } ?: value
        } else value
        reducer.query(SaveQuery(modifyEntity))
    }

    override fun onError(uid: Int, state: Int, error: String) {
        super.onError(uid, state, error)
        // After the superclass handles the error, the stored entity is stamped with state and
        // error and emitted, so observers see the failure; with no stored entity nothing is
        // emitted.
        loadEntity(uid)?.let {
            it._state = state
            it._error = error
            notifier.emit(it)
        }
    }

    fun loadUser(uid: Int): Observable<UserModelWrapper> {
        // Each emitted UserModelEntity is wrapped by UserWrapperMapper.
        return userStrategy?.createObservable(uid)?.map(UserWrapperMapper)
                ?: Observable.error(Throwable("please init user repo first.uid = $uid"))
    }

    fun loadOnline(uid: Int): Observable<UserOnlineWrapper> {
        return onlineStrategy?.createObservable(uid)?.map(OnlineWrapperMapper)
                ?: Observable.error(Throwable("please init online repo first.uid = $uid"))
    }

    fun loadCard(uid: Int): Observable<UserCardWrapper> {
        // The emitted entity supplies only state and error; the list comes from
        // cardRepository.listEntries(uid) at the time each emission is mapped. An entity whose
        // isState(66048) is true gives state -1.
        return cardStrategy?.createObservable(uid)?.map {
            it.let {
                UserCardWrapper(
                    0, "", cardRepository.listEntries(uid)
                ).apply {
                    this.state = if (it.isState(66048)) -1 else 0
                    this.error = it._error
                }
            }
        }
                ?: Observable.error(Throwable("please init card repo first.uid = $uid"))
    }

    fun loadTimeline(uid: Int): Observable<UserTimelineWrapper> {
        return timelineStrategy?.createObservable(uid)?.map {
            // State follows timelineRepository.errorState rather than the entity: NORMAL gives 0
            // and any other value gives -1, while the error text still comes from the emitted
            // entity.
            UserTimelineWrapper(
                timelineRepository.listEntries(uid),
                timelineRepository.errorState,
                when (timelineRepository.errorState) {
                    UserTimelineRepository.ErrorState.NORMAL -> 0
                    else -> -1
                },
                it._error
            )
        }
                ?: Observable.error(Throwable("please init timeline repo first.uid = $uid"))
    }

    fun loadTimelineRange(uid:Int, start: Long, end: Long): Observable<UserTimelineWrapper> {
        return timelineStrategy?.createObservable(uid)?.map {
            UserTimelineWrapper(
                timelineRepository.listEntries(uid),
                timelineRepository.errorState,
                when (timelineRepository.errorState) {
                    UserTimelineRepository.ErrorState.NORMAL -> 0
                    else -> -1
                },
                it._error
            )
        }
            ?: Observable.error(Throwable("please init timeline repo first.uid = $uid"))
    }

    fun loadSocial(uid: Int): Observable<UserSocialWrapper> {
        // Each emitted UserSocialEntity is wrapped by SocialWrapperMapper.
        return socialStrategy?.createObservable(uid)?.map(SocialWrapperMapper)
                ?: Observable.error(Throwable("please init social repo first.uid = $uid"))
    }

    fun loadLevel(uid: Int): Observable<UserLevelWrapper> {
        // Each emitted UserLevelEntity is wrapped by LevelWrapperMapper.
        return levelStrategy?.createObservable(uid)?.map(LevelWrapperMapper)
                ?: Observable.error(Throwable("please init level repo first.uid = $uid"))
    }

    var photoStrategy: ObjectboxStrategy<UserPhotoEntity>? = null
    val photoRepository: UserPhotoRepository by lazy { UserPhotoRepository(this) }
    var levelStrategy: ObjectboxStrategy<UserLevelEntity>? = null
    val levelRepository: UserLevelRepository by lazy { UserLevelRepository(this) }
    /**
     * Built lazily like the other sub-repositories, but it has no strategy or load method in this
     * class.
     */
    val imageCacheRepository: UserImageCacheRepository by lazy { UserImageCacheRepository(this) }

    fun loadCavalier(uid: Int): Observable<UserCavalierWrapper> {
        // Built like loadCard, with the list taken from cavalierRepository and state -1 when
        // isState(66308) is true.
        return cavalierStrategy?.createObservable(uid)?.map {
            it.let {
                UserCavalierWrapper(
                    0, "", cavalierRepository.listEntries(uid)
                ).apply {
                    this.state = if (it.isState(66308)) -1 else 0
                    this.error = it._error
                }
            }
        }
            ?: Observable.error(Throwable("please init social repo first.uid = $uid"))
    }

    fun loadAlbum(uid: Int): Observable<UserAlbumWrapper> {
        // Built like loadCard, with the list taken from photoRepository and the same 66048 check.
        return photoStrategy?.createObservable(uid)?.map {
            it.let {
                UserAlbumWrapper(
                    0, "", photoRepository.listEntries(uid)
                ).apply {
                    this.state = if (it.isState(66048)) -1 else 0
                    this.error = it._error
                }
            }
        }
                ?: Observable.error(Throwable("please init album repo first.uid = $uid"))
    }

    val cavalierRepository: UserCavalierRepository by lazy {
        UserCavalierRepository(this)
    }

    fun loadAuth(uid: Int): Observable<UserAuthWrapper> {
        // Each emitted UserAuthEntity is wrapped by AuthWrapperMapper.
        return authStrategy?.createObservable(uid)?.map(AuthWrapperMapper)
                ?: Observable.error(Throwable("please init auth repo first.uid = $uid"))
    }

    /**
     * The mappers are stateless singletons, so one instance serves every subscription. This one
     * sets state to -1 when isState(65536) is true and to 0 otherwise.
     */
    private object UserWrapperMapper : Func1<UserModelEntity, UserModelWrapper> {
        override fun call(e: UserModelEntity): UserModelWrapper {
            return e.let {
                UserModelWrapper(
                    0, "", it
                ).apply {
                    this.state = if (it.isState(65536)) -1 else 0
                    this.error = it._error
                }
            }
        }
    }

    private object OnlineWrapperMapper : Func1<UserOnlineEntity, UserOnlineWrapper> {
        override fun call(e: UserOnlineEntity): UserOnlineWrapper {
            return e.let {
                UserOnlineWrapper(
                    0, "", it
                ).apply {
                    // For an online entity, isState(65792) true gives -1, otherwise 0.
                    this.state = if (it.isState(65792)) -1 else 0
                    this.error = it._error
                }
            }
        }
    }

    private object SocialWrapperMapper : Func1<UserSocialEntity, UserSocialWrapper> {
        override fun call(e: UserSocialEntity): UserSocialWrapper {
            return e.let {
                UserSocialWrapper(
                    0, "", it
                ).apply {
                    // For a social entity, isState(66304) true gives -1, otherwise 0.
                    this.state = if (it.isState(66304)) -1 else 0
                    this.error = it._error
                }
            }
        }
    }

    private object LevelWrapperMapper : Func1<UserLevelEntity, UserLevelWrapper> {
        override fun call(e: UserLevelEntity): UserLevelWrapper {
            return e.let {
                UserLevelWrapper(
                    0, "", it
                ).apply {
                    // The level wrapper uses the same 65536 check as the user wrapper.
                    this.state = if (it.isState(65536)) -1 else 0
                    this.error = it._error
                }
            }
        }
    }

    private object AuthWrapperMapper : Func1<UserAuthEntity, UserAuthWrapper> {
        override fun call(e: UserAuthEntity): UserAuthWrapper {
            return e.let {
                UserAuthWrapper(
                    0, "", it
                ).apply {
                    // The auth wrapper also uses the 65536 check, with the error text copied
                    // unchanged.
                    this.state = if (it.isState(65536)) -1 else 0
                    this.error = it._error
                }
            }
        }
    }
}
