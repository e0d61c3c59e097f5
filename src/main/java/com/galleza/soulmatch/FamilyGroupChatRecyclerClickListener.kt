/*
 * Opens the family detail screen for the chat's familyId on a tap. A loading dialog is shown and
 * dismissed as that call reports its loading state.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyGroupChatRecyclerClickListener(
    private val activity: FamilyGroupChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            val loadingDialog = IkLoadingDialog.Builder(activity).build()
            // The dialog is built before the call so the observer shows and dismisses this one
            // instance for each loading value it receives.
            FamilyDetailActivity.gotoFamilyDetail(activity, activity.viewModel.familyId)
                .observeSkipFirst { loading ->
                    if (loading) loadingDialog.show() else loadingDialog.dismiss()
                }
        }.attachToView(view)
    }
}
