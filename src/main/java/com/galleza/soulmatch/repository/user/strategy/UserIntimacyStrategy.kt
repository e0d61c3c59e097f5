/*
 * Batches intimacy lookups between the logged-in user and other users, then caches the results
 * through the repository. Each shouldLoad call queues a uid, and the first call in a quiet period
 * starts a one-second window that collects further uids before sending them as a single batch
 * request. Returned values are saved per target, and only those uids are taken out of the queue.
 * createObservable lets only the current user observe one target, given as "other", filtering the
 * repository stream to that pair and resuming or suspending loading on subscribe, error and
 * unsubscribe.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import app.http.api.UserRelationApi
import app.login.UserManager
import com.galleza.soulmatch.http.ApiUserIntimacyBatchBean
import com.galleza.soulmatch.http.ApiUserIntimacyBatchParam
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserIntimacyEntity
import com.galleza.soulmatch.repository.user.UserIntimacyRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.tencent.bugly.crashreport.CrashReport
import io.netty.util.internal.ConcurrentSet
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import rx.Observable
import rx.functions.Func1

class UserIntimacyStrategy(private val repository: UserIntimacyRepository) : ObjectboxStrategy<UserIntimacyEntity>() {
    /**
     * Guards the batching window so that only one delayed request is scheduled at a time;
     * compareAndSet lets exactly one caller start it.
     */
    private val executing = AtomicBoolean(false)

    /**
     * Uids still waiting for a value; an entry leaves only when a successful response contains it,
     * so uids left out of a reply stay queued for the next batch.
     */
    private var pendingUids = ConcurrentSet<Int>()

    override fun shouldLoad(uid: Int, mode: Int): Boolean {
        pendingUids.add(uid)
        if (executing.compareAndSet(false, true)) {
            // collect uids for a second, then request them in one batch
            GlobalScope.launch(Dispatchers.IO) {
                delay(1000L)
                // The flag is cleared before the request is sent, so uids arriving while it is in
                // flight open a new window; the list sent is the snapshot taken by toList at that
                // moment.
                executing.set(false)
                RetrofitManager.request(UserRelationApi::class.java, { api ->
                    suspendApi<ApiUserIntimacyBatchBean> { api.intimacyBatch(ApiUserIntimacyBatchParam(pendingUids.toList()), it) }
                }, { bean ->
                    runOnIO {
                        try {
                            bean.data.toList().let { list ->
                                list.forEach { entity ->
                                    persistIntimacy(entity.userId, entity.value, entity.valueNum)
                                }
                                // Only ids present in the response are removed; for example,
                                // sending 3, 7 and 9 and getting back 3 and 9 leaves 7 queued.
                                pendingUids.removeAll(list.map { it.userId })
                            }
                        } catch (e: Exception) {
                            CrashReport.postCatchedException(e)
                        }
                    }
                }, filter = {
                    it.errorCode == 0
                })
            }
        }
        // Always reports that loading is needed, whether or not a batch was started by this call.
        return true
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserIntimacyEntity> {
        // Only the logged-in user's own uid is accepted; for example, logged in as 5 with other=9,
        // the stream emits entities where uid is 5 and targetId is 9.
        if (uid > 0 && uid == UserManager.ins().uid) {
            val targetId = args.getInt("other", 0)
            return if (targetId <= 0) {
                Observable.error(Throwable("observer other must not <= 0.$targetId"))
            } else {
                repository.observer().filter(UserIntimacyMatcher(uid, targetId))
                    // start query and subscribe
                    .doOnSubscribe {
                        // Loading is resumed and suspended by targetId, not by the observer's own
                        // uid.
                        resume(targetId)
                    }
                    .doOnError {
                        suspend(targetId)
                    }
                    .doOnUnsubscribe {
                        suspend(targetId)
                    }
            }
        }
        return Observable.error(Throwable("observer uid error.${UserManager.ins().uid} <=> $uid"))
    }

    /**
     * The string intimacy comes from the response's value and the number from its valueNum; uid is
     * read from the current login at save time.
     */
    private fun persistIntimacy(targetId: Int, intimacy: String, value: Int) {
        UserIntimacyEntity().apply {
            this.uid = UserManager.ins().uid
            this.targetId = targetId
            this.intimacy = intimacy
            this.value = value
        }.also {
            repository.save(it)
        }
    }

    private class UserIntimacyMatcher(private val uid: Int, private val targetId: Int) : Func1<UserIntimacyEntity, Boolean> {
        override fun call(entity: UserIntimacyEntity) = entity.uid == uid && entity.targetId == targetId
    }
}
