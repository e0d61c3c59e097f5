/*
 * Shows an announcement dialog with a settable description and a confirm button. A tap on confirm
 * runs the optional onConfirm and then dismisses the dialog, both on the main thread.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.R.id
import com.quavatro.cyvozo.common.widget.dialog.CustomCenterTopDialog
import app.click.ClickGuard
import app.voice.util.DialogHelper
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkAnnouncementDialog(
    context: Context,
    theme: Int = R.style.guide_topShowDialog,
    val onConfirm: (() -> Unit)? = null
) : CustomCenterTopDialog(context, theme) {
    init {
        // The cast requires an Activity context; any other Context throws ClassCastException.
        ownerActivity = (context as Activity)
        setContentView(R.layout.dialog_link_announcement)
        findViewById<TextView>(id.btnConfirm).apply {
            setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setOnClickListener
                }
                // onConfirm finishes before the dismiss, since both run in order in one coroutine.
                val job = GlobalScope.launch(Dispatchers.Main) {
                    onConfirm?.invoke()
                    DialogHelper.dismiss(this@LinkAnnouncementDialog)
                }
                // Ties the job to the button through attachToView.
                job.attachToView(view)
            }
        }
    }

    /**
     * Works only after init, which sets the content view that holds this TextView.
     */
    fun setDescription(content: String) {
        findViewById<TextView>(id.tv_home_link_guide_desc).apply {
            text = content
        }
    }
}
