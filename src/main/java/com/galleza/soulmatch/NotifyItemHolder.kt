/*
 * Binds the shared name, time, avatar and cover views for one timeline notification row and wires
 * its taps. Each tap is filtered by ClickGuard, then runs in a main-thread coroutine tied to the
 * tapped view through attachToView. A tap on the row is forwarded to the cover for comment
 * notifications and to the avatar for like notifications. A long press on a comment notification,
 * on a post the current user owns, opens CommentActionDialog, whose delete choice leads to a
 * confirmation and an API call. formattedTime reads data, so data must be set when the row is
 * bound.
 */
package com.galleza.soulmatch

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import app.global.ToastUtil
import app.voice.util.DialogHelper
import app.login.UserManager
import app.floatwindow.TimelineNotifyAdapter
import app.floatwindow.TimelineViewHolder
import app.http.api.PostApi
import app.cache.RelativeDateFormatter
import app.cache.attachToView
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.bean.TimelineNotifyBean
import com.galleza.soulmatch.http.ApiPostCommentDeleteBean
import com.galleza.soulmatch.view.CommentActionDialog
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class NotifyItemHolder(itemView: View) : TimelineViewHolder(itemView) {
    private val dateFormatter = RelativeDateFormatter.INSTANCE
    val nameView: TextView = itemView.findViewById(R.id.timelineNotifyName)
    val timeView: TextView = itemView.findViewById(R.id.timelineNotifyTime)
    val avatarView: SimpleDraweeView = itemView.findViewById(R.id.timelineNotifyAvatar)
    val coverView: SimpleDraweeView = itemView.findViewById(R.id.timelineNotifyCover)

    /**
     * Set on each bind; the handlers read it when they run, not when they are attached.
     */
    var data: TimelineNotifyBean? = null

    init {
        avatarView.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                UserInfoActivity.Builder(v.context, data?.userInfo?.id ?: 0).start()
            }.attachToView(v)
        }
        coverView.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                val data = data ?: return@launch
                val postDetail = data.postDetail ?: return@launch
                // An isDelete of 1 means the post is gone, so only a toast is shown and the post
                // screen is not opened.
                if (postDetail.post.isDelete == 1) {
                    ToastUtil.show("内容已被删除")
                } else {
                    TimelinePostActivity.PostLauncher(v.context, postDetail).launch()
                }
            }.attachToView(v)
        }
        itemView.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Reuses the cover and avatar listeners through performClick; when neither flag is
                // set, the tap does nothing.
                if (data?.isComment == true) {
                    coverView.performClick()
                } else if (data?.isLike == true) {
                    avatarView.performClick()
                }
            }.attachToView(v)
        }
        itemView.setOnLongClickListener { v ->
            GlobalScope.launch(Dispatchers.Main) {
                val data = data ?: return@launch
                if (!data.isComment) return@launch
                val post = data.postDetail?.post ?: return@launch
                // Only the post's own author gets the delete flow; other long presses end here
                // silently.
                if (post.uid != UserManager.ins().uid) return@launch
                deleteComment(v.context, data)
            }.attachToView(v)
            // Returning true consumes the long press at once, even when the coroutine later stops
            // early, so no ordinary click follows it.
            return@setOnLongClickListener true
        }
    }

    fun deleteComment(context: Context, data: TimelineNotifyBean) {
        val comment = data.currentComment
        val post = data.postDetail?.post
        if (post == null || comment == null) return
        // Built only on first use, so the confirmation dialog is created only if the delete action
        // is picked.
        val dialog by lazy {
            IkAlertDialog.Builder(context).apply {
                setMessage("确定要删除该评论吗？")
                setNegativeButton(context.getString(R.string.cancel), null)
                setPositiveButton(context.getString(R.string.confirm)) { dialog, _ ->
                    RetrofitManager.request(
                        PostApi::class.java,
                        { api -> suspendApi<ApiResult<*>> { api.deleteComment(ApiPostCommentDeleteBean(post.postId, comment.commentId), it) } },
                        reqBack = { result ->
                            when (result) {
                                // A null result is handled the same way as a failed request.
                                null -> ToastUtil.show("删除评论失败")
                                else -> {
                                    // Code 1103 is still treated as success: the row is removed,
                                    // but a different toast is shown.
                                    if (result.code == 0 || result.code == 1103) {
                                        // The list is pruned only when the host is
                                        // TimelineNotifyActivity; in any other context, only the
                                        // toast appears.
                                        when (context) {
                                            is TimelineNotifyActivity -> {
                                                val rv = context.findViewById<RecyclerView>(R.id.timelineNotifyRecyclerView)
                                                val adapter = rv.adapter as TimelineNotifyAdapter
                                                // Removal depends on the bean's equality, and
                                                // notifyDataSetChanged then redraws every row.
                                                adapter.items.remove(data)
                                                adapter.notifyDataSetChanged()
                                            }
                                        }

                                        ToastUtil.show(result.takeIf { it.code == 1103 }?.let { "该评论已被删除" } ?: "该评论已删除")
                                    } else {
                                        // Shows the server's message when it is not blank,
                                        // otherwise a generic failure text.
                                        ToastUtil.show(result.message?.takeIf { it.isNotBlank() } ?: "删除评论失败")
                                    }
                                }
                            }
                        },
                        onException = {
                            ToastUtil.show("删除评论失败")
                        })

                    // Closes the dialog right after the request is sent, without waiting for its
                    // result.
                    dialog.dismiss()
                }
            }.create()
        }
        CommentActionDialog(context as FragmentActivity) {
            // Only action id 2 opens the confirmation; any other id is ignored.
            if (it == 2 /* 删除评论 */) {
                DialogHelper.show(dialog)
            }
        }.show()
    }

    val formattedTime: String
        get() {
            var time: Long = try {
                // With no data or no createTime, the current time is used, which formats as just
                // now.
                data?.createTime ?: System.currentTimeMillis()
            } catch (e: Exception) {
                System.currentTimeMillis()
            }
            // Times of ten digits or fewer are in seconds
            if (time.toString().length <= 10) time *= 1000
            // For example, 1700000000 has 10 digits and becomes 1700000000000 ms, while a 13-digit
            // value is used unchanged.
            return dateFormatter.formatRelativeTime(Date(time))
        }
}
