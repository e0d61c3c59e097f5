/*
 * Shows a top-anchored dialog with three buttons, each doing one thing on the main thread and then
 * dismissing the dialog: open the voice card screen, build the verification screen, or run
 * closeCallback. Clicks that isFastClick flags are dropped, and each accepted click runs in its
 * own coroutine bound to the clicked view. Back presses run the default handling first and then
 * backCallback.
 */
package com.galleza.soulmatch.link.view

import android.app.Activity
import android.content.Context
import com.galleza.localmeet.R
import com.galleza.soulmatch.user.verify.UserVerifyActivity
import com.galleza.soulmatch.voice.VoiceCardCreateActivity
import com.quavatro.cyvozo.common.widget.dialog.CustomCenterTopDialog
import app.base.lib.dialog.helper.dismissDialog
import infra.common.android.ui.view.click.isFastClick
import app.cache.attachToView
import kotlinx.android.synthetic.main.dialog_link_record_voice.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LinkRecordVoiceDialog(
        context: Context,
        style: Int = R.style.guide_topShowDialog,
        val closeCallback: (() -> Unit)? = null,
        private val backCallback: (() -> Unit)? = null
) : CustomCenterTopDialog(context, style) {
    init {
        // Any context that is not an Activity makes this cast throw, so the dialog can only be
        // built from an Activity.
        ownerActivity = context as Activity
        setContentView(R.layout.dialog_link_record_voice)
        btnRecordVoice?.setOnClickListener { view ->
            if (!view.isFastClick()) {
                val job = GlobalScope.launch(Dispatchers.Main){
                    VoiceCardCreateActivity.Builder(context).start()
                    // Dismissing after the launch keeps the order fixed: the new screen is
                    // requested first, then the dialog closes.
                    this@LinkRecordVoiceDialog.dismissDialog()
                }
                // Cancel the click job together with the clicked view
                job.attachToView(view)
            }
        }
        btnAuthenticity?.setOnClickListener { view ->
            if (!view.isFastClick()) {
                val job = GlobalScope.launch(Dispatchers.Main){
                    UserVerifyActivity.Builder(context).build()
                    this@LinkRecordVoiceDialog.dismissDialog()
                }
                job.attachToView(view)
            }
        }
        btnClose.setOnClickListener { view ->
            if (!view.isFastClick()) {
                val job = GlobalScope.launch(Dispatchers.Main){
                    // A null closeCallback is skipped, and the dialog is still dismissed.
                    closeCallback?.invoke()
                    this@LinkRecordVoiceDialog.dismissDialog()
                }
                job.attachToView(view)
            }
        }
    }

    override fun onBackPressed(){
        super.onBackPressed()
        // backCallback runs only after the superclass back handling has finished.
        backCallback?.invoke()
    }
}
