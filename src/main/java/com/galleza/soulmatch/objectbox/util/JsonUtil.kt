/*
 * Serializes any value with one shared, lazily built Gson; a null receiver is written as a bare
 * Object, giving "{}".
 */
package com.galleza.soulmatch.objectbox.util

import com.google.gson.Gson

val G: Gson by lazy { Gson() }

fun <T> T.toJsonString():String {
    return G.toJson(this ?: Object())
}
