/*
 * Keeps one LiveData of medal info per user id and feeds it from two sources. The first is the
 * entries saved in the UserMedalInfo preferences, loaded once when the object starts. The second
 * is the network responses passed to netRequest, which go through SuccessHandler into a
 * PublishSubject. Both paths end in updateMedals, which posts changed values and writes network
 * results back to preferences as JSON keyed by user id.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.SharedPreferences
import android.util.SparseArray
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import androidx.lifecycle.MutableLiveData
import app.floatwindow.RequestThrottle
import app.recycler.parser.RspDataResponser
import lib.base.common.config.env.LogConfig
import app.context.AppContext
import app.log.Logger2
import rx.Observable
import rx.functions.Action1
import rx.subjects.PublishSubject

object MedalManager {

    private val beanCache = SparseArray<MedalManagerBean>()
    private var prefs: SharedPreferences =
            AppContext.getContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE)

    private var editor: SharedPreferences.Editor =
            AppContext.getContext().getSharedPreferences("UserMedalInfo", Context.MODE_PRIVATE).edit()

    /**
     * Returns the cached entry, or creates one with no value and time 0. readFromLocal is fixed at
     * creation, so it records which path first saw this user.
     */
    private fun getOrCreateBean(
            userId: Int,
            readFromLocal: Boolean
    ): MedalManagerBean {
        return beanCache.get(userId) ?: MedalManagerBean(
                MutableLiveData(), 0, readFromLocal
        ).also {
            beanCache.put(userId, it)
        }
    }

    /**
     * Subscribing at creation keeps the subject live, so every onNext reaches
     * UserMedalListHandler.
     */
    private val subject = PublishSubject.create<UserMedalList>().apply {
        doOnNext(UserMedalListHandler).subscribe()
    }

    private fun updateMedals(
            list: List<UserMedalBean>,
            fromLocal: Boolean = false
    ) {
        if (fromLocal)
            Logger2.info(buildLogMessage("updateFromLocal"))
        else {
            val sb = StringBuilder()
            list.forEach {
                sb.append(it)
                sb.append("\n")
            }
            Logger2.info(buildLogMessage(
                    """userMedalList: 
                    |$sb""".trimMargin()
            ))
        }
        for (bean in list) {
            val userId = bean.userId
            val managerBean = getOrCreateBean(userId, fromLocal)
            // An unchanged medal is skipped, so observers get no notification and nothing is
            // rewritten.
            if (bean == managerBean.medalInfo.value) {
                continue
            }
            managerBean.lastUpdateTime = System.currentTimeMillis()
            managerBean.medalInfo.postValue(bean)
            // Values read from preferences are already stored there, so they are not written back.
            if (fromLocal) {
                continue
            }
            val json = bean.toJson2()
            // Skip the write when the stored copy is already the same
            if (managerBean.readFromLocal && json == prefs.getString(userId.toString(), "")) {
                continue
            }
            // The shared editor is applied once per changed user, so each key is saved
            // asynchronously.
            editor.putString(userId.toString(), json).apply()
        }
    }

    /**
     * Runs after the property initializers above, so prefs, editor and the subject exist before
     * the local load starts.
     */
    init {
        RequestThrottle(20, 2_000L, ::netRequest)
        RequestThrottle(20, 120_000L, ::netRequest)
        loadLocalData()
    }

    private fun loadLocalData() {
        // prefs.all is read on the calling thread, parsed on the computation scheduler, and
        // delivered to LocalLoadHandler on the main thread.
        Observable.just(prefs.all)
                .observeOn(rx.schedulers.Schedulers.computation())
                .map(::transformData)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(LocalLoadHandler)
                .subscribe()
    }

    /**
     * A null map yields an empty list. An entry that fails to parse is logged when logging is on
     * and then skipped. A non-string value is dropped by the outer catch.
     */
    private fun transformData(map: Map<String, *>?): List<UserMedalBean> {
        val list = arrayListOf<UserMedalBean>()
        map?.entries?.forEach {
            try {
                val value = it.value as String?
                val medal = try {
                    getGson().fromJson(value, UserMedalBean::class.java)
                } catch (e: Exception) {
                    if (LogConfig.enabled) {
                        Logger2.error(e.toString())
                    }
                    null
                } ?: return@forEach
                list.add(medal)
            } catch (e: Exception) {
            }
        }
        return list
    }

    private object UserMedalListHandler : Action1<UserMedalList> {
        override fun call(list: UserMedalList?) {
            list?.list?.let {
                updateMedals(it)
            }
        }
    }

    private object SuccessHandler : Action1<RspDataResponser<UserMedalList>> {
        override fun call(result: RspDataResponser<UserMedalList>?) {
            // Null and unsuccessful responses are dropped without logging.
            result ?: return
            if (!result.isSuccess) return
            subject.onNext(result.data)
        }
    }

    private object ErrorHandler : Action1<Throwable> {
        override fun call(t: Throwable) {
            // Only a fixed message is logged; the throwable's details are not included.
            Logger2.error(buildLogMessage("Get User Honors fail"))
        }
    }

    private fun netRequest(observable: Observable<RspDataResponser<UserMedalList>>) {
        observable.subscribe(SuccessHandler, ErrorHandler)
    }

    private object LocalLoadHandler : Action1<List<UserMedalBean>> {
        override fun call(list: List<UserMedalBean>) {
            updateMedals(list, true)
        }
    }
}
