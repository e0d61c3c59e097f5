/*
 * Groups the listed users in a list under the user field.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserBlackListWrapperBean(val user:List<UserBlackListBean>):ProguardKeep
