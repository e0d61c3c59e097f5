/*
 * Opens an image picker dialog when the bound view is clicked. The dialog is stored on the
 * fragment, and the fragment's PostMediaAction is passed in as the selection callback.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserTimelineClickListener(private val fragment: UserTimelineFragment) : View.OnClickListener {
  override fun onClick(v: View) {
    // Clicks that the guard reports as too fast return early without building a dialog.
    if (ClickGuard.isFastClick(v)) return
    GlobalScope.launch(Dispatchers.Main) {
      // The dialog is kept on the fragment so the fragment can reach it after it is shown.
      fragment.pickDialog = TimelineMediaPickDialog2(
        fragment.requireActivity() as BaseActivity,
        mediaType = SupportMediaType.IMAGE,
        selectionCallback = UserTimelineFragment.PostMediaAction(
          fragment
        )
      )
      fragment.pickDialog?.show()
    }.attachToView(v)
  }
}
