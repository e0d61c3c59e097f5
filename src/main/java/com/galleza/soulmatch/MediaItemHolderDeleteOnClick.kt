/*
 * Deletes one recording after the user confirms. After a fast-click check, a two-button dialog
 * opens on the main thread. Confirming sends a delete request through
 * holder.outer.requestWithLifecycle, carrying the current user's uid and the bean's id. A result
 * code of 0 reloads the list. Any other code, or an exception, shows a failure toast. Every path
 * through the dialog ends by dismissing it.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.global.ToastUtil
import app.login.UserManager
import app.voice.util.DialogHelper
import com.galleza.soulmatch.bean.RecorderSayHelloBean
import com.galleza.soulmatch.service.UploadLoadRecorderService
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaItemHolderDeleteOnClick constructor(private val holder: SayHelloRecorderActivity.MediaItemHolder,
                                               private val bean: RecorderSayHelloBean) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // No dialog is shown when the holder has no owning adapter.
            if (bean != null && holder.ownerAdapter != null) {
                DialogHelper.showNotifyDialog(v.context,
                        "温馨提示", "确定删除此录音?", object : InkeDialogTwoButton.TwoButtonListener {
                    override fun onCancel(button: InkeDialogTwoButton) {
                        DialogHelper.dismiss(button)
                    }

                    override fun onConfirm(button: InkeDialogTwoButton) {
                        // The uid is read at confirm time, not when the click was handled.
                        val param = UploadLoadRecorderService.DeleteRecorderVoiceParam(UserManager.ins().uid, bean.id)
                        holder.outer.requestWithLifecycle(UploadLoadRecorderService::class.java,
                                { deleteRecorderVoice(param) },
                                { val result = this
                                    if (result.code == 0) {
                                        holder.outer.reloadData()
                                        DialogHelper.dismiss(button)
                                    } else {
                                        ToastUtil.show("删除录音失败")
                                        DialogHelper.dismiss(button)
                                    }
                                },
                                onException = {
                                    Logger2.log("rec", "errorHandler===" + it.message)
                                    ToastUtil.show("删除录音失败")
                                    DialogHelper.dismiss(button)
                                })
                    }
                })
            }
        }.attachToView(v)
    }

}
