/*
 * Maps the JSON key "adult_birth" onto adultBirth, a non-null String.
 */
package com.galleza.soulmatch.http

import com.google.gson.annotations.SerializedName
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserDefaultAdultBirthBean(@SerializedName("adult_birth") val adultBirth: String) : ProguardKeep
