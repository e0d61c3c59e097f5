package com.galleza.soulmatch.networkretrofit

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Payload of a reported event; events without one send it empty.
 */
open class BaseData : ProguardKeep
