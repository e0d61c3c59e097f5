/*
 * Fetches a family's detail over the network, stores it through the repository, and exposes stored
 * family entities as an observable for one fid. shouldLoad starts at most one request per key at a
 * time and tracks it in `loading`. A success saves the converted entity on the IO path, and a
 * failure reports an error to the repository. createObservable filters the repository's stream
 * down to the fid and ties resume/unsubscribe to the subscription's lifetime.
 */
package com.galleza.soulmatch.repository

import android.os.Bundle
import android.util.SparseBooleanArray
import app.family.http.FamilyApi
import app.network.CallbackWrapper
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.FamilyModelEntity
import com.galleza.soulmatch.repository.family.FamilyModelRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import rx.Observable
import rx.functions.Func1

class FamilyModelStrategy(private val repository: FamilyModelRepository) : ObjectboxStrategy<FamilyModelEntity>() {

    class FidFilter(private val fid: Int) : Func1<FamilyModelEntity, Boolean> {
        override fun call(t: FamilyModelEntity): Boolean {
            return t.fid == fid
        }
    }

    // Keys whose request is still in flight
    val loading = SparseBooleanArray()

    override fun shouldLoad(fid: Int, key: Int): Boolean {
        // A request for this key is still running, so no second one is started, which keeps
        // repeated calls from duplicating work.
        if (loading[key]) {
            return true
        }
        // The flag is set before the request is issued and is cleared only by the CallbackWrapper
        // below.
        loading.put(key, true)
        RetrofitManager.request(FamilyApi::class.java,
            { api -> suspendApi<ApiResult<FamilyDetailModel>> { api.fetchFamilyInfo(fid, it) } },
            {
                // A response with null data saves nothing and raises no error.
                it.data?.let {
                    runOnIO {
                        repository.save(it.toEntity())
                    }
                }
            },
            {
                runOnIO {
                    repository.onError(fid, 66309, "网络不稳定，请重试")
                }
            },
            CallbackWrapper {
                // Clearing the flag lets a later shouldLoad for this key start a fresh request.
                loading.put(key, false)
            })
        // Returns true on both paths, whether or not a new request started.
        return true
    }

    override fun createObservable(fid: Int, args: Bundle): Observable<FamilyModelEntity> {
        // For example, fid 0 yields an error observable with a message ending in "0", and the
        // repository is never touched.
        if (fid <= 0) {
            return Observable.error(Throwable("observer fid must not <= 0.$fid"))
        }
        // Subscribing calls resume(fid), while both an error and an unsubscribe call
        // unsubscribe(fid).
        return repository.observer().filter(FidFilter(fid)).doOnSubscribe { resume(fid) }.doOnError { unsubscribe(fid) }.doOnUnsubscribe { unsubscribe(fid) }
    }
}
