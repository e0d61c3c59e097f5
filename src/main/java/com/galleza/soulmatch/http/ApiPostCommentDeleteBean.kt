/*
 * Names the post and comment to delete, by their ids.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostCommentDeleteBean constructor(val post_id: String, val comment_id: String) : ProguardKeep
