/*
 * Saves a newly recorded greeting in three steps. It checks the name, uploads the audio through
 * the activity's recorder model, and then registers the upload with UploadLoadRecorderService.
 * When the service replies with code 0, it resets the rename UI and reloads the list. State is
 * shared with SayHelloRecorderActivity: its newRecordBean, its input field and the static
 * isRecording flag. Failures of the service request go to SaveErrorHandler.
 */
package com.galleza.soulmatch

import android.text.TextUtils
import android.view.View
import com.galleza.soulmatch.service.UploadLoadRecorderService
import com.galleza.soulmatch.util.requestWithLifecycle
import androidx.core.view.isVisible
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.login.UserManager
import lib.core.base.network.state.info.NetworkInfo2
import app.click.ClickGuard
import app.global.ToastUtil
import kotlin.math.min

class SaveClickListener(private val activity: SayHelloRecorderActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // An empty or null name stops here with a toast asking for a name.
            if (TextUtils.isEmpty(activity.recordEditText?.text)) {
                ToastUtil.show("请给你的录音起个名字")
                return@launch
            }
            val rName = activity.recordEditText?.text.toString()
            if (rName.isEmpty()) return@launch
            // The field is cleared before the upload starts; the typed name lives on in rName and
            // bean.name.
            activity.recordEditText?.text?.clear()
            val bean = activity.newRecordBean ?: return@launch
            bean.name = rName
            if (!NetworkInfo2.isNetworkConnected()) {
                ToastUtil.show("网络异常")
                return@launch
            }
            ToastUtil.show("上传录音中...")
            val recorderBean = activity.recorderModel!!.uploadVoice(
                    view.context, activity.newRecordBean!!.mediaUrl, activity.newRecordBean!!.duration)
            // A null upload result, or a bean cleared during the upload, ends the save without a
            // message.
            if (recorderBean == null || activity.newRecordBean == null) return@launch
            // Duration is capped at 15: an upload reporting 20.5 is sent as 15, while 9.2 is sent
            // unchanged.
            val duration = min(recorderBean.duration, 15f)
            val param = UploadLoadRecorderService.RecorderVoiceParam(UserManager.ins().getUid(),
                    recorderBean.mediaUrl,
                    duration, rName, 0)
            activity.requestWithLifecycle(UploadLoadRecorderService::class.java, { createRecorderVoice(param) },
                    success = { val it = this
                if (it.code == 0) {
                    if (recorderBean == null || recorderBean.mediaUrl!!.isEmpty()) {
                        ToastUtil.show("保存录音失败")
                        return@requestWithLifecycle
                    }
                    ToastUtil.show("保存成功，审核通过后才可以使用哦～")
                    activity.renameLayout?.let { layout -> layout.isVisible = false }
                    activity.recordEditText?.setText("")
                    activity.recordEditText?.clearFocus()
                    toggleKeyboard(activity.baseContext)
                    // Clearing the static flag lets the edit control enter delete mode again.
                    SayHelloRecorderActivity.isRecording = false
                    activity.statusView?.text = "我的录音"
                    activity.newRecordBean!!.name = rName
                    activity.reloadData()
                }
            }, onException = SaveErrorHandler)
        }.attachToView(view)
    }
}
