/*
 * Keeps one user's timeline posts in a local repository in sync with the network and exposes them
 * as an Rx stream for that user. shouldLoad first requests a single post, which also returns the
 * total post count, then requests the remaining posts, converts them to entities stamped with the
 * uid and merges them into the repository. createObservable filters the repository's shared stream
 * by uid and calls resume or suspend as subscribers attach and detach.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.http.ApiPostFeedListBean
import com.galleza.soulmatch.http.ApiPostList
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserTimelineRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import rx.Observable
import rx.functions.Func1

class UserTimelineStrategy(
    private val repository: UserTimelineRepository
) : ObjectboxStrategy<UserTimelineEntity>() {

    override fun shouldLoad(uid: Int, count: Int): Boolean {
        // Fetch the newest post first; its response carries the total post count
        runOnIO {
            reqData(uid, 0L, 1) { result ->
                runOnIO {
                    val list = result.data
                    val netCount = list?.allPostCount ?: 0
                    val firstData = list?.list?.firstOrNull()?.post

                    if (firstData != null) {
                        // With a total of 1 or less, only the first post is merged. With a total
                        // of 5, the next 4 are requested using the first post's createTime as the
                        // cursor, and 5 entities are merged.
                        if (netCount <= 1) {
                            val data = firstData.toEntity()
                            data.uid = uid
                            repository.merge(uid, listOf(data))
                        } else {
                            loadData(uid, firstData.createTime, netCount - 1) {
                                runOnIO {
                                    val fullList = listOf(firstData) + it
                                    val list = fullList.map { it.toEntity() }
                                    // Each entity is stamped with the uid so that merge and
                                    // UidMatcher can match it to this user.
                                    list.forEach { item -> item.uid = uid }
                                    repository.merge(uid, list.toList())
                                }
                            }
                        }
                    } else {
                        // When the user has no posts, the repository is only notified and nothing
                        // is merged.
                        repository.notifyUid(uid)
                    }
                }
            }
        }
        // Returns true at once, while the requests carry on asynchronously.
        return true
    }

    private fun loadData(uid: Int, time: Long, count: Int, add2Db: (List<TimelinePostBean>) -> Unit) {
        reqData(uid, time, count) {
            // Null data or a null list becomes an empty list, so add2Db still runs.
            add2Db(it.data?.list?.map { it.post }.orEmpty())
        }
    }

    private fun reqData(uid: Int, time: Long, count: Int, callback: (ApiResult<ApiPostList>) -> Unit) {
        // Success and failure responses share the same callback, and an exception records
        // NET_ERROR instead.
        RetrofitManager.request(
            PostApi::class.java,
            {
                suspendApi<ApiResult<ApiPostList>> { c -> it.feedList(ApiPostFeedListBean(uid, time, count), c) }
            }, callback, callback, onException = {
                runOnIO {
                    repository.updateErrorState(uid, UserTimelineRepository.ErrorState.NET_ERROR)
                }
            })
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserTimelineEntity> {
        // A non-positive uid gets an error stream and never subscribes to the repository.
        if (uid <= 0) {
            return Observable.error(Throwable("observer uid must not <= 0." + uid))
        }
        return repository.observer()
            .filter(UidMatcher(uid))
            .doOnSubscribe {
                resume(uid)
            }
            .doOnError {
                suspend(uid)
            }
            .doOnUnsubscribe {
                suspend(uid)
            }
    }

    class UidMatcher(private val uid: Int) : Func1<UserTimelineEntity, Boolean> {
        override fun call(entity: UserTimelineEntity): Boolean {
            return entity.uid == uid
        }
    }
}
