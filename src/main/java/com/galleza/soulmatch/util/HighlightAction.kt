/*
 * Parses a JSON action script into a typed parameter bean and later applies that bean to spans of
 * a SpannableStringBuilder. bindJson must succeed and ranges must be set before executeOnBuilder
 * or executeTimed act; otherwise both only log and return. Both execute paths keep only ranges
 * accepted by builder.checkRange and hand them to the subclass's applyRanges or applyHighlight.
 */
package com.galleza.soulmatch.util

import android.text.SpannableStringBuilder
import app.channel.ChannelUtil
import app.log.logD
import com.google.gson.internal.LinkedTreeMap
import com.galleza.soulmatch.buildLogMessage

/**
 * [json] 表示类型的脚本内容
 * [type] 动作类型
 * [clazz] 动作参数类型
 */
abstract class HighlightAction<T : ActionParamBean>(private val clazz: Class<T>, val type: Int) {
    var json: String? = null
    /**
     * Set only by a successful bindJson; while null, both execute methods do nothing.
     */
    private var actionBean: T? = null
    var ranges: List<Pair<Int, Int>>? = null

    /**
     * 将脚本内容转换为类
     */
    fun bindJson(): Boolean {
        val json = json
        if (json == null) return false
        val map = try {
            getGson().fromJson(json, LinkedTreeMap::class.java)
        } catch (e: Exception) {
            if (ChannelUtil.useHostSwitch) {
                e.toString().logD()
            }
            null
        }
        map ?: return false
        // declaredFields lists only fields declared on clazz itself. For DefaultRouteActionBean,
        // {"links":"x"} passes this check, while {"links":"x","foo":1} fails on "foo".
        val fieldNames = clazz.declaredFields.map {
            it.name
        }
        // 脚本中的每个键都必须是参数类的字段
        if (!map.keys.all { it in fieldNames }) {
            return false
        }

        val bean = try {
            getGson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
        bean ?: return false

        // On a failed validation, any bean stored by an earlier successful bind stays in place.
        return if (validate(bean)) {
            actionBean = bean
            true
        } else {
            false
        }
    }

    /**
     * 验证参数正确性
     */
    abstract fun validate(bean: T): Boolean

    /**
     * 对 builder 处理
     */
    abstract suspend fun applyRanges(
        builder: SpannableStringBuilder,
        bean: T,
        ranges: List<Pair<Int, Int>>
    )

    /**
     * 对 builder 处理
     */
    abstract suspend fun applyHighlight(
        msgId: Long,
        builder: SpannableStringBuilder,
        bean: T,
        ranges: List<Pair<Int, Int>>
    )

    suspend fun executeOnBuilder(builder: SpannableStringBuilder) {
        val bean = actionBean
        val ranges = ranges
        if (bean == null || ranges == null) {
            buildLogMessage("HighlightAction execute actionBean: $actionBean, ranges: ${this.ranges}").logD()
            return
        }
        // Pairs rejected by checkRange are dropped silently. If every pair is dropped, applyRanges
        // still runs with an empty list.
        val fixedRanges = ranges.filter { range ->
            builder.checkRange(range)
        }
        applyRanges(builder, bean, fixedRanges)
    }
    /**
     * Uses the same guard and filtering as executeOnBuilder, but also passes msgID to
     * applyHighlight.
     */
    suspend fun executeTimed(builder : SpannableStringBuilder, msgID : Long){
        val bean = actionBean
        val ranges = ranges
        if(bean == null || ranges == null){
            buildLogMessage("HighlightAction execute actionBean: $actionBean, ranges: ${this.ranges}").logD()
            return
        }else{
            val fixedRanges : List<Pair<Int,Int>> = ranges.filter { range ->
                builder.checkRange(range)
            }
            applyHighlight(msgID,builder,bean,fixedRanges)
        }
    }
}
