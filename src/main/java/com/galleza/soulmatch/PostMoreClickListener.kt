/*
 * Handles the "more" button on a timeline post page by opening a PostActionDialog in delete mode
 * when the post's uid equals the logged-in user's uid, and in report mode otherwise. The dialog's
 * action code picks a confirmation dialog, and confirming sends deletePost or reportPost through
 * requestWithLifecycle with an ApiPostBean built from the activity's bean. A successful delete
 * marks the activity saved, finishes it and removes the timeline entry through bridgeOtherGlue. A
 * report result and any failure only show a toast.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.login.UserManager
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.PostActionDialog
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.voice.util.DialogHelper

internal class PostMoreClickListener(val activity: TimelinePostActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Taps that come too fast after the last one are ignored, so at most one action dialog
        // opens per tap burst.
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The launched block runs after onClick returns, so the activity may already be
            // finishing and no dialog should be shown on it.
            if (activity.isFinishing || activity.isDestroyed) return@launch
            val curPostUid = activity.bean.uid // 当前页面缓存的动态uid
            val selfUid = UserManager.ins().uid // 自己的uid
            // The action callback checks the activity again because the user may answer after the
            // activity started finishing; codes other than 2 and 1 do nothing.
            PostActionDialog(activity, isDeleteMode = curPostUid == selfUid) { actionStatus ->
                if (activity.isFinishing || activity.isDestroyed) return@PostActionDialog
                // 2: 删除, 1: 举报
                if (actionStatus == 2) {
                    // Deleting asks for a second confirmation, and cancelling only dismisses this
                    // dialog without any request.
                    InkeDialogTwoButton(activity).apply {
                        hideTitle()
                        setContentText("确认删除该动态?")
                        "".let {
                            if (it.isNotBlank()) {
                                setConfirmText(it)
                            }
                        }
                        setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                            override fun onCancel(customDialog: InkeDialogTwoButton) {
                                DialogHelper.dismiss(customDialog)
                            }

                            override fun onConfirm(customDialog: InkeDialogTwoButton) {
                                // The arguments are the API class, the suspend call, a success
                                // handler and a failure handler, with a separate onException
                                // handler after them.
                                activity.requestWithLifecycle(PostApi::class.java, {
                                    suspendApi<ApiResult<*>> { deletePost(ApiPostBean(activity.bean.postId, activity.bean.uid), it) }
                                }, {
                                    activity.saved = true
                                    activity.finish()
                                    val entity = activity.bean.toEntity()
                                    // The local timeline entry is removed by the post owner's uid
                                    // and the providerUnique key of the entity converted from the
                                    // bean.
                                    activity.bridgeOtherGlue().deleteTimeline(activity.bean.uid, entity.providerUnique())
                                    if (!activity.isFinishing) {
                                        activity.finish()
                                    }
                                }, {
                                    ToastUtil.show("删除动态失败")
                                }, onException = {
                                    ToastUtil.show("删除动态失败")
                                })
                                // This dismisses the dialog as soon as the request starts, not
                                // when it finishes, so the outcome is shown only by the handlers
                                // above.
                                DialogHelper.dismiss(customDialog)
                            }
                        })
                        DialogHelper.show(this@apply)
                    }
                } else if (actionStatus == 1) {
                    // Reporting follows the same confirm flow and request shape as deleting, but a
                    // successful report leaves the page open.
                    InkeDialogTwoButton(activity).apply {
                        hideTitle()
                        setContentText("确认举报该动态?")
                        "".let {
                            if (it.isNotBlank()) {
                                setConfirmText(it)
                            }
                        }
                        setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                            override fun onCancel(customDialog: InkeDialogTwoButton) {
                                DialogHelper.dismiss(customDialog)
                            }

                            override fun onConfirm(customDialog: InkeDialogTwoButton) {
                                activity.requestWithLifecycle(PostApi::class.java, {
                                    suspendApi<ApiResult<*>> { reportPost(ApiPostBean(activity.bean.postId, activity.bean.uid), it) }
                                }, {
                                    ToastUtil.show("举报动态成功")
                                }, {
                                    ToastUtil.show("举报动态失败")
                                }, onException = {
                                    ToastUtil.show("举报动态失败")
                                })
                                // This dismisses the dialog right after the report request starts,
                                // the same way as for a delete.
                                DialogHelper.dismiss(customDialog)
                            }
                        })
                        DialogHelper.show(this@apply)
                    }
                }
            }.show()
        }.attachToView(v)
    }
}
