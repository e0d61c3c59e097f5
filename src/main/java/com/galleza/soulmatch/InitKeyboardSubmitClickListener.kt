/*
 * Sends the typed message on a guarded tap. Null or blank text is dropped, the field is cleared,
 * and the text goes to the activity's current message strategy, with callInitNewUserPkg as the
 * callback.
 */
package com.galleza.soulmatch

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import app.cache.attachToView
import app.click.ClickGuard
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 提交按钮单击监听
 */
class InitKeyboardSubmitClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {

    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onMessagesSubmit(): $v"))
            val editable = activity.findViewById<AppCompatEditText>(R.id.messageListText).text ?: return@launch
            // The text is copied to a String first, so clearing the Editable below cannot empty
            // what is sent.
            val text = editable.toString()
            // Whitespace-only input returns early and stays in the field.
            if (text.isBlank()) return@launch
            editable.clear()
            activity.getMessageStrategy()?.sendText(text) {
                activity.callInitNewUserPkg()
            }
        }.attachToView(v)
    }
}
