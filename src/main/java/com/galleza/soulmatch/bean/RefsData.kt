/*
 * Gson-mapped references for one uid, each range held as a list of integers.
 */
package com.galleza.soulmatch.bean

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class RefsData(
        @SerializedName("uid") val uid: Int,
        @SerializedName("ranges") val ranges: List<List<Int>>
) : ProguardKeep
