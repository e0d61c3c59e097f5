/*
 * Handles a tap on the add-recording holder. After a fast-click check it runs on the main thread
 * and does one of two things. If a recording is being added or delete mode is on, it only shows a
 * toast. Otherwise it opens a recorder dialog, points holder.activity at the clicked view's
 * context, and sets the title and status text. The dialog's callback later reads that same
 * holder.activity.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.global.ToastUtil
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddHolderBindOnClick(private val holder: SayHelloRecorderActivity.AddHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        // Returns before launching anything when ClickGuard reports a fast click, so a quick
        // double tap cannot open two dialogs.
        if (ClickGuard.isFastClick(v)) return

        GlobalScope.launch(Dispatchers.Main) {
            // The adding check comes first, so its toast wins when both states are set.
            if (SayHelloRecorderActivity.isAddingRecord()) {
                ToastUtil.show("当前在添加新录音")
            } else if (SayHelloRecorderActivity.isDeleteMode) {
                ToastUtil.show("当前正在编辑状态")
            } else {
                val dialog = SayHelloRecorderDialog(v.context as FragmentActivity)
                // Only status 1 does anything: it restores the title, chooses the status text by
                // whether adding is still in progress, and sends onActionUp(true) to the dialog's
                // voiceRecord if there is one.
                dialog.callback = (object : SelectionListener {
                    override fun onSelected(recordStatus: Int) {
                        if (recordStatus == 1) {
                            holder.activity?.titleView?.setText("打招呼录音")
                            if (SayHelloRecorderActivity.isAddingRecord()) {
                                holder.activity?.statusView?.setText("命名录音")
                            } else {
                                holder.activity?.statusView?.setText("我的录音")
                            }
                            dialog.voiceRecord?.onActionUp(true)
                        }
                    }
                })
                dialog.show()
                dialog.setRecordListener(holder.RecorderDialogListener())
                // The view's context must be a SayHelloRecorderActivity here, or the cast throws.
                holder.activity = v.context as SayHelloRecorderActivity
                holder.activity?.titleView?.setText("添加录音")
                holder.activity?.statusView?.setText("开始录音")
            }
        }.attachToView(v)
    }

}
