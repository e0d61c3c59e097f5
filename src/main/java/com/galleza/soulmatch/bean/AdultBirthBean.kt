/*
 * Wraps one adult_birth string; the field name itself serves as the JSON key.
 */
package com.galleza.soulmatch.bean

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class AdultBirthBean(
    val adult_birth: String
) : ProguardKeep
