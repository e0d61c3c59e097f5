/*
 * Pairs a user id, read from the JSON key "uid", with a flag.
 */
package com.galleza.soulmatch.link.model

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class LinkUserState(@SerializedName("uid") val id: Int, val flag: Int) : ProguardKeep
