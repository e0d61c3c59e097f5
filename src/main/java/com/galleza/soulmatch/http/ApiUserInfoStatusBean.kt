/*
 * Gson model of profile completion status: one flag for whether the required fields are done, one
 * for whether all fields are done, and a nullable reason naming the unfinished category.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * 个人资料填写情况的返回实体类。
 *
 * [requiredComplete] 必须填写的资料是否已经完成。[allComplete] 是否所有的资料都已经完成了。
 * [reason] 未填写完整的分类。
 */
data class ApiUserInfoStatusBean(
        @SerializedName("required_complete")
        val requiredComplete: Boolean,
        @SerializedName("all_complete")
        val allComplete: Boolean,
        @SerializedName("reason")
        val reason: String?) : ProguardKeep {
    /**
     * The three reason values defined here are missing basic information, missing portrait and not
     * authenticated; reason is nullable, so compare it against these.
     */
    companion object {

      /**
       * 未填写基础信息
       */
        const val REASON_BASIC_INFO = "basicInformation"

      /**
       * 未上传头像
       */
        const val REASON_PORTRAIT   = "portrait"

      /**
       * 未认证
       */
        const val REASON_AUTHENTICATION = "authentication"

    }
}
