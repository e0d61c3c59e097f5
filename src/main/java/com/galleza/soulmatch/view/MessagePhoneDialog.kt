/*
 * Builds a centered, full-width dialog that appears when a video or voice call is blocked because
 * intimacy is too low. It offers three actions: close, send a gift and keep chatting. Each click
 * first passes a ClickGuard fast-click check. The action then runs in a coroutine on the main
 * thread, and that job is handed to ViewJobs.bindToView with the clicked view. The send and chat
 * actions act directly when the host is already IMMessageListActivity, and otherwise open that
 * activity for targetId.
 */
package com.galleza.soulmatch.view

import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.click.ClickGuard
import app.main.chat.util.ViewJobs
import com.galleza.localmeet.R
import com.galleza.soulmatch.IMMessageListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MessagePhoneDialog(activity: FragmentActivity, private val callType: Int, val targetId: Int) :
        BottomBaseDialog(activity) {

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }

    /**
     * Touching outside does nothing, so only the three buttons close the dialog.
     */
    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Both enter and exit use the no_anim resource, so the dialog appears and disappears without a
     * visible transition.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_message_phone, parent)
        parent.findViewById<ImageView>(com.galleza.soulmatch.R.id.close).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            ViewJobs.bindToView(job, view)
        }

        parent.findViewById<TextView>(com.galleza.soulmatch.R.id.txSend).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // Inside the message list, the gift wall opens in place. From any other screen,
                // the list is launched with the "showGifWall" argument instead. That path casts
                // context to FragmentActivity.
                if (context is IMMessageListActivity) {
                    (context as IMMessageListActivity).showGiftWall()
                    dismiss()
                } else {
                    IMMessageListActivity.MessageListLauncher(context as FragmentActivity, targetId, "showGifWall").start()
                    dismiss()
                }
            }
            ViewJobs.bindToView(job, view)
        }

        parent.findViewById<TextView>(com.galleza.soulmatch.R.id.txChat).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                // When already in the message list, dismissing is enough to return to the chat.
                if (context is IMMessageListActivity) {
                    dismiss()
                } else {
                    IMMessageListActivity.MessageListLauncher(context as FragmentActivity, targetId).start()
                    dismiss()
                }
            }
            ViewJobs.bindToView(job, view)
        }

        (parent.findViewById<TextView>(R.id.text_content)).text = if (callType == 1) {
            "亲密度需达到4℃以上\n才能解锁视频通话哦\n对方每回复您一条消息可增加1℃"
        } else {
            "亲密度需达到4℃以上\n才能解锁语音通话哦\n对方每回复您一条消息可增加1℃"
        }
    }

}
