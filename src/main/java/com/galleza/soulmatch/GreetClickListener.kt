/*
 * Opens the message list for the holder's user when the view is tapped and ignores fast repeat
 * taps; the launch runs in a main-thread coroutine that attachToView binds to the tapped view.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GreetClickListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : View.OnClickListener {

  override fun onClick(v: View) {
    if (!ClickGuard.isFastClick(v)) {
      GlobalScope.launch(Dispatchers.Main) {
        IMMessageListActivity.MessageListLauncher(v.context, holder.uid).start()
      }.attachToView(v)
    }
  }
}
