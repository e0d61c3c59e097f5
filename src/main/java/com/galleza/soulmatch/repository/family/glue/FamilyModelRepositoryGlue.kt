/*
 * Keeps one glue object per family id and turns the shared family repository into lifecycle-bound
 * LiveData for that family. Callers get an instance from getOrCreate, then call observeFamily to
 * receive wrapped family snapshots, or refresh to ask the repository's load strategy for that id.
 * The repository is opened on first use of any glue and is shared by all instances.
 */
package com.galleza.soulmatch.repository.family.glue

import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.galleza.soulmatch.repository.family.FamilyModelRepository
import com.galleza.soulmatch.repository.family.FamilyModelWrapper
import com.galleza.soulmatch.repository.user.glue.ObservableLiveData
import app.user.live.ObservableLiveDataFactory
import app.log.Logger2
import java.util.Objects

/**
 * @Description 家族资料
 */
class FamilyModelRepositoryGlue(val fid: Int) {
    companion object {
        // one glue instance per family id
        val glue by lazy { SparseArray<FamilyModelRepositoryGlue>() }
        val repository by lazy {
            FamilyModelRepository.get().also {
                it.openStoreOrRecover()
            }
        }

        /**
         * Synchronized so two threads asking for the same id cannot both miss and each store a
         * separate instance, since SparseArray is not thread-safe.
         */
        @Synchronized
        fun getOrCreate(familyId: Int): FamilyModelRepositoryGlue {
            return glue[familyId] ?: FamilyModelRepositoryGlue(familyId).also {
                glue.put(familyId, it)

            }
        }
    }

    fun refresh() {
        repository.strategy?.shouldLoad(fid)
    }

    fun observeFamily(owner: LifecycleOwner, observer: Observer<FamilyModelWrapper>): LiveData<FamilyModelWrapper> {
        val lifecycle = owner.lifecycle
        // A destroyed owner gets an empty LiveData with no observer attached.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
            return ObservableLiveData.create()
        }
        val factory = ObservableLiveDataFactory.instance
        val source = repository.getFamilyObservable(fid).distinctUntilChanged { old, new ->
            Logger2.log("FamilyModelGlue.family():$fid, ${new.isError}")
            // The comparator returns false for any error wrapper, so an error is never treated as
            // a repeat of the previous value, even when the family data is the same.
            if (new.isError) {
                false
            } else {
                Objects.equals(old.family, new.family)
            }
        }
        return factory
                .toLiveData(source) {
                    // Loader handed to the factory: wraps the stored entity with state 0 and no
                    // error, or gives null when nothing is stored for fid.
                    repository.loadEntity(fid)?.let { FamilyModelWrapper(0, null, it) }
                }
                .apply {
                    observe(owner, observer)
                }

    }
}
