/*
 * Gson model wrapping a list of recommended users.
 */
package com.galleza.soulmatch.model

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiUserRecommendBean(val users: List<UserRecommendBean>) : ProguardKeep
