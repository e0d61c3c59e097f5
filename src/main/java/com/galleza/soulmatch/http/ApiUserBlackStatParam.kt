/*
 * Request parameter listing ids; when no uid is given, it is read from UserManager at
 * construction.
 */
package com.galleza.soulmatch.http

import app.login.UserManager
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserBlackStatParam(
    val ids: List<Int>,
    val uid: Int = UserManager.ins().uid
) : ProguardKeep
