/*
 * The video of a post being created, with its cover picture's url.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostCreateVideoBean(val cover: String, val url: String) : ProguardKeep
