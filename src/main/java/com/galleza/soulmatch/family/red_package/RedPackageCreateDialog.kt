/*
 * Runs a bottom dialog in which the user sets a total gold amount, a package count and a greeting
 * for a red package sent to one group. When the content is built, the dialog requests the group's
 * limits and overwrites the default limits with them. Watchers on the two number fields call
 * validateInputs, which recolours the fields, fades a tip in or out and enables or disables the
 * send button. Sending reads the fields again, posts them with groupId, and on success passes the
 * returned message to the callback and dismisses. The three tip flags are shared by showTip,
 * hideTip and TipFadeOutListener, so that an animation already running is not started again.
 */
package com.galleza.soulmatch.family.red_package

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.Editable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.StyleSpan
import android.view.MotionEvent
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import app.cache.attachToView
import app.family.http.RedPackApi
import app.family.http.ApiChatGroupSendRedPackConfigBean
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiChatGroupSendBean
import app.user.live.UserLiveDataHelper
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.log.Logger
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import com.galleza.soulmatch.R
import com.galleza.soulmatch.bean.GroupChatBean
import com.galleza.soulmatch.bean.GroupChatContent
import com.galleza.soulmatch.bean.GroupChatRedPackContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.family.http.RedPackageSendParam
import com.galleza.soulmatch.hideKeyboard
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.MessageChargeDialog
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import display.DisplayUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * groupId is used both for the limits request and as liveId in the send request, name appears in
 * bold in the title, and createSuccessCallback receives the GroupChatBean from a successful send.
 */
