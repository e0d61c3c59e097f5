/*
 * Wraps a single integer count that a response deserializes into.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiChatGroupNewRefCountBean(val count: Int) : ProguardKeep
