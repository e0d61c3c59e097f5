/*
 * Bottom sheet of comment actions in which only the delete item is wired; a tap on it passes
 * action code 2 to call and then closes the sheet.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.localmeet.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CommentActionDialog(activity: FragmentActivity,
                          val call: (Int) -> Unit) : BottomSheetDialog(activity) {

    private lateinit var delete: TextView

    override fun buildContent(content: FrameLayout) {
        View.inflate(context, R.layout.layout_comment_action, content)
        delete = content.findViewById(R.id.action_item_delete)
        delete.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            // call runs before dismiss inside one main-thread job, so the caller handles code 2
            // while the sheet is still showing.
            val job = GlobalScope.launch(Dispatchers.Main) {
                call.invoke(2)
                dismiss()
            }
            job.attachToView(view)
        }
    }

}
