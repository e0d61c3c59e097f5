package com.galleza.soulmatch

import android.text.Editable
import android.text.TextWatcher
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.lifecycleScope
import app.global.ToastUtil
import com.galleza.soulmatch.view.FamilyGroupChatMemberListDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class FamilyGroupChatTextWatcher(
    private val activity: FamilyGroupChatActivity,
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only a single typed "@" opens the member picker; a paste that brings in more text, even
        // text with "@", does not.
        if (count == 1 && s?.slice(start until start + 1)?.toString() == "@") {
            activity.hideKeyboard()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                delay(100L)
                // The activity can finish during the 100 ms delay, so this is checked again before
                // the dialog is shown.
                if (!activity.isFinishing && !activity.isDestroyed) {
                    FamilyGroupChatMemberListDialog(activity, activity.viewModel.familyId, { user ->
                        activity.findViewById<AppCompatEditText>(R.id.groupChatText).text?.let {
                            // The text may have shrunk since the "@" was typed, so the "@" is
                            // removed only if start is still inside it.
                            if (it.length > start) {
                                it.delete(start, start + 1)
                                activity.atUser(user)
                            }
                        }
                    }).show()
                }
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null) {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
            return
        }
        if (s.isBlank()) {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = false
        } else {
            activity.findViewById<TextView>(R.id.groupChatSubmit).isEnabled = true
            val len = s.length
            if (len > 140) {
                activity.findViewById<AppCompatEditText>(R.id.groupChatText)
                    .removeTextChangedListener(this)
                ToastUtil.show("最多输入140个字符")
                s.delete(140, len)
                activity.findViewById<AppCompatEditText>(R.id.groupChatText)
                    .addTextChangedListener(this)
            }
        }
    }
}
