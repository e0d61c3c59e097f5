/*
 * Turns a menu choice on a timeline post into a confirmation dialog: 1 asks to report the post, 2
 * asks to delete it, and any other value does nothing. Confirming a report sends it through a
 * request tied to the fragment's lifecycle. Confirming a delete passes the dialog on to
 * DeletePostDialogListener.
 */
package com.galleza.soulmatch

import app.base.lib.core.ui.toast.showToast
import app.base.lib.dialog.helper.dismissDialog
import app.base.lib.dialog.helper.showDialog
import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton

/**
 * The holder supplies the dialog's context, the post's postId and uid, and the owning fragment
 * whose lifecycle scopes the report request.
 */
class ActionDialogClickHandler(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) :
    (@ParameterName(name = "value") Int) -> Unit {
    override fun invoke(value: Int) {
        when (value) {
            1 -> {//举报
                InkeDialogTwoButton(holder.itemView.context).apply {
                    hideTitle()
                    setContentText("确认举报该动态?")
                    if ("".isNotBlank()) {
                        setConfirmText("")
                    }
                    setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                        override fun onConfirm(dialog: InkeDialogTwoButton?) {
                            // Success, a failed ApiResult and a thrown exception each show a
                            // toast; the last two show the same failure message.
                            holder.adapter.fragment.requestWithLifecycle(PostApi::class.java,
                                    { suspendApi<ApiResult<*>> { c -> reportPost(ApiPostBean(holder.bean.postId, holder.bean.uid), c) } },
                                    { "举报动态成功".showToast() },
                                    { "举报动态失败".showToast() },
                                    onException = { "举报动态失败".showToast() })
                            // The dialog is dismissed as soon as the request starts, so the result
                            // toast appears after the dialog is gone rather than the dialog
                            // waiting for the response.
                            dialog.dismissDialog()
                        }

                        override fun onCancel(dialog: InkeDialogTwoButton?) {
                            dialog.dismissDialog()
                        }
                    })
                }.showDialog()
            }
            2 -> {//删除
                InkeDialogTwoButton(holder.itemView.context).apply {
                    hideTitle()
                    setContentText("确认删除该动态?")
                    if ("".isNotBlank()) {
                        setConfirmText("")
                    }
                    setOnBtnClickListener(object : InkeDialogTwoButton.TwoButtonListener {
                        override fun onConfirm(dialog: InkeDialogTwoButton?) {
                            // Unlike the report branch, this confirm path does not dismiss the
                            // dialog itself; it creates a DeletePostDialogListener for this holder
                            // and passes the dialog to it.
                            DeletePostDialogListener(holder).onConfirm(dialog)
                        }

                        override fun onCancel(dialog: InkeDialogTwoButton?) {
                            dialog.dismissDialog()
                        }
                    })
                }.showDialog()
            }
        }
    }
}
