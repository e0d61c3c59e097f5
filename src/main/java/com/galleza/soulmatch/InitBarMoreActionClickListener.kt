/*
 * Shows the more-actions dialog for the chat partner. On a click that passes the fast-click check,
 * it closes the input panel and reads the other user's entity from UserModelRepositoryGlue. It
 * then builds a MessageMoreActionDialog whose chosen items go to MessageMoreActionHandler.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

class InitBarMoreActionClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        GlobalScope.launch(Dispatchers.Main) {
            activity.dismissInputPanel()
            val userModelEntity = UserModelRepositoryGlue.getInstance(activity.otherUid).user
            // If the repository holds no user for otherUid, no dialog is built and the click ends
            // there.
            if (null != userModelEntity) {
                val dialog = MessageMoreActionDialog(
                        activity,
                        userModelEntity.toModel(),
                        MessageMoreActionHandler(
                                userModelEntity, activity))
                // Give the input panel time to close before showing the dialog
                activity.lifecycleScope.launch {
                    // lifecycleScope drops this delayed show if the activity is destroyed first.
                    delay(100)
                    try {
                        dialog.show()
                    } catch (e: Exception) {
                    }
                }
            }
        }.attachToView(view)
    }
}
