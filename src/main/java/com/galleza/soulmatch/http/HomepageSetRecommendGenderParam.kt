package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Request body holding the chosen gender and timbre as plain ints.
 */
data class HomepageSetRecommendGenderParam(val gender: Int, val timbre: Int): ProguardKeep
