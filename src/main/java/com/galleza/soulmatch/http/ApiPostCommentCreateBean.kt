/*
 * Request body for creating a comment on a post, naming the post and its owner.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

/**
 * Because content follows the defaulted comment_id, callers must use named arguments to leave
 * comment_id out.
 */
data class ApiPostCommentCreateBean constructor(val post_id: String,
                                                val post_uid: Int,
                                                val comment_id: String = "",
                                                val content: ApiPostCommentBean) : ProguardKeep
