/*
 * Requests a user's cavalier rank list over the network and passes each result or error to
 * UserCavalierRepository via runOnIO. Before saving, each entity is tagged with the uid and total.
 * createObservable filters the repository stream by uid, with subscribe and unsubscribe events
 * calling resume and unsubscribe.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.http.api.CavalierEntityMapper
import app.http.api.UserApi
import app.login.LoginManager
import app.network.CallbackWrapper
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserCavalierEntity
import com.galleza.soulmatch.repository.user.UserCavalierRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserCavalierBean
import rx.Observable
import rx.functions.Func1

class UserCavalierStrategy(private val repository: UserCavalierRepository) :
    ObjectboxStrategy<UserCavalierEntity>() {

    // Keys whose request is still in flight
    private val loading = SparseBooleanArray()

    /**
     * Always returns true. If the key is already loading, no new request starts. Otherwise the key
     * is marked, and reqBack clears the mark when the request ends.
     */
    override fun shouldLoad(uid: Int, key: Int): Boolean {
        if (loading[key]) return true
        loading.put(key, true)
        RetrofitManager.request(UserApi::class.java, { api ->
            suspendApi<ApiResult<ApiUserCavalierBean>> { UserApi.UserApiDefaults.getUserCavaliersWithDefaults(api, uid, 0, 0, it, 6, null) }
        }, success = {
            it.data?.let {
                runOnIO {
                    // A null total is stored as 0 on every entity in the list.
                    val total = it.total ?: 0
                    val list = it.rank?.map {
                        CavalierEntityMapper.toUserCavalierEntity(it).also {
                            it.uid = uid
                            it.total = total
                        }
                    } ?: emptyList()
                    // A missing or empty rank goes to repository.notifyUid instead of saving an
                    // empty list.
                    if (list.isEmpty()) repository.notifyUid(uid)
                    else repository.saveCavaliers(uid, list.toList())
                }
            }
        }, fail = {
            runOnIO {
                val message = it.message
                // A null or blank message is replaced by a fixed fallback text. 66308 is passed on
                // unchanged as the error code.
                repository.onError(uid, 66308, if (message.isNullOrBlank()) "网络不稳定，请重试" else message)
            }
        }, reqBack = CallbackWrapper {
            loading.put(key, false)
        })
        return true
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserCavalierEntity> {
        // A uid of zero or below fails at once, without touching the repository. The error names
        // both the logged-in uid and the requested uid.
        if (uid <= 0) return Observable.error(Throwable("observer uid error.${LoginManager.getInstance().uid} <=> $uid"))
        return repository.observer()
            .filter(UidFilter(uid))
            .doOnSubscribe { resume(uid) }
            .doOnError { unsubscribe(uid) }
            .doOnUnsubscribe { unsubscribe(uid) }
    }

    /**
     * Keeps only entities whose uid matches, so each subscriber sees only its own user's entities
     * from the shared repository stream.
     */
    class UidFilter(private val uid: Int) : Func1<UserCavalierEntity, Boolean> {
        override fun call(e: UserCavalierEntity): Boolean {
            return e.uid == uid
        }
    }
}
