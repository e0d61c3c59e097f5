/*
 * Shows a seven-slot daily sign-in dialog built from an ApiCommonSignStatusBean and lets the user
 * sign in for today. initContent inflates the layout, wires the close and confirm buttons, then
 * calls bindSignStatus, which wraps each of the first seven setting entries in a SignInDayItem and
 * stores them in dayViews. The confirm handler sends the sign request through reqSupervisorScope;
 * on success it shows SignInSuccessDialog, updates the running total and animates the slot at
 * index count, so dayViews must already be filled by then. The bean's count is treated as the
 * number of days already claimed.
 */
package com.galleza.soulmatch

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.http.api.SignApi
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import com.galleza.soulmatch.component.SignInManager
import com.galleza.soulmatch.http.ApiCommonSignStatusBean
import com.galleza.soulmatch.http.SignStatus
import com.galleza.soulmatch.http.ApiCommonSignBean
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * onConfirm may be null; it is invoked only from the close button, just before the dialog
 * dismisses itself.
 */
class SignInDialog(
    activity: FragmentActivity,
    private val signStatusData: ApiCommonSignStatusBean,
    private val onConfirm: (() -> Unit)?
) : BottomBaseDialog(activity) {

    /**
     * Binds one day slot view to its SignStatus; claimed is fixed at construction and picks the
     * label and the number-badge color, while markAsSigned later overrides both.
     */
    @SuppressLint("SetTextI18n")
    private class SignInDayItem(
        val itemView: View,
        val status: SignStatus,
        private val claimed: Boolean
    ) {
        init {
            itemView.findViewById<SafetySimpleDraweeView>(R.id.signInDayImage).setImageURI(status.img)
            // A claimed slot shows only a fixed colored label; an unclaimed one shows the status
            // title followed by a colored " + count" suffix, so a count of 5 ends in " + 5".
            itemView.findViewById<TextView>(R.id.signInContent).text = if (claimed) {
                SpannableStringBuilder()
                    .append(
                        "已领取",
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            } else {
                SpannableStringBuilder(status.title)
                    .append(
                        " + ${status.count}",
                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
            }
        }

        /**
         * Passing true gives the slot the not-yet-signed highlight; false restores the plain
         * background.
         */
        fun setTodayBackground(todayHasNotSigned: Boolean) {
            itemView.setBackgroundResource(
                if (todayHasNotSigned) {
                    com.galleza.localmeet.R.mipmap.icon_sign_in_today_has_not_sign_bg
                } else {
                    com.galleza.localmeet.R.mipmap.icon_sign_in_bg
                }
            )
        }

        /**
         * Shows the 1-based day number; the badge takes one color for claimed slots and another
         * for unclaimed ones, and the claimed color matches the one markAsSigned sets.
         */
        fun setDayNumber(day: Int) {
            itemView.findViewById<TextView>(R.id.signInDayText).text = "$day"
            itemView.findViewById<TextView>(R.id.signInDayText).setBackgroundColor(
                Color.parseColor(
                    if (claimed) {
                        "#FCCB24"
                    } else {
                        "#DB8CFD"
                    }
                )
            )
        }

        /**
         * Puts the slot into the signed-today state: signed background, claimed badge color, title
         * and count in white, plus looping animations that this class never stops.
         */
        fun markAsSigned() {
            itemView.setBackgroundResource(com.galleza.localmeet.R.mipmap.icon_sign_in_today_has_sign_bg)

            itemView.findViewById<TextView>(R.id.signInDayText).setBackgroundColor(
                Color.parseColor("#FCCB24")
            )

            itemView.findViewById<TextView>(R.id.signInContent).text = SpannableStringBuilder()
                .append(
                    "${status.title} + ${status.count}",
                    ForegroundColorSpan(Color.parseColor("#FFFFFF")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            // The glow image spins around its own center once every 1500 ms, forever, with linear
            // timing so the speed stays even.
            itemView.findViewById<ImageView>(R.id.signInDayRotateImage).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.signInDayRotateImage)
                .startAnimation(
                    RotateAnimation(
                        0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f
                    ).apply {
                        interpolator = LinearInterpolator()
                        duration = 1500
                        repeatCount = Animation.INFINITE
                    }
                )
            // Two stars fade 0 to 1 to 0 on endless loops with different delays (250 and 750 ms)
            // and periods (2250 and 1500 ms), so they twinkle out of step.
            itemView.findViewById<ImageView>(R.id.signInStar1).visibility = View.VISIBLE
            ObjectAnimator.ofFloat(
                itemView.findViewById<ImageView>(R.id.signInStar1),
                "alpha", 0f, 1f, 0f
            ).apply {
                startDelay = 250
                interpolator = LinearInterpolator()
                duration = 2250
                repeatCount = ObjectAnimator.INFINITE
            }.start()
            itemView.findViewById<ImageView>(R.id.signInStar2).visibility = View.VISIBLE
            ObjectAnimator.ofFloat(
                itemView.findViewById<ImageView>(R.id.signInStar2),
                "alpha", 0f, 1f, 0f
            ).apply {
                startDelay = 750
                interpolator = LinearInterpolator()
                duration = 1500
                repeatCount = ObjectAnimator.INFINITE
            }.start()
        }
    }

    /**
     * Lazy so the seven slot lookups happen on first use in bindSignStatus, after initContent has
     * inflated the layout; resolving them earlier would not find the slots.
     */
    private val dayList by lazy {
        listOf<View>(
            parent.findViewById(R.id.signInDay1),
            parent.findViewById(R.id.signInDay2),
            parent.findViewById(R.id.signInDay3),
            parent.findViewById(R.id.signInDay4),
            parent.findViewById(R.id.signInDay5),
            parent.findViewById(R.id.signInDay6),
            parent.findViewById(R.id.signInDay7),
        )
    }

    /**
     * Filled once by bindSignStatus in setting order, so index i holds day i + 1; the sign success
     * handler indexes it by count.
     */
    private val dayViews = arrayListOf<SignInDayItem>()

    override fun getGravity(): Int {
        return 1
    }

    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    /**
     * Order matters: the layout is inflated into parent first, then the click handlers are
     * attached, and bindSignStatus runs last because it reads views from the inflated layout.
     */
    override fun initContent(parent: FrameLayout) {
        LayoutInflater.from(parent.context).inflate(
            com.galleza.localmeet.R.layout.dialog_sign_in,
            parent
        )
        // The dialog is neither cancelable nor dismissed by outside touches, so this handler is
        // the exit path shown here; it runs onConfirm and then dismisses on the main thread, and
        // taps ClickGuard flags as fast are dropped.
        parent.findViewById<ImageView>(R.id.close)
            .setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    onConfirm?.invoke()
                    dismiss()
                }.attachToView(it)
            }
        // Fast repeat taps are dropped by ClickGuard; the request runs in a coroutine launched on
        // the main thread and passed to attachToView.
        parent.findViewById<TextView>(R.id.signInConfirm).setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                this@SignInDialog.reqSupervisorScope(
                    serviceClazz = SignApi::class.java,
                    reqAction = {
                        suspendApi<ApiResult<ApiCommonSignBean>> { sign(it) }
                    },
                    success = {
                        if (!act.isFinishing && !act.isDestroyed) {
                            // Runs only while the activity is neither finishing nor destroyed,
                            // whereas SignInManager.recordTodaySign below is outside that check
                            // and runs either way. The success dialog gets the setting entry at
                            // index count and a total of count + 1; with count 2 it shows entry 2
                            // and 3 days.
                            SignInSuccessDialog(
                                activity = act,
                                signStatus = signStatusData.setting[signStatusData.count],
                                totalDays = signStatusData.count + 1
                            ).show()
                            // Disabling confirm leaves the dialog in the same state bindSignStatus
                            // would draw for an already-signed day.
                            requireView().findViewById<TextView>(R.id.signInConfirm).isEnabled = false
                            // signStatusData is not updated here, so the new total is derived as
                            // count + 1 instead of reading count again.
                            parent.findViewById<TextView>(R.id.signInText).text =
                                SpannableStringBuilder()
                                    .append("已累计签到 ")
                                    .append(
                                        "${signStatusData.count + 1}",
                                        ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                    )
                                    .append(" 天")
                            // Slot count is the one bindSignStatus highlighted as today's unsigned
                            // slot; marking it shows the new claim without rebinding every slot.
                            dayViews[signStatusData.count].markAsSigned()
                        }
                        SignInManager.recordTodaySign()
                    }, fail = {
                        ToastUtil.show("签到失败，请再试试吧")
                    }
                )
            }.attachToView(it)
        }
        bindSignStatus()
    }

    /**
     * Enter and exit both load the same no_anim resource in place of any other dialog animation.
     */
    override fun createEnterAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(context, com.galleza.localmeet.R.anim.no_anim)
    }

    override fun isDialogCancelable(): Boolean {
        return false
    }

    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Draws the state held in signStatusData: the total label shows count, slots below count are
     * claimed, and confirm is enabled only while todaySign() is false.
     */
    @SuppressLint("SetTextI18n")
    private fun bindSignStatus() {
        val count = signStatusData.count
        val signed = signStatusData.todaySign()
        parent.findViewById<TextView>(R.id.signInText).text =
            SpannableStringBuilder()
                .append("已累计签到 ")
                .append(
                    "$count",
                    ForegroundColorSpan(Color.parseColor("#DB8CFD")),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                .append(" 天")
        // Only the first dayList.size entries get a slot; returning from the lambda skips just
        // that entry, so extra settings are ignored without breaking off the loop.
        signStatusData.setting.forEachIndexed { index, signStatus ->
            if (index <= dayList.size - 1) {
                dayViews += SignInDayItem(
                    dayList[index],
                    signStatus,
                    index < count
                ).also {
                    // With count 3: if today is already signed, slot index 2 (day 3) is animated
                    // as today's claim; if not, slot index 3 (day 4) gets the not-signed
                    // highlight, and every other slot gets the plain background.
                    if (signed && index == count - 1) {
                        it.markAsSigned()
                    } else {
                        it.setTodayBackground(!signed && index == count)
                    }
                    it.setDayNumber(index + 1)
                }
            } else {
                return@forEachIndexed
            }
        }
        parent.findViewById<TextView>(R.id.signInConfirm).isEnabled = !signStatusData.todaySign()
    }
}
