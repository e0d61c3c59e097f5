/*
 * Shows a centered dialog listing free message and free voice-call counts, and lets its action
 * button close it. The counts come in through the constructor and are rendered once in
 * initContent. Each count is appended as a colored number after a fixed label. Enter and exit both
 * load the same no-animation resource.
 */
package unnamed

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.localmeet.R
import com.galleza.soulmatch.R as SoulmatchR
import com.galleza.soulmatch.view.BottomBaseDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 新手礼包弹框
 *
 * @param activity 上下文对象
 * @param freeMsgCount [Int]免费消息数量
 * @param freeVoiceCount [Int]免费语音通话数量
 */
class NewUserPackageDialog(activity: FragmentActivity, private val freeMsgCount: Int, private val freeVoiceCount: Int) : BottomBaseDialog(activity) {

    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }

    /**
     * Views are looked up on parent after inflation, so the layout must define txtFreeMsgCount,
     * txtFreeVoiceCount and txtAction, or findViewById returns null and the assignments fail.
     */
    override fun initContent(parent: FrameLayout) {
        View.inflate(context, R.layout.dialog_new_user_package, parent)
        // Each count gets its own spannable so the color covers only the digits, not the label;
        // for example, freeMsgCount 3 yields the label followed by a colored "3".
        val msgCountSpan = SpannableString("$freeMsgCount")
        // The span runs from 0 to the digit length; with INCLUSIVE_EXCLUSIVE, text inserted at the
        // start would take the color but text appended after would not.
        msgCountSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF7982")), 0, msgCountSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        parent.findViewById<TextView>(SoulmatchR.id.txtFreeMsgCount).text = SpannableStringBuilder("免费消息*").append(msgCountSpan)
        val voiceCountSpan = SpannableString("$freeVoiceCount")
        voiceCountSpan.setSpan(ForegroundColorSpan(Color.parseColor("#FF7982")), 0, voiceCountSpan.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        parent.findViewById<TextView>(SoulmatchR.id.txtFreeVoiceCount).text = SpannableStringBuilder("免费语音通话*").append(voiceCountSpan)
        parent.findViewById<TextView>(SoulmatchR.id.txtAction).setOnClickListener { view ->
            // Ignore repeated clicks in quick succession
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            // dismiss() is called from a coroutine on the main dispatcher, not directly inside the
            // listener.
            val job = GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }
            // Tie the job's lifetime to the clicked view
            job.attachToView(view)
        }
    }

    override fun getGravity() = Gravity.CENTER

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, R.anim.no_anim)
    }
}
