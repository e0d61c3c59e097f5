/*
 * A DialogFragment base that shows a sheet from the bottom of the screen inside the given
 * activity, while subclasses fill the content frame through setupContent. show() adds the fragment
 * under its class name after checking the activity is alive, then onStart runs the enter animation
 * and onShown records that the sheet has appeared. dismiss(), back presses, cancel and taps on the
 * frame all lead to hideWithAnimation, which reports 1 to the callback and then removes the
 * fragment with state loss allowed. The callback gets 0 after the sheet appears, and the shown
 * flag limits the enter animation to the first start unless shouldAlwaysAnimate says otherwise.
 */
package com.galleza.soulmatch.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.galleza.localmeet.R

import app.floatwindow.DialogShower
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.click.ClickGuard
import display.DisplayUtils
import app.common.lib.util.display.statusbar.StatusBarHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 从底部弹出的弹窗基类，内容由子类填充到 [parent] 中
 */
abstract class BottomCustomBaseDialog(
    val act: FragmentActivity, var callback: SelectionListener? = null
) : DialogFragment(), DialogShower {

    /**
     * Assigned in onCreateView, so hideWithAnimation and showWithAnimation throw
     * UninitializedPropertyAccessException if called before the view exists.
     */
    lateinit var parent: FrameLayout
    /**
     * Set only by onShown; once true, later onStart calls skip the enter animation and report 0 at
     * once.
     */
    private var shown: Boolean = false
    val isDialogShowing: Boolean get() = dialog?.isShowing == true

    /**
     * No-op by default; dismiss() calls it whenever the dialog was showing, even when the host
     * activity is finishing and nothing is hidden.
     */
    private var dismissLis: () -> Unit = {}

    override fun setOnConfirmListener(listener: () -> Unit) {
        dismissLis = listener
    }

    open fun dismissListener(): () -> Unit = dismissLis

    abstract fun setupContent(content: FrameLayout)

    open fun isOverlayWindow() = true

    open fun isOverlayDisabled() = true

    @SuppressLint("ObsoleteSdkInt")
    override fun dismiss() {
        if (!isDialogShowing) return
        // Resolves the host activity from context or its ContextWrapper base; the hide step is
        // skipped if that activity is finishing or destroyed, but the listener below still runs.
        val baseContext = context as? Activity ?: (context as ContextWrapper).baseContext
        if (baseContext is Activity) {
            if (!baseContext.isFinishing) {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                        if (!baseContext.isDestroyed) {
                            hideWithAnimation()
                        }
                    }
                    else -> hideWithAnimation()
                }
            }
        } else {
            hideWithAnimation()
        }
        dismissListener().invoke()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun show() {
        // isAdded stops the same instance from being added twice; any exception from show(), such
        // as one thrown after state was saved, is swallowed, so the call just does nothing.
        if (isAdded) return
        if (isDialogShowing) return
        if (act.isFinishing) return
        when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                if (!act.isDestroyed) {
                    try {
                        show(act.supportFragmentManager, javaClass.name)
                    } catch (e: Exception) {
                    }
                }
            }
            else -> {
                try {
                    show(act.supportFragmentManager, javaClass.name)
                } catch (e: Exception) {
                }
            }
        }
    }


    /**
     * onSelected(1) sits in try with dismissSafely in finally, so the fragment is removed even if
     * the callback throws; this happens when the exit animation ends, or at once if
     * createExitAnimation returns null.
     */
    fun hideWithAnimation() {
        // Stops any animation still running on the frame before the new one starts.
        parent.clearAnimation()
        val anim = createExitAnimation()
        if (anim != null) {
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {

                }

                override fun onAnimationEnd(animation: Animation?) {
                    try {
                        callback?.onSelected(1)
                    } finally {
                        dismissSafely()
                    }
                }

                override fun onAnimationRepeat(animation: Animation?) {

                }
            })
            parent.startAnimation(anim)
        } else {
            try {
                callback?.onSelected(1)
            } finally {
                dismissSafely()
            }
        }
    }

    open fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.current_to_bottom)
    }

    fun showWithAnimation() {
        parent.clearAnimation()
        // First start: shown is false, so the enter animation plays; on a later onStart, such as a
        // return from the background, anim is null and 0 is reported without animation.
        val anim = if (shouldAlwaysAnimate() || !shown) createEnterAnimation() else null
        if (anim != null) {
            anim.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // Waits 100 ms after the animation ends before reporting 0 and setting shown.
                    parent.postDelayed({
                        try {
                            callback?.onSelected(0)
                        } finally {
                            onShown()
                        }
                    }, 100.toLong())
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }

            })
            parent.startAnimation(anim)
        } else {
            try {
                callback?.onSelected(0)
            } finally {
                onShown()
            }
        }
    }

    open fun createEnterAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.bottom_to_current)
    }

    open fun onShown() {
        shown = true
    }

    /**
     * Skips the superclass call, so this fragment writes nothing into outState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    open fun shouldAlwaysAnimate() = false

    open fun canCancel() = true

    /**
     * dismissAllowingStateLoss lets removal go ahead even after the activity has saved its state.
     */
    open fun dismissSafely() {
        super.dismissAllowingStateLoss()
    }

    open fun dismissOnBack() {
        if (canCancel()) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.IkBottomSheetDialogCustom)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // cancel() is routed to the fragment's dismiss, so outside touches and cancel calls play
        // the exit animation and fire the listener instead of closing the window at once.
        val dialog = object : Dialog(act, theme) {
            override fun cancel() { this@BottomCustomBaseDialog.dismiss() }
        }//use custom theme here
        applyWindowLayout(dialog)
        dialog.setCancelable(canCancel())
        dialog.setCanceledOnTouchOutside(canCancel())
        // Back is consumed on both down and up but acts only on ACTION_DOWN, so one press
        // dismisses once; menu is swallowed and other keys pass through.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    dismissOnBack()
                }
                return@setOnKeyListener true
            }
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // With the default hooks both return true, so the window type is left unchanged.
        if (isOverlayWindow() && !isOverlayDisabled()) {
            dialog.window?.attributes?.type = WindowManager.LayoutParams.LAST_SUB_WINDOW
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_base, container, false)
        parent = view.findViewById(R.id.content_layout) as FrameLayout
        // Taps on the content frame itself dismiss the sheet; ClickGuard drops rapid repeat taps,
        // and the launched dismiss job is tied to the tapped view.
        if (isDismissOnTouchOutside()) {
            parent.setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                // 关闭任务与点击的 View 绑定
                GlobalScope.launch(Dispatchers.Main) { dismiss() }.attachToView(v)
            }
        }
        // Runs after parent is assigned, so subclasses can add children to it.
        setupContent(parent)
        return view
    }

    open fun isDismissOnTouchOutside() = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start of the fragment, not only the first, while the activity is still
        // alive.
        if (!act.isFinishing && !act.isDestroyed) {
            showWithAnimation()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        StatusBarHelper.with(this).apply {
            if (isStatusBarTransparent()) {
                setStatusBarTransparent(true)
            } else {
                setStatusBarColor(R.color.base_background)
            }
            // With the default isOverlayDisabled of true, a light status bar is not requested.
            setLightStatusBar(!isOverlayDisabled())
            setFitsSystemWindows(true)
            apply()
        }
    }

    open fun isStatusBarTransparent() = false

    /**
     * Clears the decor padding, wraps the height, and sets the width to the smaller of screen
     * width and real screen height; for example, a 1080 wide, 2400 high portrait screen gives
     * 1080, and a 2400 by 1080 landscape screen also gives 1080. Exceptions from assigning the
     * attributes are swallowed.
     */
    open fun applyWindowLayout(dialog: Dialog) {
        dialog.window?.apply {
            decorView.setPadding(0, 0, 0, 0)
            val params = attributes.apply {
                gravity = getGravity()
                height = WindowManager.LayoutParams.WRAP_CONTENT
                val displayWidth = DisplayUtils.getScreenWidth(context)
                val realHeight = DisplayUtils.getRealScreenHeight(context)
                width = if (realHeight <= displayWidth) {
                    realHeight
                } else {
                    displayWidth
                }
            }
            try {
                attributes = params
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Read by applyWindowLayout for the window gravity; subclasses override it to place the sheet
     * elsewhere.
     */
    open fun getGravity() = Gravity.BOTTOM or Gravity.CENTER
}
