/*
 * Each read of gson calls getGson() again under this shorter name.
 */
package com.galleza.soulmatch.util

import com.google.gson.Gson

val gson: Gson
    get() = getGson()
