package com.galleza.soulmatch.family.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Data holder for a single integer field named liveid.
 */
data class ApiChatGroupAddBean(val liveid: Int) : ProguardKeep
