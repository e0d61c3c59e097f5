/*
 * Shows a full-window overlay in which a gift image rises from the bottom of the screen, grows and
 * shrinks back, and then closes itself. initContent builds the view and starts the sequence in a
 * main-thread coroutine. The AnimatorSet's end listener runs the optional callback and then
 * dismisses the dialog, so the animator timings alone set how long it stays open. configureWindow
 * sizes the window to the screen, and the companion puts the dialog into DialogQueueManager
 * instead of showing it directly.
 */
package com.galleza.soulmatch.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import app.floatwindow.QueueDialogBean
import display.DisplayUtils
import com.galleza.localmeet.R
import com.galleza.soulmatch.DialogQueueManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GiftAnimDialog(
    activity: FragmentActivity,
    private val image: String = "",
    private val dismissCallback: (() -> Unit)? = null
) : BottomBaseDialog(activity) {
    override fun createEnterAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    override fun createExitAnimation(): Animation =
        AnimationUtils.loadAnimation(context, R.anim.no_anim)

    /**
     * Outside touches do not close the dialog; the animation's end listener is what dismisses it.
     */
    override fun isDismissOnTouchOutside(): Boolean = false

    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_gift_anim, parent)
        val giftAnimImage = parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage)
        // With a URL, the image is hidden until the coroutine below reveals it after a 300 ms
        // wait. With a blank string, the layout's own image stays visible and the wait is skipped.
        if (image.isNotBlank()) {
            giftAnimImage.visibility = View.INVISIBLE
            giftAnimImage.setImageURI(image)
        }

        parent.setBackgroundColor(parent.resources.getColor(R.color.inke_color_black_tran_30))

        val image = parent.findViewById<SafetySimpleDraweeView>(R.id.giftAnimImage)
        // Starting at 0.7 matches the first value of scaleXF and scaleYF, so the image does not
        // jump in size when the growth begins.
        image.scaleX = 0.7f
        image.scaleY = 0.7f

        // Using the full screen height as the start offset puts the image below the visible area.
        // transF and transS each cover half the distance in 300 ms, for example 2400 px to 1200 px
        // and then to 0.
        val offset = DisplayUtils.getScreenHeight(parent.context).toFloat()
        val slideDuration = 300L
        val transF = ObjectAnimator.ofFloat(image, "translationY", offset, offset / 2f).apply {
            duration = slideDuration
        }
        val transS = ObjectAnimator.ofFloat(image, "translationY", offset / 2f, 0f).apply {
            duration = slideDuration
        }
        val scaleDuration = 600L
        val scaleXF = ObjectAnimator.ofFloat(image, "scaleX", 0.7f, 1f).apply {
            duration = scaleDuration
        }
        val scaleYF = ObjectAnimator.ofFloat(image, "scaleY", 0.7f, 1f).apply {
            duration = scaleDuration
        }
        val scaleXS = ObjectAnimator.ofFloat(image, "scaleX", 1f, 0.7f).apply {
            duration = scaleDuration
        }
        val scaleYS = ObjectAnimator.ofFloat(image, "scaleY", 1f, 0.7f).apply {
            duration = scaleDuration
        }

        MainScope().launch {
            if (this@GiftAnimDialog.image.isNotBlank()) {
                // give the image a moment to load before showing it
                delay(300)
                giftAnimImage.visibility = View.VISIBLE
            }
            AnimatorSet().apply {
                // slide to half height, grow and shrink back, then slide to the top
                play(transF)
                // The timeline runs transF from 0 to 300 ms, the scale-up from 300 to 900, the
                // scale-down from 900 to 1500 and transS from 1500 to 1800. The set therefore ends
                // about 1800 ms after it starts, plus the 300 ms wait when an image URL is given.
                play(transS).after(300 + 1200)
                play(scaleXF).with(scaleYF).after(300)
                play(scaleXS).with(scaleYS).after(900)

                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator?) {

                    }

                    // This runs once transS, the last animator, finishes. The callback fires
                    // before dismiss(), and the queued path from push2DialogQueue passes no
                    // callback.
                    override fun onAnimationEnd(animation: Animator?) {
                        dismissCallback?.invoke()
                        dismiss()
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationRepeat(animation: Animator?) {

                    }
                })
                start()
            }
        }
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun configureWindow(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            window.decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val attributes = window.attributes
            // The window is anchored top-centre with no padding and no dim, so the translucent
            // parent background is the only shading.
            attributes.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            val w = DisplayUtils.getScreenWidth(window.context)
            val h = DisplayUtils.getRealScreenHeight(window.context)
            attributes.let {
                // Width takes the shorter and height the longer of the two measured sides, so 2400
                // x 1080 still gives 1080 wide and 2400 tall; this replaces the MATCH_PARENT
                // height set above.
                it.width = if (w < h) w else h
                it.height = if (w < h) h else w
            }
            window.attributes = attributes
        }
    }

    companion object {
        /**
         * The factory runs later with the top activity and returns an already completed
         * CompletableDeferred that holds the dialog. The priority is handed to QueueDialogBean
         * unchanged.
         */
        fun push2DialogQueue(image: String, priority: Int) {
            DialogQueueManager.enqueue(QueueDialogBean(priority) { topActivity, _ ->
                CompletableDeferred(GiftAnimDialog(topActivity, image))
            })
        }
    }
}
