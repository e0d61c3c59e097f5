/*
 * Gift-sending limits: a receiver cap and a minimum gold amount, defaulting to 20 and 520.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SendGiftConfigBean(
    @SerializedName("peer_uids_limit") val maxReceiver: Int = 20,
    @SerializedName("min_gold_of_group") val minGoldForPlay: Int = 520
) : ProguardKeep
