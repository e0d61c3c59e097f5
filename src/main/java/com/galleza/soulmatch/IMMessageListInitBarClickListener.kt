package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import app.login.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Opens the current user's own profile.
 */
class IMMessageListInitBarClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onMyUserAvatarClick(): $v"))
            activity.dismissInputPanel()
            // The 100 ms wait after dismissing the input panel runs in the activity's lifecycle
            // scope, so the profile screen is never started once the activity is destroyed.
            activity.lifecycleScope.launch {
                delay(100)
                UserInfoActivity.Builder(activity, UserManager.ins().uid)
                    .start()
            }
        }.attachToView(v)
    }
}
