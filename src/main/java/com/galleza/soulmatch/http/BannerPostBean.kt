/*
 * Request body holding only a banner type code, sent under the key type.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class BannerPostBean(val type : Int) : ProguardKeep {
}
