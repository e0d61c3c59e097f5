/*
 * Carries a single PortState value as an immutable event object.
 */
package com.galleza.soulmatch.link.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PortStateEvent(val state: PortState) : ProguardKeep
