/*
 * Carries an id paired with an integer position value.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class PosListData(
        val id: Int,
        val pos: Int
):ProguardKeep
