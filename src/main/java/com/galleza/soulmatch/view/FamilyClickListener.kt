/*
 * Opens the family detail screen for the model's fid when tapped, and dismisses a loading dialog
 * once that navigation reports a result. The work runs in a main-thread coroutine attached to the
 * clicked view, and fast repeat taps are dropped first.
 */
package com.galleza.soulmatch.view

import android.view.View
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.family.bean.FamilyDetailModel
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.observeSkipFirst
import app.cache.attachToView
import app.click.ClickGuard
import app.voice.util.DialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyClickListener(private val holder: UserInfoView.FamilyVH, private val model: FamilyDetailModel) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            val loadingDialog = IkLoadingDialog.Builder(holder.itemView.context).build()
            // Hides the loading dialog once a result arrives
            FamilyDetailActivity.gotoFamilyDetail(view.context, model.fid).observeSkipFirst { success: Boolean? ->
                success?.let {
                    // Runs for any non-null result, so true and false both dismiss the dialog
                    // while null leaves it in place.
                    DialogHelper.dismiss(loadingDialog)
                }
            }
        }
        job.attachToView(view)
    }
}
