/*
 * Buffers recommendation behaviour records in a lock-guarded cache and sends them as one batch
 * when a caller asks for upload. The cache is copied and cleared inside the lock, and the network
 * call runs after the lock is released. A failed reply adds the batch back without uploading, so
 * it waits for the next upload call. Session ids join the user id with a start time that moves
 * only after five minutes.
 */
package com.galleza.soulmatch.discovery

import app.login.UserManager
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import com.cynorex.network.RetrofitManager
import pelvoRio.PelvoRioApi

object DiscoveryBehaviorWrapper {
    private val behaviorCache = mutableListOf<PelvoRio>()
    private val sessionLock = ReentrantLock()
    private var sessionStartTime: Long = System.currentTimeMillis()

    /**
     * Behaviours wait in the cache until a report asks for upload; then the whole cache goes out in
     * one request, and a failed answer puts it back (ReportAsyncCallback).
     */
    fun reportBehaviors(syncUpload: Boolean, vararg behavior: PelvoRio) {
        val data = sessionLock.withLock {
            behaviorCache.addAll(behavior)
            // This return leaves reportBehaviors itself, so nothing is sent when upload isn't
            // requested or the cache holds no records.
            if (!syncUpload || behaviorCache.isEmpty()) return
            // The copy is taken before clearing, so the batch outlives the clear and later records
            // start a fresh cache.
            behaviorCache.toList().also { behaviorCache.clear() }
        }
        val callback = ReportAsyncCallback(data)
        RetrofitManager.request(PelvoRioApi::class.java, { it.reportAsyncBlock(data) }, success = { callback(it) },
                fail = { callback(it) }, onException = ReportAsyncErrorHandler, showToast = false)
    }

    // 会话标识：用户id_会话开始时间
    fun buildSessionId(): String {
        val startUnix = sessionStartTime
        val uid = UserManager.ins().uid
        return "${uid}_$startUnix"
    }

    /**
     * 5 × 60 × 1000 = 300000 ms, five minutes.
     */
    private const val MAX_SESSION_DURATION_MS = 5 * 60 * 1000

    fun refreshSessionStart(time: Long) {
        // Example: with the start at 0, time 300001 moves the start, but time 300000 does not, so
        // the old session id stays.
        if (time - sessionStartTime > MAX_SESSION_DURATION_MS) {
            sessionStartTime = time
        }
    }

    object RecommendIdBuilder {
        fun buildRecId(sceneId: String, userId: String = UserManager.ins().uid.toString(), position: String) =
            "rec_tianyan_${sceneId}_1_0^${userId}_${System.currentTimeMillis()}_0_$position"
    }

    /**
     * 推荐行为上报数据类
     */
    data class PelvoRio(
        @SerializedName("scene_id") val sceneId: String, // 推荐场景id
        @SerializedName("behavior_type") val behaviorType: String, // 行为类型
        @SerializedName("behavior_value") val behaviorValue: String, // 行为详情
        @SerializedName("behavior_time") val behaviorTime: String = System.currentTimeMillis().toString(), // 行为时间戳
        @SerializedName("user_id") val userId: String = UserManager.ins().uid.toString(), // 用户id
        @SerializedName("item_id") val itemId: String, // item id
        @SerializedName("position") val position: String, // 行为所属位置（归属item在界面展示的位置）
        @SerializedName("session_id") val sessionId: String = buildSessionId(), // 会话唯一标识，规则：用户id_推荐session开始时间（例如：123445_827693846283）
        @SerializedName("token") val token: String = RecommendIdBuilder.buildRecId(sceneId, userId, position), // 推荐序列标识
        @SerializedName("expr") val expr: String = "",
    ) : ProguardKeep
}
