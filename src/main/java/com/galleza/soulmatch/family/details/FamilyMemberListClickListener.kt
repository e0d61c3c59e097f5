/*
 * Opens the member list dialog for the family shown by the activity when the view is tapped.
 */
package com.galleza.soulmatch.family.details

import android.view.View
import app.cache.CoroutineExtensionsKt
import app.click.ClickGuard
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class FamilyMemberListClickListener(private val activity: FamilyDetailActivity) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Taps that ClickGuard reports as too rapid are ignored.
        if (ClickGuard.isFastClick(view)) {
            return
        }
        // The dialog is built and shown on the main dispatcher, as Android UI needs, and the
        // launched job is passed to attachToView with the tapped view.
        CoroutineExtensionsKt.attachToView(GlobalScope.launch(Dispatchers.Main) {
            val dialog = FamilyGroupChatMemberListDialog(activity, FamilyDetailActivity.getFamilyIdOf(activity), null)
            dialog.show()
        }, view)
    }
}
