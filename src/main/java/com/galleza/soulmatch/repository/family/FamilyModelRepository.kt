/*
 * Persists family records in an ObjectBox store and serves them to callers. A single shared
 * instance, obtained through get, owns the store, which opens lazily on first use of objectbox.
 * The entity box, the member repository and the relation repository all hang off that store, and
 * each is built on first access. Saving stamps the members, merges the value into any stored row
 * with the same family key, then writes through the box. Observers receive entities from the
 * assigned strategy, wrapped with a state and an error.
 */
package com.galleza.soulmatch.repository.family

import android.content.Context
import app.foundation.common.storage.box.ObjectboxBox
import app.foundation.common.storage.box.SaveQuery
import app.model.family.FamilyFilter
import app.model.family.FamilyIdFilter
import app.model.family.FamilyListBase
import app.repository.RepositoryContextHolder
import app.model.schema.EntitySchema
import app.log.Logger
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.objectbox.impl.ObjectboxNotifier
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.entity.FamilyRelationEntity
import io.objectbox.BoxStore
import io.objectbox.exception.DbException
import rx.Observable
import rx.functions.Func1

/**
 * Repository of Family.
 */
class FamilyModelRepository private constructor(context: Context) :
    FamilyListBase<FamilyModelEntity>(FamilyModelNotifier()) {
    companion object {
        /**
         * Holds the one shared instance. Later calls return it whatever context they pass, so only
         * the first context is kept.
         */
        private lateinit var repository: FamilyModelRepository

        @JvmOverloads
        fun get(context: Context? = RepositoryContextHolder.getContext()): FamilyModelRepository {
            // The default argument comes from RepositoryContextHolder, so a call with no argument
            // still fails here when that holder has no context yet.
            if (context == null) {
                throw IllegalArgumentException("ctx must not be null.")
            }
            if (!::repository.isInitialized) {
                repository = FamilyModelRepository(context)
            }
            return repository
        }
    }

    val context = context

    val name by lazy {
        "Family_Repository_0"
    }

    /**
     * Built on first access under the store name below. If building throws, Kotlin's lazy stays
     * uninitialised and the next access tries again, which openStoreOrRecover relies on after it
     * deletes the files.
     */
    val objectbox by lazy {
        EntitySchema.createModelBuilder().apply {
            androidContext(context)
            name(name)
        }.build()
    }

    /**
     * Must be assigned before getFamilyObservable is used. While it is null, that method emits an
     * error instead of data.
     */
    var strategy: ObjectboxStrategy<FamilyModelEntity>? = null

    fun setRelationStrategy(strategy: ObjectboxStrategy<FamilyRelationEntity>?) {

    }

    /**
     * Every query and save of family rows goes through this box wrapper, which reports changes to
     * the notifier passed to the base class.
     */
    val reducer by lazy {
        // build base reducer instance
        objectbox.boxFor<FamilyModelEntity>(FamilyModelEntity::class.java)
            .let {
                ObjectboxBox(it, FamilyModelEntity::class.java, notifier)
            }
    }

    val memberRepository by lazy {
        FamilyMemberRepository(this)
    }

    val relationRepository by lazy {
        FamilyRelationRepository(this)
    }

    override fun refresh(fid: Int, uniqueId: String) {
        reducer.query(FamilyFilter(fid, uniqueId, true))
    }

    /**
     * Filters by fid and unique id, then narrows by the fid as text. Returns the first match, or
     * null when nothing is stored.
     */
    override fun loadEntity(fid: Int, uniqueId: String): FamilyModelEntity? {
        return reducer.query(FamilyIdFilter(fid, uniqueId))
            .query(fid.toString())
            .firstOrNull()
    }

    override fun save(value: FamilyModelEntity) {
        var entity = value
        // Each member gets the family fid, its own unique key and the current time before its
        // stored copy is refreshed, so the members written below carry consistent keys.
        value.members.forEach {
            it.fid = value.fid
            it.unique = it.providerUnique()
            it.timestamp = System.currentTimeMillis()
            memberRepository.refresh(it.fid, it.unique)
        }
        // An id of zero or less means the value has no row yet. If a row with the same fid and
        // unique key exists, the new fields are copied onto it and that row is saved, which
        // updates it instead of adding a duplicate.
        if (entity.id <= 0) {
            loadEntity(entity.fid, entity.providerUnique())?.apply {
                name = entity.name
                portrait = entity.portrait
                description = entity.description
                oUid = entity.oUid
                oName = entity.oName
                oGender = entity.oGender
                oBirth = entity.oBirth
                mCount = entity.mCount
                rWeek = entity.rWeek
                rTotal = entity.rTotal
                mLimit = entity.mLimit
                fLevel = entity.fLevel
                flTotal = entity.flTotal
                flCurrentLevelMax = entity.flCurrentLevelMax
                // Old members are refreshed before the list is cleared, then replaced by the
                // incoming ones. An empty incoming list leaves the stored family with no members.
                members.forEach {
                    memberRepository.refresh(it.fid, it.unique)
                }
                members.reset()
                if (entity.members.isNotEmpty()) {
                    members.addAll(entity.members)
                }
                vDay = entity.vDay
                vWeek = entity.vWeek
                vTotal = entity.vTotal
                isMember = entity.isMember
                role = entity.role
                isSignIn = entity.isSignIn
                status = entity.status
            }?.let {
                entity = it
            }
        }

        // Saves either the merged stored row or, when no row matched or the id was already set,
        // the value as given.
        reducer.query(SaveQuery(entity))
    }

    /**
     * Touching objectbox forces the store open. On a DbException the files are removed and the
     * exception is still rethrown, so the caller sees the failure and a later access can rebuild
     * the store.
     */
    fun openStoreOrRecover()
    {
        try {
            objectbox
        }catch (e: DbException){
            Logger.info(buildLogMessage(e.toString()))
            deleteStoreWithReflection(context)
            throw e
        }
    }

    /**
     * Any failure here is only logged, so the caller's original exception is the one that
     * propagates.
     */
    fun deleteStoreWithReflection(context: Context)
    {
        try{
            // Clear BoxStore's private static set before deleting the store files
            val field = BoxStore::class.java.getDeclaredField("openFiles")
            field.isAccessible = true
            Logger.info(buildLogMessage("deleteWithReflection 2"))
            // The field is static, hence the null receiver. The set is cleared and its waiters are
            // woken while holding its own lock; the files under this store's name are then
            // deleted.
            val synchedOpenFiles = field.get(null) as MutableSet<String>
            synchronized(synchedOpenFiles) {
                if (synchedOpenFiles.isNotEmpty()) {
                    synchedOpenFiles.clear()
                }
                (synchedOpenFiles as java.lang.Object).notifyAll()
            }
            BoxStore.deleteAllFiles(context, name)
        }catch (e: java.lang.Exception)
        {
            Logger.info(buildLogMessage(e.toString()))
        }
    }

    fun getFamilyObservable(fid: Int): Observable<FamilyModelWrapper> {
        // With a strategy set, each emitted entity for the fid becomes a wrapper. Without one,
        // subscribers get an error rather than the call throwing.
        return strategy?.createObservable(fid)?.map(FamilyModelWrapperMapper)
            ?: Observable.error(Throwable("please init family repo first.fid = $fid"))
    }

    private object FamilyModelWrapperMapper : Func1<FamilyModelEntity, FamilyModelWrapper> {
        override fun call(entity: FamilyModelEntity): FamilyModelWrapper {
            return FamilyModelWrapper(0, null, entity).apply {
                // State is -1 when the entity has the flag tested here, otherwise 0. The entity's
                // error is carried across.
                state = if (entity.isState(65536)) -1 else 0
                error = entity.error
            }
        }
    }

    class FamilyModelNotifier : ObjectboxNotifier<FamilyModelEntity>()
}
