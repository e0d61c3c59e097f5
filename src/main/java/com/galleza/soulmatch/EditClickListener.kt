/*
 * Toggles the recorder screen between normal and delete mode when the edit control is tapped. The
 * mode lives in static flags on SayHelloRecorderActivity, so it is shared with the activity's
 * other listeners. The work runs on the main thread in a coroutine tied to the clicked view.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.TextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil

class EditClickListener(private val activity: SayHelloRecorderActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Repeated fast taps are dropped before any coroutine starts.
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {

            if (SayHelloRecorderActivity.isRecording) {
                ToastUtil.show("当前在添加新录音")
                return@launch
            }
            if (SayHelloRecorderActivity.isDeleteMode) {
                activity.findViewById<TextView>(R.id.tvEdit).text = "编辑"
                SayHelloRecorderActivity.isDeleteMode = false
                activity.refreshDeleteMode()
            } else {
                // Editing is refused when the list has fewer than two entries. A null list skips
                // this check and goes straight into delete mode.
                if (activity.recorderList != null && activity.recorderList!!.size < 2) {
                    ToastUtil.show("暂无录音可编辑")
                    return@launch
                }
                activity.findViewById<TextView>(R.id.tvEdit).text = "完成"
                SayHelloRecorderActivity.isDeleteMode = true
                activity.refreshDeleteMode()
                activity.adapter.releaseActiveHolder()
            }

        }.attachToView(view)
    }
}
