/*
 * Loads a user's level data from two remote calls, merges it into one entity and caches it through
 * the repository. Every shouldLoad call asks the remote side again, and failures are passed to the
 * repository as an error for that uid. createObservable filters the repository stream by uid and
 * resumes or suspends loading as subscribers come and go.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import app.http.api.UserLevelApi
import app.model.schema.UserLevelMapper
import com.galleza.soulmatch.bean.UserLevelBean
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserLevelEntity
import com.galleza.soulmatch.repository.user.UserLevelRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import rx.Observable
import rx.functions.Func1

class UserLevelStrategy(private val repository: UserLevelRepository) : ObjectboxStrategy<UserLevelEntity>() {

    override fun shouldLoad(uid: Int, mode: Int): Boolean {
        // request
        RetrofitManager.request(UserLevelApi::class.java, { api ->
            val localTycoon = suspendApi<ApiResult<UserLevelBean>> { api.getLocalTycoonInfo(uid, it) }.data
            // The two calls run one after the other inside the same request block, so a failure in
            // either one ends up in onException.
            val charm = suspendApi<ApiResult<UserLevelBean>> { api.getCharmInfo(uid, it) }.data
            // Only when both parts are missing is there nothing to save; the null result is then
            // skipped by entity?.run below.
            if (localTycoon == null && charm == null) {
                null
            } else {
                val entity = UserLevelEntity()
                // The mapper can receive one null part when only one of the calls returned data.
                UserLevelMapper.applyUserLevels(entity, localTycoon, charm)
                entity.uid = uid
                entity
            }
        }, { entity ->
            // cache result
            entity?.run {
                runOnIO {
                    repository.save(this)
                }
            }
        }, onException = {
            runOnIO {
                // Hands the failure to the repository for this uid, with a fixed code and a
                // user-facing message.
                repository.onError(uid, 65792, "网络不稳定，请重试")
            }
        })
        // always request remote
        return true
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserLevelEntity> {
        // Non-positive uids fail at once instead of producing a stream that would never match.
        return if (uid <= 0) {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        } else {
            repository.observer().filter(UserLevelMatcher(uid))
                // start query and subscribe
                .doOnSubscribe {
                    // Subscribing resumes loading for this uid, and both error and unsubscribe
                    // suspend it again.
                    resume(uid)
                }
                .doOnError {
                    suspend(uid)
                }
                .doOnUnsubscribe {
                    suspend(uid)
                }
        }
    }

    private class UserLevelMatcher(private val uid: Int) : Func1<UserLevelEntity, Boolean> {
        override fun call(entity: UserLevelEntity) = entity.uid == uid
    }
}
