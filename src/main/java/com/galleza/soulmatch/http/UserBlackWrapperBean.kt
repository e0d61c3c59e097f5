/*
 * Holds the list of UserBlackBean entries found under the user field.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class UserBlackWrapperBean(val user: List<UserBlackBean>): ProguardKeep
