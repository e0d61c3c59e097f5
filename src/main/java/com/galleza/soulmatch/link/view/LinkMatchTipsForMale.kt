package com.galleza.soulmatch.link.view

import android.app.Activity
import android.view.Gravity
import app.voice.util.DialogHelper
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R

/**
 * Asks a male user who came to matching from a chat whether to match at random (click type 1) or
 * go back to chat with that user (click type 2).
 */
class LinkMatchTipsForMale(
    private val activity: Activity,
    private val otherUid: Int,
    private val onClick: (Int) -> Unit
) {
    fun show() {
        val dialog = IkAlertDialog.Builder(activity, R.style.IkAlertDialogTheme)
            .setCancelable(false)
            .setMessage(activity.getString(R.string.link_match_tips_for_male), Gravity.CENTER)
            .setNegativeButton(activity.getString(R.string.link_match_tips_chat)) { _, _ -> onClick(2) }
            .setPositiveButton(activity.getString(R.string.link_match_tips_match)) { _, _ -> onClick(1) }
            .create()
        DialogHelper.show(dialog)
    }
}
