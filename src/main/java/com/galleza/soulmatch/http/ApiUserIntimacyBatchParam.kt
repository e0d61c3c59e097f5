/*
 * Request body that sends the user ids to query as the JSON array "uids".
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyBatchParam(@SerializedName("uids") val uids: List<Int>) : ProguardKeep
