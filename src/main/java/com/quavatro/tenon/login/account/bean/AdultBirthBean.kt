/*
 * Holds one adult_birth string; implements the ProguardKeep marker interface.
 */
package com.quavatro.tenon.login.account.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AdultBirthBean(val adult_birth: String) : ProguardKeep
