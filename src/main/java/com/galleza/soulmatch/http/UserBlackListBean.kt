/*
 * One listed user: an integer id, a nickname and a portrait string.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserBlackListBean(val id:Int, val nick:String, val portrait:String):ProguardKeep
