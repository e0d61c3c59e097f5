/*
 * Forwards each group chat click to handleGroupChatClick in a main-thread coroutine, but skips
 * clicks that ClickGuard reports as too fast.
 */
package com.galleza.soulmatch

import android.view.View
import app.click.ClickGuard
import app.cache.attachToView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GroupChatClickListener(val activity: GroupChatActivity) : View.OnClickListener {
    
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        
        // The launched job is handed to attachToView together with the clicked view.
        GlobalScope.launch(Dispatchers.Main) {
            com.galleza.soulmatch.view.groupchat.handleGroupChatClick(this@GroupChatClickListener, view)
        }.attachToView(view)
    }
}
