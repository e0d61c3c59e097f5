/*
 * Pairs an action name with its parameter, which Gson reads through RawJsonAdapter.
 */
package com.galleza.soulmatch.util

import com.google.gson.annotations.JsonAdapter
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ActionBean(
    val name: String,
    @JsonAdapter(RawJsonAdapter::class)
    val param: String
): ProguardKeep
