/*
 * Wraps a list of UserOnlineBean entries so they can be stored as one object.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserOnlineCacheBean(
    val list: List<UserOnlineBean>
) : ProguardKeep
