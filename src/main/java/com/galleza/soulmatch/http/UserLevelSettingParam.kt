/*
 * Carries a uid and a boolean that Gson reads and writes under the JSON key grade_display_switch.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserLevelSettingParam(val uid: Int, @SerializedName("grade_display_switch") val status: Boolean) : ProguardKeep
