/*
 * Fills the content of a base dialog shown after a sign-in succeeds. initContent inflates a layout
 * into the container the base class supplies, writes the reward from the SignStatus in a
 * highlighted color, and writes the running day total on a second line. The other overrides
 * configure the base dialog: both enter and exit load R.anim.no_anim, it reports itself as not
 * cancelable and not dismissed by outside touches, it asks for a transparent status bar and
 * centers horizontally. That leaves the close icon as the way out that this code provides.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.localmeet.R
import com.galleza.soulmatch.http.SignStatus
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SignInSuccessDialog(
    activity: FragmentActivity,
    private val signStatus: SignStatus,
    private val totalDays: Int
) : BottomBaseDialog(activity) {

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    @SuppressLint("SetTextI18n")
    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_sign_in_success, parent)
        parent.findViewById<ImageView>(R.id.close).setOnClickListener { view ->
            // Ignore repeated taps; the dismiss runs on the main thread and is bound to the view
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) { dismiss() }
            job.attachToView(view)
        }
        val signInContent = parent.findViewById<TextView>(R.id.signInContent)
        // Count and title are joined with no separator, so count 5 and title "coins" append
        // "5coins", and only that appended part gets the color. EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge of the span from taking the color.
        val span = SpannableStringBuilder("您已成功签到 获得").append(
            "${signStatus.count}${signStatus.title}",
            ForegroundColorSpan(Color.parseColor("#DB8CFD")),
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        signInContent.text = span
        val signInContent2 = parent.findViewById<TextView>(R.id.signInContent2)
        // totalDays is written as-is, with no check for zero or negative values.
        signInContent2.text = "已经累计签到${totalDays}天"
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }

    override fun getGravity(): Int {
        return Gravity.CENTER_HORIZONTAL
    }

    /**
     * Only delegates to the base class and adds no cleanup.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
