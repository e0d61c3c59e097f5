/*
 * Base for centred dialog fragments: the subclass supplies its content through inflateContent,
 * which is placed into the content_layout frame built in onCreateView, then onStart plays the show
 * animation and dismiss plays the exit animation before removing the fragment. The callback gets
 * onSelected(0) after a show finishes and onSelected(1) after a dismiss finishes, each followed by
 * its hook in a finally block, so the hook runs even if the callback throws. Subclasses change
 * behaviour through the open flags and animation factories. parent must be set by onCreateView
 * before either animation method runs, since both use it first.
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

import app.floatwindow.DialogShower
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.click.ClickGuard
import display.DisplayUtils
import com.galleza.localmeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class CenterBaseDialog(act: FragmentActivity,
                                var callback: SelectionListener? = null) : androidx.fragment.app.DialogFragment(), DialogShower {
    private val activity: FragmentActivity = act
    /**
     * Reports false while no Dialog exists yet, so show and dismiss can call it before
     * onCreateDialog has run.
     */
    fun isShowing() = dialog?.isShowing ?: false
    private var dismissListener: () -> Unit = {}
    lateinit var parent: FrameLayout
    /**
     * Set when the first show finishes; later onStart calls then skip the entrance animation
     * unless shouldAlwaysAnimate returns true.
     */
    var animationDone = false
    open fun handleBack() {
        if (allowsDismiss()) dismiss()
    }

    open fun allowsDismiss(): Boolean = true

    open fun isWindowOverlay(): Boolean = true

    open fun onShowAnimationEnd() {
        animationDone = true
    }

    /**
     * Removes the fragment without the state check, so it can run from an animation callback after
     * the activity has saved its state.
     */
    open fun finishDismiss() {
        super.dismissAllowingStateLoss()
    }

    @SuppressLint("ObsoleteSdkInt")
    override fun dismiss() {
        if (!isShowing()) {
            return
        }
        val contextWrapper: ContextWrapper = context as ContextWrapper
        val baseActivity = context as? Activity ?: contextWrapper.baseContext
        // When the activity is finishing or destroyed, no animation or removal runs here, but the
        // dismiss listener below is still called.
        if (baseActivity is Activity) {
            if (!baseActivity.isFinishing) {
                // isDestroyed needs API 17, so older versions only check isFinishing.
                if (Build.VERSION.SDK_INT < 17 || !baseActivity.isDestroyed) {
                    dismissWithAnimation()
                }
            }
        } else {
            dismissWithAnimation()
        }
        // With an exit animation this runs before onSelected(1) and before the fragment is
        // removed; with no animation it runs after both.
        getDismissListener().invoke()
    }

    override fun setOnConfirmListener(listener: () -> Unit) {
        dismissListener = listener
    }

    /**
     * clearAnimation stops any running show animation first. A null result from
     * createDismissAnimation removes the dialog at once.
     */
    fun dismissWithAnimation() {
        parent.clearAnimation()
        val animation: Animation? = createDismissAnimation()
        if (animation != null) {
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    try {
                        callback?.onSelected(1)
                    } finally {
                        finishDismiss()
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })
            parent.startAnimation(animation)
        } else {
            try {
                callback?.onSelected(1)
            } finally {
                finishDismiss()
            }
        }
    }

    open fun shouldAlwaysAnimate(): Boolean {
        return false
    }

    fun showWithAnimation() {
        parent.clearAnimation()
        // Example: on the first onStart animationDone is false, so the entrance loads; on a later
        // onStart it is null and onSelected(0) fires at once.
        val animation: Animation? = if (shouldAlwaysAnimate() || !animationDone) createShowAnimation() else null
        if (animation != null) {
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    // The callback and onShowAnimationEnd run 100 ms after the animation ends,
                    // posted on parent's message queue.
                    parent.postDelayed({
                        try {
                            callback?.onSelected(0)
                        } finally {
                            onShowAnimationEnd()
                        }
                    }, 100)
                }

                override fun onAnimationRepeat(animation: Animation) {

                }

            })
            parent.startAnimation(animation)
        } else {
            try {
                callback?.onSelected(0)
            } finally {
                onShowAnimationEnd()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.IkBottomSheetDialog)
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Routing cancel through dismiss makes back presses and outside touches play the exit
        // animation and call the listeners.
        val dialog = object : Dialog(activity, theme) {
            override fun cancel() {
                this@CenterBaseDialog.dismiss()
            }
        }
        configureWindow(dialog)
        // allowsDismiss is read only once here for cancelability, while handleBack reads it again
        // on every back press.
        dialog.setCancelable(allowsDismiss())
        dialog.setCanceledOnTouchOutside(allowsDismiss())
        // Back is consumed on both down and up but acts only on down, so one press calls
        // handleBack once; the menu key is also swallowed.
        dialog.setOnKeyListener { _, keyCode, event ->
            when (keyCode) {
                KeyEvent.KEYCODE_BACK -> {
                    if (event.action == KeyEvent.ACTION_DOWN) {
                        handleBack()
                    }
                    return@setOnKeyListener true
                }
                KeyEvent.KEYCODE_MENU -> return@setOnKeyListener true
                else -> return@setOnKeyListener false
            }
        }
        if (isWindowOverlay() && !isFitsSystemWindow()) {
            // last sub-window type
            dialog.window?.attributes?.type = 1999
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.dialog_ceter_base, container, false)
        parent = root.findViewById(R.id.content_layout)
        if (isOutsideClickEnabled()) {
            // Taps on the content frame itself close the dialog; fast repeat taps are dropped by
            // ClickGuard, and the job is passed to attachToView.
            parent.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                val job = GlobalScope.launch(Dispatchers.Main) {
                    dismiss()
                }
                job.attachToView(view)
            }
        }
        inflateContent(parent)
        return root
    }

    override fun onStart() {
        super.onStart()
        // If the activity is going away, nothing animates, animationDone stays false and the
        // callback is not called.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        showWithAnimation()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val statusBar = StatusBarHelper.with(this@CenterBaseDialog)
        if (useDarkStatusIcon()) {
            statusBar.setLightStatusBar(true)
        } else {
            statusBar.setStatusBarColor(R.color.base_background)
        }
        // Fitting system windows also disables the window type override in onCreateDialog.
        statusBar.setFitsSystemWindows(isFitsSystemWindow())
        statusBar.setStatusBarTransparent(true)
        statusBar.apply()
    }

    open fun isFitsSystemWindow() = true

    open fun useDarkStatusIcon() = false

    abstract fun inflateContent(content: FrameLayout)

    @SuppressLint("ObsoleteSdkInt")
    override fun show() {
        // isAdded stops a second show of the same instance while its transaction is pending.
        if (isAdded) {
            return
        }
        if (isShowing() || activity.isFinishing) {
            return
        }
        if (Build.VERSION.SDK_INT >= 17) {
            if (activity.isDestroyed) {
                return
            }
        }
        try {
            // The class name is the fragment tag. Any exception from the fragment manager is
            // dropped and the dialog does not appear.
            show(activity.supportFragmentManager, this::class.java.name)
        } catch (e: Exception) {
        }
    }

    open fun isOutsideClickEnabled(): Boolean = true

    open fun configureWindow(dialog: Dialog) {
        dialog.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            val layoutParams = it.attributes
            layoutParams.gravity = getGravity()
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
            // width is limited to the smaller of the two screen dimensions
            val width = DisplayUtils.getScreenWidth(it.context)
            val heightReal = DisplayUtils.getRealScreenHeight(it.context)
            // Example: in portrait, a width of 1080 and a height of 2340 give 1080; in landscape,
            // 2340 and 1080 also give 1080, so the dialog keeps its portrait width.
            layoutParams.width = if (width < heightReal) width else heightReal
            try {
                // Assigning the attributes back is what applies gravity and size to the window.
                it.attributes = layoutParams
            } catch (e: Exception) {
            }
        }
    }

    open fun createDismissAnimation(): Animation? {
        return AnimationUtils.loadAnimation(activity, R.anim.current_to_center)
    }

    open fun getDismissListener():() -> Unit = dismissListener

    open fun getGravity(): Int {
        return Gravity.CENTER
    }

    open fun createShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(activity, R.anim.center_to_current)
    }
}
