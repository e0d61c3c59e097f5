/*
 * Handles a choice from a comment's long-press menu: position 2 sends a delete request built from
 * the comment's post and comment ids, then removes the comment from the activity and marks it
 * dirty.
 */
package com.galleza.soulmatch

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiPostCommentDeleteBean
import com.galleza.soulmatch.util.requestWithLifecycle
import app.global.ToastUtil
import app.http.api.PostApi

class CommentLongClickHandler(private val activity: TimelinePostActivity, private val data: CommentData) : (Int) -> Unit {
    override fun invoke(position: Int) {
        // Any other position does nothing.
        if (position == 2) {
            activity.requestWithLifecycle<PostApi, ApiResult<*>>(PostApi::class.java, {
                val bean = ApiPostCommentDeleteBean(data.comment.postId, data.comment.commentId)
                suspendApi<ApiResult<*>> { deleteComment(bean, it) }
            }, {
                activity.bridgeRemoveComment(this@CommentLongClickHandler.data)
                activity.assignDirty(true)
                ToastUtil.show("该评论已删除")
            }, {
                val apiResult = this
                // Code 1103 gets the same local removal and dirty flag as success; the toast shows
                // the server message when it is non-blank, otherwise a fixed fallback text.
                if (apiResult.code == 1103) {
                    activity.bridgeRemoveComment(this@CommentLongClickHandler.data)
                    activity.assignDirty(true)
                }
                ToastUtil.show(apiResult.message?.takeIf { it.isNotBlank() }
                        ?: "该评论已被TA删除了")
            }, onException = {
                ToastUtil.show("删除评论失败")
            })
        }
    }
}
