/*
 * Shows an authorization tip dialog. Each button ignores rapid repeat taps, then runs its callback
 * and dismisses the dialog on the main thread. A touch-down outside the content runs the outside
 * callback and dismisses the dialog. Back runs its callback after the base handling. Title and
 * description can be set from string resources after construction.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import android.view.MotionEvent
import androidx.annotation.StringRes
import com.galleza.localmeet.R
import com.quavatro.cyvozo.common.widget.dialog.CustomCenterTopDialog
import kotlinx.android.synthetic.main.dialog_link_authorized_tip.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.voice.util.DialogHelper
import app.cache.attachToView

/**
 * Authorization tip dialog with confirm and cancel actions; touching outside the
 * content or pressing back triggers the matching callback.
 */
class LinkAuthorizedTipDialog(
    context: Context,
    style: Int = R.style.guide_topShowDialog,
    val confirmAction: (() -> Unit)? = null,
    val cancelAction: (() -> Unit)? = null,
    private var outsideTouchAction: (() -> Unit)? = { },
    private var backPressAction: (() -> Unit)? = { },
) : CustomCenterTopDialog(context, style) {

    init {
        // The cast needs an Activity context; any other Context throws ClassCastException when the
        // dialog is built.
        ownerActivity = context as Activity
        setContentView(R.layout.dialog_link_authorized_tip)

        btnConfirm.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            // The callback runs before the dismiss, so the dialog is still showing while it
            // executes; the job is passed to attachToView with the tapped button.
            val job = GlobalScope.launch(Dispatchers.Main) {
                confirmAction?.invoke()
                DialogHelper.dismiss(this@LinkAuthorizedTipDialog)
            }
            job.attachToView(view)
        }

        btnCancel.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) return@setOnClickListener
            val job = GlobalScope.launch(Dispatchers.Main) {
                cancelAction?.invoke()
                DialogHelper.dismiss(this@LinkAuthorizedTipDialog)
            }
            job.attachToView(view)
        }

        window?.decorView?.setOnTouchListener { _, event ->
            val motionEvent = event ?: return@setOnTouchListener false
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Coordinates are relative to the decor view; with rootView 300 wide and 400 high,
                // x=310 or y=420 counts as outside, while x=309, y=419 stays inside.
                if (motionEvent.x < -10 || motionEvent.y < -10
                    || motionEvent.x >= rootView.width + 10
                    || motionEvent.y >= rootView.height + 20
                ) {
                    outsideTouchAction?.invoke()
                    DialogHelper.dismiss(this@LinkAuthorizedTipDialog)
                    return@setOnTouchListener true
                }
            }
            // Other events are not consumed, so normal touch handling goes on.
            false
        }
    }

    fun setTipTitle(@StringRes title: Int) {
        tvTitle.text = this@LinkAuthorizedTipDialog.context.getString(title)
    }

    fun setGuideDesc(@StringRes resId: Int) {
        tv_home_link_guide_desc.text = this@LinkAuthorizedTipDialog.context.getString(resId)
    }

    // The back callback runs after the base handling, not in place of it.
    override fun onBackPressed() {
        super.onBackPressed()
        backPressAction?.invoke()
    }
}
