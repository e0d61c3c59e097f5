/*
 * Banner list response whose fields all have defaults, so banner_list may be null and callers must
 * check it.
 */
package com.galleza.soulmatch.http

import com.galleza.soulmatch.bean.BannerContent
import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BannerModel(
        var dm_error : Int = 0,
        var error_msg : String = "",
        val banner_list : List<BannerContent>? = null
) : ProguardKeep
