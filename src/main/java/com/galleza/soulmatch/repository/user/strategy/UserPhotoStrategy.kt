/*
 * Keeps a user's photo album in the local store in step with the server. Each load fetches the
 * photo list over the network and replaces the stored album for that uid on an IO thread.
 * Observers get stored entities filtered to one uid. Subscribing resumes that uid, and an error or
 * unsubscribe suspends it.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle

import app.im.convert.PhotoList
import app.http.api.PhotoApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.bean.PhotoBean
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.user.UserPhotoRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi

import rx.Observable

class UserPhotoStrategy(private val repository: UserPhotoRepository
) : ObjectboxStrategy<UserPhotoEntity>() {

    /**
     * Starts the fetch and returns true at once; replacing the album happens later, after the
     * request succeeds.
     */
    override fun shouldLoad(uid: Int, observerId: Int): Boolean {
        loadData(uid) { list ->
            runOnIO {
                val mutableList = mutableListOf<PhotoBean>()
                mutableList.addAll(list)
                repository.replaceAlbum(uid, mutableList.map {
                    it.toEntity().apply {
                        this.uid = uid
                        // Each entity is stamped with the requested uid and a fresh
                        // providerUnique() value before the whole list replaces the album.
                        unique = providerUnique()
                    }
                }.toMutableList())
            }
        }
        return true
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserPhotoEntity> {
        // A uid of zero or below fails the stream at once, without touching the repository.
        return if (uid <= 0) {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        } else {
            repository.observer()
                    .filter { it.uid == uid }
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
    }

    fun loadData(uid: Int, add2Db: (data: List<PhotoBean>) -> Unit) {
        // A missing data field or photos list becomes an empty list, so the stored album is
        // cleared rather than left as it was.
        reqData(uid) { result ->
            add2Db(result.data?.photos ?: emptyList())
        }
    }

    fun reqData(uid: Int, onSuccess: (data: ApiResult<PhotoList>) -> Unit) {
        RetrofitManager.request(PhotoApi::class.java, { api -> suspendApi<ApiResult<PhotoList>> { api.getPhoto(uid, it) } }, onSuccess, {
            // A failure goes to the repository for this uid on an IO thread. A null or blank
            // message is swapped for a fixed fallback text.
            runOnIO {
                repository.onError(uid, 65792,
                        "${it.message.let { msg -> if (msg.isNullOrBlank()) "网络不稳定，请重试" else msg }}")
            }
        })
    }
}
