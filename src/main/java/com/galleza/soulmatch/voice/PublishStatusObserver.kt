/*
 * Drives the upload dialog from the VoiceCard that the record model publishes. Each status sets
 * the dialog's text or progress, and success or failure closes the dialog after a delay. The
 * RecordModelInitializer gives it the activity.
 */
package com.galleza.soulmatch.voice

import androidx.lifecycle.Observer
import app.log.Logger2
import app.global.ToastUtil
import com.galleza.soulmatch.voice.model.RecordViewModel.Status
import com.galleza.soulmatch.voice.model.VoiceCard
import com.galleza.soulmatch.voice.widget.UploadProgressDialog

class PublishStatusObserver(val dialog: UploadProgressDialog, private val owner: RecordModelInitializer) :
    Observer<VoiceCard> {
    override fun onChanged(card: VoiceCard?) {
        when (card?.status) {
            // The first START shows the dialog, and a later START while it is open only resets its
            // text.
            Status.START -> {
                if (!dialog.isShowing) {
                    dialog.show()
                } else {
                    dialog.updateState("上传中")
                }
            }
            Status.PROCESS -> {
                dialog.updateState("上传中")
                // Progress is the integer mean of the status's two arguments, so arg1 100 and arg2
                // 51 give 75.
                val progress = (card.status.arg1 + card.status.arg2) / 2
                dialog.updateProgress(progress)
            }
            Status.SUCCESS -> {
                dialog.updateState("上传成功")
                owner.activity.saveUserCard()
                // The card is saved at once, while the toast, dismissal and finish wait 500 ms on
                // the activity's handler.
                owner.activity.handler.postDelayed({
                    ToastUtil.show("上传成功")
                    dialog.dismiss()
                    owner.activity.finish()
                }, 500L)
            }
            Status.FAILED -> {
                dialog.updateState("上传失败")
                owner.activity.handler.postDelayed({
                    ToastUtil.show("上传失败")
                    dialog.dismiss()
                }, 500L)
            }
            else -> {
                Logger2.log("VoiceCardCreateActivity.publish():${card?.status}")
            }
        }
    }
}