class RedPackageCreateDialog(
        fragmentActivity: FragmentActivity,
        private val groupId: Int,
        private val name: String,
        private val createSuccessCallback: (msg: GroupChatBean) -> Unit
) : BottomBaseDialog(fragmentActivity) {

    /**
     * tipShown records the state the tip is heading to, while the two fading flags mark a running
     * alpha animation so repeated validation calls do not restart it.
     */
    private var tipShown = false
    private var tipFadingIn = false
    private var tipFadingOut = false

    /**
     * These defaults stay in force until the limits request succeeds with non-null data, and they
     * remain if it fails.
     */
    private var maxGold = 500
    private var maxNum = 100
    private var leastSingleGold = 1
    private var mostSingleGold = 200

    /**
     * The title guideline is pushed down by the status bar height because isStatusBarTransparent
     * returns true. Limits are only read when a watcher calls validateInputs, so limits that
     * arrive from the request take effect at the next edit.
     */
    override fun initContent(parent: FrameLayout) {
        val ui: View = View.inflate(context, com.galleza.localmeet.R.layout.dialog_red_package_create, parent)
        val guideline: Guideline = ui.findViewById(R.id.titleGuideline)
        guideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))
        // 设置控件
        initWidget()
        // A failure or exception is only logged, and showLoading is false, so the dialog stays
        // usable with the default limits.
        requestWithLifecycle(RedPackApi::class.java, { suspendApi<ApiResult<ApiChatGroupSendRedPackConfigBean>> { c -> sendRedPackConfig(groupId, c) } }, success = { val result = this
            result.data?.let {
                maxGold = it.maxGolds
                maxNum = it.maxNum
                leastSingleGold = it.leastSingleGolds
                mostSingleGold = it.maxSingleGolds
            }
        }, fail = { Logger.error(buildLogMessage("get send redPackage config fail")) },
                onException = { Logger.error(buildLogMessage("get send redPackage config fail")) },
                showLoading = false)
    }

    override fun configureWindow(dialog: Dialog) {

    }

    override fun isLightStatusBar(): Boolean = false

    override fun isStatusBarTransparent(): Boolean = true

    /**
     * Returning false keeps a tap outside the sheet from closing the dialog and losing what was
     * typed.
     */
    override fun isDismissOnTouchOutside(): Boolean = false

    @SuppressLint("ClickableViewAccessibility")
    private fun initWidget() {
        val ui: FrameLayout = parent
        // 关闭按钮
        ui.findViewById<ImageView>(R.id.back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // ClickGuard drops rapid repeat taps, and the coroutine is attached to the button
                // view.
                if (ClickGuard.isFastClick(v)) return
                GlobalScope.launch(Dispatchers.Main) {
                    dismissIfCancelable()
                }.attachToView(v)
            }
        })
        // 滑动时收起键盘
        ui.findViewById<ScrollView>(R.id.redPackageCreateScrollView)
                .setOnTouchListener(KeyboardDismissTouchListener(ui, this))
        // 当前用户头像
        UserLiveDataHelper.observe(UserModelRepositoryGlue.getInstance().userModelLiveData(), this, UserAvatarObserver(ui))

        // For example, a name of "Fam" gives 发给「Fam」 with only Fam in bold.
        val builder: SpannableStringBuilder = SpannableStringBuilder("发给「")
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text appended after the name is not bold.
        builder.append(name, StyleSpan(Typeface.BOLD), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append("」")
        ui.findViewById<TextView>(R.id.redPackageCreateSendTitle).text = builder
        // 金币数量
        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum)
                .addTextChangedListener(GoldInputWatcher(ui, this))
        // 红包个数
        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
                .addTextChangedListener(NumInputWatcher(ui, this))
        // 红包祝福语
        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateContent)
                .addTextChangedListener(ContentLengthWatcher(ui))
        // 发送按钮
        ui.findViewById<TextView>(R.id.redPackageCreateSend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (ClickGuard.isFastClick(v)) return
                GlobalScope.launch(Dispatchers.Main) {
                    send()
                }.attachToView(v)
            }
        })

        // 填补底部空白
        ui.findViewById<Space>(R.id.redPackageBottomTipSpace).let {
            // The spacer fills whatever screen height is left after 575dp of content and the
            // status bar, with 15dp as the minimum. For example, a 640dp screen with a 24dp status
            // bar gives 41dp, while a 560dp screen gives a negative value that is raised to 15dp.
            var height = (DisplayUtils.getScreenHeight(ui.context)
                    - dpToPxInt(575)
                    - StatusBarUtil.getStatusBarHeight(ui.context))
            if (height < dpToPxInt(15)) {
                height = dpToPxInt(15)
            }
            it.layoutParams.height = height
        }

        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).requestFocus()
    }

    /**
     * A field that does not parse, including an empty or overflowing one, is sent as -1.
     * validateInputs only enables the button when both fields parse and every limit check passes.
     */
    private fun send() {
        var sendGoldNum: Int
        try {
            sendGoldNum = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum)
                    .text.toString().toInt()
        } catch (e: NumberFormatException) {
            sendGoldNum = -1
        }
        var sendNumNum: Int
        try {
            sendNumNum = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
                    .text.toString().toInt()
        } catch (e: NumberFormatException) {
            sendNumNum = -1
        }
        // A blank or whitespace-only greeting is replaced by the hint string, so a greeting is
        // always sent.
        val sendContent = parent.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).text.toString().let {
            if (it.isBlank()) {
                GlobalContext.getString(com.galleza.localmeet.R.string.family_red_package_content_hint)
            } else {
                it
            }
        }
        requestWithLifecycle(RedPackApi::class.java, {
            suspendApi<ApiResult<ApiChatGroupSendBean>> { c -> sendRedPack(
                    RedPackageSendParam(
                            liveId = groupId,
                            content = GroupChatContent().apply {
                                    // Only the greeting, total gold and count come from the input;
                                    // every other argument is a fixed zero or empty string.
                                    redPackContent = GroupChatRedPackContent(
                                            "", sendContent,
                                            sendGoldNum,
                                            sendNumNum, 0, 0, 0, 0, "", 0
                                    )
                            }
                    ), c
            ) }
        }, success = { val result = this
            result.data?.msg?.let {
                Logger.info(buildLogMessage("red package create success"))
                createSuccessCallback(it)
                dismiss()
            }
        }, fail = { val result = this
            if (result.code != 5005) {
                ToastUtil.show(result.message.takeIf { !it.isNullOrBlank() } ?: "发送红包失败")
            } else {
                MessageChargeDialog(requireActivity(), result.message ?: "").show()
            }
        })
    }

    /**
     * Bolds the gold field while it has text, revalidates, then shows the total in
     * redPackageCreateTotalGold. Text that does not parse is shown as 0 there, while
     * validateInputs treats the same text as -1.
     */
    class GoldInputWatcher(private val ui: View, private val dialog: RedPackageCreateDialog) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            ui.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum).let {
                val paint: TextPaint = it!!.paint
                paint.isFakeBoldText = !s.isBlank()
            }
            dialog.validateInputs(numChanged = false)
            ui.findViewById<TextView>(R.id.redPackageCreateTotalGold).let {
                var num: Int
                try {
                    num = s.toString().toInt()
                } catch (e: NumberFormatException) {
                    num = 0
                }
                it.text = "$num"
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * Runs validation before updating the bold style, and unlike the gold watcher it has no total
     * to mirror.
     */
    class NumInputWatcher(private val ui: View, private val dialog: RedPackageCreateDialog) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            dialog.validateInputs(numChanged = true)
            ui.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum).let {
                val paint: TextPaint = it!!.paint
                paint.isFakeBoldText = !s.isBlank()
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * Caps the greeting at 16 characters; for example, pasting 20 characters deletes the last 4
     * and shows a toast.
     */
    class ContentLengthWatcher(private val ui: View) : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            val length: Int = s.length
            if (length > 16) {
                // The listener is removed before s.delete, because the delete would otherwise call
                // afterTextChanged again on this watcher; it is added back afterwards.
                ui.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).removeTextChangedListener(this)
                ToastUtil.show("最多输入16个字符")
                s.delete(16, length)
                ui.findViewById<AppCompatEditText>(R.id.redPackageCreateContent).addTextChangedListener(this)
            }
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }
    }

    /**
     * On any down or move event over the scroll view, the keyboard is hidden for all three inputs.
     */
    class KeyboardDismissTouchListener(private val ui: View, private val dialog: RedPackageCreateDialog) : View.OnTouchListener {

        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                val context: Context = dialog.requireContext()
                hideKeyboard(context, listOf(
                        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateContent),
                        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateGoldNum),
                        ui.findViewById<AppCompatEditText>(R.id.redPackageCreateNumNum)
                ))
            }

            // Returning false leaves the event unconsumed so scrolling continues.
            return false
        }
    }

    /**
     * Ends a fade-out begun by hideTip.
     */
    class TipFadeOutListener(private val view: TextView, private val dialog: RedPackageCreateDialog) : Animation.AnimationListener {
        override fun onAnimationStart(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            dialog.tipFadingOut = false
            // If showTip ran during the fade-out, tipShown is true again, and the tip must stay
            // visible rather than be hidden.
            if (!dialog.tipShown) {
                view.visibility = View.INVISIBLE
            }
        }

        override fun onAnimationRepeat(animation: Animation) {
        }
    }

    /**
     * Shows the current user's portrait; a null wrapper or null user leaves the avatar unchanged.
     */
    class UserAvatarObserver(private val ui: View) : Observer<UserModelWrapper> {
        override fun onChanged(userModelWrapper: UserModelWrapper?) {
            userModelWrapper?.let {
                it.user?.let {
                    ui.findViewById<SafetySimpleDraweeView>(R.id.redPackageCreateAvatar).setImageURI(it.portrait)
                }
            }
        }
    }

    /**
     * The text is replaced on every call, so switching from one error to another while the tip is
     * showing only swaps its wording. A fade-in of 300ms starts only when the tip is hidden and
     * not already fading in. Because tipShown is set at once, a hideTip call made during the
     * fade-in can start the fade-out straight away.
     */
    private fun showTip(text: String) {
        val tipView: TextView = parent.findViewById<TextView>(R.id.redPackageCreateTip)
        tipView.text = text
        if (!tipShown && !tipFadingIn) {
            tipShown = true
            tipFadingIn = true
            tipFadingOut = false
            tipView.visibility = View.VISIBLE
            val animation: AlphaAnimation = AlphaAnimation(0f, 1f)
            animation.duration = 300L
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    tipFadingIn = false
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            tipView.startAnimation(animation)
        }
    }

    /**
     * Only acts when the tip is shown and not already fading out. The view is made invisible by
     * TipFadeOutListener after the 300ms fade, not here.
     */
    private fun hideTip() {
        val tipView: TextView = parent.findViewById<TextView>(R.id.redPackageCreateTip)
        if (tipShown && !tipFadingOut) {
            tipShown = false
            tipFadingOut = true
            tipFadingIn = false
            val animation: AlphaAnimation = AlphaAnimation(1f, 0f)
            animation.duration = 300L
            animation.setAnimationListener(RedPackageCreateDialog.TipFadeOutListener(tipView, this))
            tipView.startAnimation(animation)
        }
    }

    /**
     * Gives each view the normal text colour from resources, undoing showErrorState.
     */
    private fun setNormalColor(vararg views: TextView) {
        views.forEach {
            it.setTextColor(GlobalContext.getResources().getColor(com.galleza.localmeet.R.color.soul_match_fort_color_333))
        }
    }

    /**
     * Turns each view red and disables the send button. Only the success path of validateInputs
     * enables the button again.
     */
    private fun showErrorState(vararg views: TextView) {
        views.forEach {
            it.setTextColor(Color.parseColor("#EE5345"))
        }
        view!!.findViewById<TextView>(R.id.redPackageCreateSend).let {
            it.isEnabled = false
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its tip and returns. With the
     * defaults, a count of 101 fails the count check, a gold of 600 fails the total check, gold 50
     * with count 100 fails because 50 is less than 1×100, and gold 500 with count 2 fails because
     * 500 is more than 200×2. A field that does not parse becomes -1, which passes the first two
     * checks and skips both per-package checks.
     */
    private fun validateInputs(numChanged: Boolean) {
        val goldNumView: AppCompatEditText = parent.findViewById(R.id.redPackageCreateGoldNum)
        val goldUnit: TextView = parent.findViewById(R.id.redPackageCreateGoldUnit)
        val numUnit: TextView = parent.findViewById(R.id.redPackageCreateNumUnit)
        val numView: AppCompatEditText = parent.findViewById(R.id.redPackageCreateNumNum)
        val goldNum: Int = try {
            goldNumView.text.toString().toInt()
        } catch (ignore: NumberFormatException) {
            -1
        }
        val num: Int = try {
            numView.text.toString().toInt()
        } catch (ignore: NumberFormatException) {
            -1
        }

        // Colours are reset before the error checks, so a field this edit brought back within its
        // limit loses its red before a remaining error colours other fields.
        if (num <= maxNum) {
            setNormalColor(numView, numUnit)
        }
        if (goldNum <= maxGold) {
            setNormalColor(goldNumView, goldUnit)
        }

        // The count error is raised whichever field changed, before the total check.
        if (num > maxNum) {
            showTip(GlobalContext.getString(com.galleza.localmeet.R.string.family_red_package_tips_num, maxNum))
            showErrorState(numView, numUnit)
            return
        }

        if (goldNum > maxGold) {
            showTip(GlobalContext.getString(com.galleza.localmeet.R.string.family_red_package_tips_total, maxGold))
            showErrorState(goldNumView, goldUnit)
            return
        }
        // Each package must be able to get at least leastSingleGold, so the total has to be at
        // least that much times the count.
        if (goldNum != -1 && num != -1 && goldNum < leastSingleGold * num) {
            showTip(GlobalContext.getString(com.galleza.localmeet.R.string.family_red_package_tips_single_less, leastSingleGold))
            showErrorState(goldNumView, goldUnit, numUnit, numView)
            return
        }
        if (goldNum != -1 && num != -1 && goldNum > mostSingleGold * num) {
            showTip(GlobalContext.getString(com.galleza.localmeet.R.string.family_red_package_tips_single_most, mostSingleGold))
            showErrorState(goldNumView, goldUnit, numUnit, numView)
            return
        }
        // All checks passed, so the tip fades out and the button is enabled only when both fields
        // parsed.
        hideTip()
        parent.findViewById<TextView>(R.id.redPackageCreateSend).let {
            it.isEnabled = goldNum != -1 && num != -1
        }
    }
}
