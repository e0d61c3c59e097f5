/*
 * A GiftResource subtype that adds an extra payload read from the extra key.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName

data class SpineGiftResource(
        @SerializedName("extra") val extra: GiftResourceExtra
) : GiftResource()
