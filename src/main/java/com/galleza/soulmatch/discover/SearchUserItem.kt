/*
 * Wraps a single SimpleUser for a search result, defaulting to an empty user.
 */
package com.galleza.soulmatch.discover

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class SearchUserItem(
    val user: SimpleUser = SimpleUser(),
) : ProguardKeep
