/*
 * Intimacy result with integer fields; video_threshold has no SerializedName, so its JSON key is
 * the property name.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserIntimacyBeanNew(
        val value: Int,
        val video_threshold: Int
) : ProguardKeep
