/*
 * Retrofit interface for calling beauty settings. Two GET calls read the available levels and
 * filters and the user's saved choice. Two JSON POST calls store a face setting or a filter
 * strength. Each method suspends and wraps its response in ApiResult.
 */
package com.galleza.soulmatch.link.model

import app.network.intercept.ApiResult
import com.galleza.soulmatch.link.bean.BeautyFaceBean
import com.galleza.soulmatch.link.bean.BeautySettingListBean
import com.galleza.soulmatch.link.bean.UserBeautyConfigBean
import com.quavatro.cyvozo.base.utils.ProguardKeep
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST

interface BeautyApiService {
    /**
     * 设置美颜数据
     *
     * @param beauty 美颜参数
     */
    @POST("api/calling/set_beauty_config")
    @Headers("Content-Type: application/json")
    suspend fun setBeautyConfig(@Body beauty: BeautyFaceBean): ApiResult<*>

    /**
     * 获取用户美颜数据
     */
    @GET("/api/calling/get_beauty_config")
    suspend fun getUserBeautyConfig(): ApiResult<UserBeautyConfigBean>

    /**
     * 获取系统美颜管理
     */
    @GET("/api/calling/sys_beauty_config")
    suspend fun getSysBeautyConfig(): ApiResult<BeautySettingListBean>

    /**
     * 设置美颜滤镜强度
     *
     * @param param 美颜滤镜参数
     */
    @POST("/api/calling/set_filter_config")
    @Headers("Content-Type: application/json")
    suspend fun setFilterConfig(@Body param: SetFilterConfigParam): ApiResult<*>

    /**
     * Request body for setFilterConfig, holding the chosen filter's id and its strength value.
     */
    data class SetFilterConfigParam(
        val id: Int,
        val value: Float
    ): ProguardKeep
}
