/*
 * Names a post by its string id and creator user id.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostBean constructor(val post_id: String,
                                   val create_uid: Int) : ProguardKeep
