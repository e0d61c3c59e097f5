/*
 * Pairs a host uid with a visitor uid, both plain integers.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ReportParam(val host_uid: Int, val visitor_uid: Int):ProguardKeep
