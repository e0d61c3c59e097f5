/*
 * Drives the group chat input bar from text edits. A blank field hides and disables submit and
 * shows the album button. Non-blank text swaps the two buttons and caps input at 140 characters. A
 * typed "@" closes panels and, after 300 ms, opens a member picker whose choice replaces that "@"
 * with a mention.
 */
package com.galleza.soulmatch

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.global.ToastUtil
import com.galleza.soulmatch.view.GroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class GroupChatTextWatcher(val activity: GroupChatActivity) : TextWatcher {
    
    override fun afterTextChanged(editable: Editable?) {
        when {
            // This case is checked before the null case, so a null editable falls to the next
            // branch, which only disables submit.
            editable?.isBlank() == true -> {
                activity.findViewById<TextView>(R.id.groupChatSubmit).visibility = View.GONE
                activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.VISIBLE
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            }
            editable == null -> {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            }
            else -> {
                activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
                activity.findViewById<TextView>(R.id.groupChatSubmit).visibility = View.VISIBLE
                activity.findViewById<ImageView>(R.id.groupChatAlbum).visibility = View.GONE
                val length = editable.length
                if (length > 140) {
                    // The watcher is detached while truncating so that the delete does not
                    // re-enter afterTextChanged, then it is reattached.
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText).removeTextChangedListener(this)
                    ToastUtil.show("最多输入140个字符")
                    // Example: 150 characters lose indices 140 to 150, leaving exactly 140.
                    editable.delete(140, length)
                    activity.findViewById<AppCompatEditText>(R.id.groupChatText).addTextChangedListener(this)
                }
            }
        }
    }
    
    override fun beforeTextChanged(sequence: CharSequence?, start: Int, after: Int, count: Int) {
        // No implementation needed
    }
    
    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        // A single typed "@" opens the member picker after a short delay
        if (count == 1 && sequence?.substring(start until start + 1) == "@") {
            activity.callClosePanels()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(300)
                // The activity may be closing by the time the delay ends, so the dialog is only
                // shown while it is still alive.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    GroupChatMemberListDialog(activity) {
                        activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.apply {
                            // The "@" is removed only if the text still reaches that position;
                            // otherwise the chosen member is not inserted.
                            if (length > start) {
                                delete(start, start + 1)
                                activity.insertAtMention(it)
                            }
                        }
                    }.show()
                }
            }
        }
    }
}
