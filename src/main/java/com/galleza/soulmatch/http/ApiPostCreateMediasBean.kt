/*
 * One image of a post being created, an entry of ApiPostCreateBean's medias.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostCreateMediasBean(val url: String) : ProguardKeep
