/*
 * Comment content: the text plus a nested reply object.
 */
package com.galleza.soulmatch.http

import com.quavatro.cyvozo.base.utils.ProguardKeep

data class ApiPostCommentBean constructor(val text: String, val reply: ApiPostCommentReplyBean) : ProguardKeep
