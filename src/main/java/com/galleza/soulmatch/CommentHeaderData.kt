/*
 * Carries a comment count that, as a var, can be updated in place.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class CommentHeaderData(var count: Int) : ProguardKeep
