/*
 * Aggregated user response where each section (distance, like, voice signature, share, family) is
 * nullable and defaults to null when absent.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserAggregationBean(
    @SerializedName("distance") val distance: Float? = null,
    @SerializedName("like") val like: UserLikeBean? = null,
    @SerializedName("voice_signature") val signature: UserSignatureBean? = null,
    @SerializedName("share") val share: UserShareBean? = null,
    @SerializedName("family") val family: FamilyDetailModel? = null
) : ProguardKeep
