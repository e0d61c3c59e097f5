/*
 * Opens the other user's profile on click. After the fast-click check, it logs the click and
 * closes the input panel on the main thread. It then waits 100 ms in the activity's lifecycle
 * scope before starting UserInfoActivity for otherUid.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.log.Logger2
import app.cache.attachToView

class InitBarAvatarClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onOtherUserAvatarClick(): $view"))
            activity.dismissInputPanel()
            activity.lifecycleScope.launch {
                delay(100)

                activity.otherUid.let {
                    UserInfoActivity.Builder(activity, it).start()
                }
            }
        }.attachToView(view)
    }
}
