/*
 * Shows a centered dialog that states the intimacy level needed to unlock video or voice calls,
 * and reports the user's choice to the caller. inflateContent builds the views, and both buttons
 * close the dialog before calling the callback.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.CenterBaseDialog
import infra.common.android.ui.view.click.isFastClick
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntimacyTipDialog(
    activity: FragmentActivity,
    private var level: Int,
    // Invoked with 0 when cancelled, 1 when confirmed
    val action: (confirm: Int)->Unit,
) : CenterBaseDialog(activity) {
    private lateinit var cancel: TextView
    private lateinit var confirm: TextView
    private lateinit var tvContent: TextView
    override fun inflateContent(parent: FrameLayout) {
        View.inflate(context, R.layout.layout_message_intimacy_tip, parent)
        cancel = parent.findViewById(R.id.btn_cancel)
        confirm = parent.findViewById(R.id.btn_confirm)
        tvContent = parent.findViewById(R.id.tvContent)
        // The level is divided by 100f for display, so a level of 250 shows as 2.5.
        tvContent.text = "亲密度达到${level / 100f}度才能解锁视频/语音通话，文字聊天和送礼可提高亲密度。"

        cancel.setOnClickListener { view ->
            if (view.isFastClick()) {
                return@setOnClickListener
            }
            // The dialog is dismissed before action runs, so the callback sees it already closed.
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                action(0)
            }.attachToView(view)
        }
        // This mirrors the cancel handler but passes 1.
        confirm.setOnClickListener { view ->
            if (view.isFastClick()) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
                action(1)
            }.attachToView(view)
        }
    }
}
