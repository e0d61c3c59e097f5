/*
 * Response model whose JSON key succ is read into the tips property.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiCommonInvitePeerRealAuthBean(@SerializedName("succ") val tips: String): ProguardKeep {
}
