/*
 * Base class for dialog fragments anchored at the bottom of the screen that slide their content in
 * and out with view animations and report each phase to an optional SelectionListener. show() adds
 * the fragment, onCreateView inflates a shared frame and passes its content area to the subclass
 * through initContent, and onStart plays the enter animation, reporting 0 once it settles. The
 * back key, cancel and taps on the content frame all go through dismiss(), which runs the exit
 * animation, reports 1 and only then removes the fragment. Subclasses change the behaviour by
 * overriding the open hooks for gravity, animations, cancelability and status bar styling.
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
import app.click.ClickGuard
import display.DisplayUtils
import app.floatwindow.DialogShower
import app.cache.attachToView
import app.floatwindow.SelectionListener
import com.galleza.localmeet.R
import com.gyf.immersionbar.ImmersionBar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class BottomBaseDialog @JvmOverloads constructor(
        val act: FragmentActivity,
        var listener: SelectionListener? = null
) : DialogFragment(), DialogShower {

    /**
     * Content frame inside the inflated layout, assigned in onCreateView. animateShow and
     * animateDismiss need it set first, and hasParent checks whether it is.
     */
    lateinit var parent: FrameLayout
    /**
     * Set once the first enter sequence finishes. Later onStart calls then skip the enter
     * animation unless isAlwaysAnimate returns true.
     */
    var hidden = false

    /**
     * Set through setOnConfirmListener and run by dismiss() as soon as the exit begins, not when
     * the animation ends. It is empty by default.
     */
    private var dismissListener: () -> Unit = {}

    open fun createEnterAnimation(): Animation? = AnimationUtils.loadAnimation(act, R.anim.bottom_to_current)

    fun hasParent() = ::parent.isInitialized

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing == true
    }

    open fun dismissIfCancelable() {
        if (isDialogCancelable()) {
            dismiss()
        }
    }

    open fun markHidden() {
        hidden = true
    }

    /**
     * Does the actual removal. Allowing state loss lets it run from an animation callback after
     * the host has saved its state.
     */
    open fun finishDismiss() {
        super.dismissAllowingStateLoss()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun dismiss() {
        // With no dialog on screen there is nothing to animate, and the dismiss listener is not
        // run either.
        if (!isDialogShowing()) return

        // Unwraps one level of ContextWrapper to find the host Activity. A finishing or destroyed
        // Activity skips both the exit animation and finishDismiss, while a context that is not an
        // Activity always animates.
        val brforContext = context as? Activity ?: (context as ContextWrapper).baseContext
        if (brforContext is Activity) {
            brforContext.takeIf { !it.isFinishing }?.takeIf {
                if (Build.VERSION.SDK_INT >= 17) {
                    !it.isDestroyed
                } else {
                    true
                }
            }?.apply {
                animateDismiss()
            }
        } else {
            animateDismiss()
        }
        // Runs whichever branch was taken above, so the callback fires even when the removal was
        // skipped.
        getDismissListener()()
    }

    override fun setOnConfirmListener(callback: (() -> Unit)) {
        dismissListener = callback
    }

    /**
     * Reports 1 to the listener and then removes the fragment, either after the exit animation
     * ends or at once if there is no animation. The finally blocks make sure finishDismiss runs
     * even if the listener throws.
     */
    fun animateDismiss() {
        parent.clearAnimation()
        val anim = createExitAnimation()
        anim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                try {
                    listener?.let {
                        it.onSelected(1)
                    }
                } finally {
                    finishDismiss()
                }
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        if (anim == null) {
            try {
                listener?.let {
                    it.onSelected(1)
                }
            } finally {
                finishDismiss()
            }
        } else {
            parent.startAnimation(anim)
        }
    }

    open fun getGravity() = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL

    open fun createExitAnimation(): Animation? {
        return AnimationUtils.loadAnimation(act, R.anim.current_to_bottom)
    }

    open fun isOverlayAllowed() = true

    open fun isAlwaysAnimate() = false

    open fun isDialogCancelable() = true

    open fun isDismissOnTouchOutside() = true

    open fun getDismissListener(): () -> Unit {
        return dismissListener
    }

    open fun isStatusBarTransparent(): Boolean {
        return false
    }

    open fun isLightStatusBar(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.IkBottomSheetDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Cancel is redirected so that outside taps and cancel calls take the animated dismiss
        // path instead of closing the window immediately.
        val dialog = object : Dialog(act, theme) {
            override fun cancel() {
                this@BottomBaseDialog.dismiss()
            }
        }
        configureWindow(dialog)
        dialog.setCancelable(isDialogCancelable())
        // Cancelling on an outside touch follows isDialogCancelable, not isDismissOnTouchOutside.
        // The latter only controls the content frame click below.
        dialog.setCanceledOnTouchOutside(isDialogCancelable())
        // Back dismisses on key down and is always consumed; menu is consumed too.
        dialog.setOnKeyListener { _, keyCode, keyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (keyEvent.action == KeyEvent.ACTION_DOWN) {
                    dismissIfCancelable()
                }
                true
            } else {
                keyCode == KeyEvent.KEYCODE_MENU
            }
        }
        if (isOverlayAllowed() && !isLightStatusBar()) {
            // The window type is changed only for dialogs that allow overlays and do not use a
            // light status bar.
            dialog.window?.attributes?.type = 1999
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_bottom_base, container, false)
        parent = view.findViewById(R.id.content_layout)
        if (isDismissOnTouchOutside()) {
            // Taps on the content frame itself dismiss the dialog. Fast repeated taps are dropped,
            // and the launched job is tied to the clicked view through attachToView.
            parent.setOnClickListener {
                if (ClickGuard.isFastClick(it)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                job.attachToView(it)
            }
        }
        // parent is already assigned at this point, so subclasses can add children to it directly.
        initContent(parent)
        return view
    }

    override fun onStart() {
        super.onStart()
        // onStart can run again when the dialog comes back to the foreground. The hidden flag
        // makes those later runs report 0 again without replaying the animation.
        if (!act.isFinishing && !act.isDestroyed) {
            animateShow()
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun show() {
        // A fragment that is already added is not shown twice. The class name is used as the
        // fragment tag, and any exception from the transaction is discarded.
        if (isAdded) {
            return
        }

        if (!isDialogShowing() && !act.isFinishing && (Build.VERSION.SDK_INT < 17 || !act.isDestroyed)) {
            try {
                show(act.supportFragmentManager, javaClass.name)
            } catch (ignore: Exception) {
            }
        }
    }

    fun animateShow() {
        parent.clearAnimation()
        // Example: on the first onStart, hidden is false, so the enter animation plays. When it
        // ends, the listener receives 0 after a 100 ms delay and hidden becomes true. A second
        // onStart then reports 0 immediately with no animation.
        val anim = if (!isAlwaysAnimate() && hidden) {
            null
        } else {
            createEnterAnimation()
        }

        anim?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                parent.postDelayed({
                    try {
                        listener?.let {
                            it.onSelected(0)
                        }
                    } finally {
                        markHidden()
                    }
                }, 100)
            }

            override fun onAnimationRepeat(animation: Animation) {

            }
        })

        if (anim == null) {
            try {
                listener?.let {
                    it.onSelected(0)
                }
            } finally {
                markHidden()
            }
        } else {
            parent.startAnimation(anim)
        }
    }

    abstract fun initContent(content: FrameLayout)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBarHelper =  ImmersionBar.with(this)
        if (isStatusBarTransparent()){
            statusBarHelper.transparentStatusBar()
        }else{
            statusBarHelper.statusBarColor(R.color.base_background)
        }
        // A light status bar background gets dark icons and text.
        statusBarHelper.statusBarDarkFont(isLightStatusBar())
        statusBarHelper.keyboardEnable(true)
        statusBarHelper.init()
    }

    open fun configureWindow(dialog: Dialog) {
        val window = dialog.window ?: return
        window.decorView.setPadding(0, 0, 0, 0)
        val params = window.attributes
        params.gravity = getGravity()
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        val displayWidth = DisplayUtils.getScreenWidth(window.context)
        val displayHeight = DisplayUtils.getRealScreenHeight(window.context)
        // Width is the shorter side of the screen. For example, it is 1080 for both 1080x2340 in
        // portrait and 2340x1080 in landscape, so the sheet never stretches across a landscape
        // screen.
        params.width = if (displayWidth < displayHeight) displayWidth else displayHeight
        try {
            // If the assignment fails, the error is ignored and the window keeps its previous
            // attributes.
            window.attributes = params
        } catch (ignore: Exception) {
        }
    }

    // Fragment state is deliberately not saved.
    override fun onSaveInstanceState(outState: Bundle) {

    }

}
