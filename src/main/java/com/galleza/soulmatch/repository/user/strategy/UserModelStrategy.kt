/*
 * Fetches a user's profile over the network and keeps it in the local user repository, and gives
 * callers a per-uid stream of stored user entities. shouldLoad marks a key as pending under a
 * lock, fires the request, and reqBack clears the mark when the call ends. A successful response
 * is parsed into ExUserModel, turned into an entity by toEntity, saved, and also pushed to
 * UserManager when it is the logged-in user. Failures are reported to the repository as errors.
 * createObservable filters the repository's stream by uid and calls resume or suspend as
 * subscribers come and go.
 */
package com.galleza.soulmatch.repository.user.strategy

import android.os.Bundle
import android.util.SparseBooleanArray
import app.log.Logger2
import app.channel.ChannelUtil
import app.login.UserManager
import app.http.api.UserApi
import app.main.core.store.ext.invoke
import app.cache.BirthdayUtils
import com.galleza.soulmatch.getZodiacSign
import com.galleza.soulmatch.objectbox.impl.ObjectboxStrategy
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.UserModelRepository
import com.galleza.soulmatch.repository.utils.runOnIO
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.util.getGson
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean
import com.quavatro.cyvozo.common.plugin.model.UserModel
import rx.Observable
import rx.functions.Func1
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock

class UserModelStrategy(private val repository: UserModelRepository) :
        ObjectboxStrategy<UserModelEntity>() {

    /**
     * Guards every write to pendingKeys; both writers wait at most one second for it.
     */
    private val lock = ReentrantLock()
    /**
     * Maps a load key to whether its request is still running; a key missing from the array reads
     * as false.
     */
    private val pendingKeys = SparseBooleanArray()

    /**
     * Returns true when a request for the key is running or was just started, and false only when
     * the lock could not be taken in time.
     */
    override fun shouldLoad(uid: Int, key: Int): Boolean {
        // a request for this key is already running
        if (pendingKeys[key]) return true
        // If the lock is not taken within 1000 ms, the key is not marked and no request is sent.
        return if (lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
            try {
                pendingKeys.put(key, true)
            } finally {
                lock.unlock()
            }.also {
                RetrofitManager.request(
                        api = UserApi::class.java,
                        action = { api -> suspendApi<UserDataBean> { api.getUserInfo(uid, it) } },
                        success = { response ->
                            if (response.data != null) {
                                runOnIO {
                                    // The stored entity for this uid, if any, is compared with the
                                    // new raw JSON so that an unchanged profile is not saved
                                    // again.
                                    val entity: UserModelEntity? = repository(uid)
                                    // nothing changed ignored update.
                                    if (entity?.rawString == response.data && entity.age > 0) {
                                        return@runOnIO
                                    }
                                    // A parse failure gives null, so nothing is saved for this
                                    // response.
                                    val data: ExUserModel? = try {
                                        getGson().fromJson<ExUserModel>(
                                                response.data,
                                                ExUserModel::class.java
                                        )
                                    } catch (throwable: Exception) {
                                        if (ChannelUtil.isPlaystore) {
                                            Logger2.d(throwable.toString())
                                        }
                                        null
                                    }
                                    data?.let {
                                        // uid and rawString are set from the request, not from the
                                        // parsed body, so the next identical response hits the
                                        // check above.
                                        val user = it.toEntity().apply {
                                            this.uid = uid
                                            this.rawString = response.data
                                        }
                                        repository.save(user)
                                        // Only the logged-in user's profile is also copied into
                                        // UserManager.
                                        if (uid == UserManager.ins().uid) {
                                            UserManager.ins()
                                                    .updateUserLegacy(user.toModel())
                                        }
                                    }
                                }
                            }
                        },
                        fail = {
                            runOnIO {
                                // A blank or null server message falls back to the fixed text.
                                val errorMsg = it.errorMsg
                                repository.onError(
                                        uid,
                                        65536,
                                        if (errorMsg.isNullOrBlank()) "网络不稳定，请重试" else errorMsg
                                )
                            }
                        },
                        // A failed call is a network failure: the fixed text.
                        onException = { runOnIO { repository.onError(uid, 65536, "网络不稳定，请重试") } },
                        reqBack = {
                            if (lock.tryLock(1000, TimeUnit.MILLISECONDS)) {
                                try {
                                    // Clears the pending mark once the call has finished. If the
                                    // lock times out here, the mark stays true, and shouldLoad
                                    // keeps returning true without sending a request.
                                    pendingKeys.put(key, false)
                                } finally {
                                    lock.unlock()
                                }
                            }
                        },
                        filter = { it.errorCode == 0 }
                )
            }
            true
        } else {
            false
        }
    }

    override fun createObservable(uid: Int, args: Bundle): Observable<UserModelEntity> {
        // Only positive uids get a stream. Zero or a negative uid gets an immediate error.
        return if (uid > 0) {
            repository.observer()
                    .filter(UidFilter(uid))
                    .doOnSubscribe { resume(uid) }
                    .doOnError { suspend(uid) }
                    .doOnUnsubscribe { suspend(uid) }
        } else {
            Observable.error(Throwable("observer uid must not <= 0.$uid"))
        }
    }

    /**
     * Lets through only entities whose uid equals the one given, so each subscriber sees only its
     * own user.
     */
    class UidFilter(private val uid: Int) : Func1<UserModelEntity, Boolean> {
        override fun call(user: UserModelEntity): Boolean {
            return user.uid == uid
        }
    }

    /**
     * Adds job, incoming and height to the base model. They stay "" when the JSON lacks them.
     */
    class ExUserModel : UserModel() {
        @JvmField
        val job: String = ""
        @JvmField
        val incoming: String = ""
        @JvmField
        val height: String = ""

        fun toEntity(): UserModelEntity {
            return UserModelEntity().also { model ->
                model.uid = id
                model.nick = nick
                model.portrait = portrait
                model.gender = gender
                model.hometown = hometown ?: ""
                model.birth = birth
                // Age and constellation are set only for a non-blank birth. Otherwise age keeps
                // the entity's default, so the age > 0 check above never skips the save for such
                // users.
                if (birth.isNotBlank()) {
                    val birthdayDate = BirthdayUtils.parseBirthday(birth)
                    model.age = BirthdayUtils.getAge(birthdayDate)

                    val zodiacDate = BirthdayUtils.parseBirthday(birth)
                    model.constellation = getZodiacSign(zodiacDate)
                }

                model.description = description
                model.timbre = timbre
                model.location = location ?: ""
                model.official = official
                // The numeric flags map to true only for 1. For example, authentication = 2 gives
                // false, and isVip works the same way.
                model.authentication = authentication == 1
                model.authenticationPhoto = authenticationPhoto

                model.job = job
                model.incoming = incoming
                model.height = height
                model.isVip = isVip == 1
            }
        }
    }
}
