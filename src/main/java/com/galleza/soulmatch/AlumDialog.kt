/*
 * Shows a bottom sheet with two tabs: the capture tab reports action type 1 to the action callback
 * and the photo tab reports type 2. After either one, the sheet dismisses itself. Both tabs use
 * the same guarded, coroutine-based click handling.
 */
package com.galleza.soulmatch

import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.BottomSheetDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.click.ClickGuard
import app.cache.attachToView

class AlumDialog(activity: FragmentActivity, val action: (actionType: Int) -> Unit) :
    BottomSheetDialog(activity) {

    override fun buildContent(content: FrameLayout) {
        View.inflate(act, R.layout.layout_message_alum_action, content)
        captureView = content.findViewById(R.id.action_item_capture_tab)
        captureView.setOnClickListener { view ->
            // ignore repeated clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            // The callback and dismiss run on the main thread in that order, so the sheet is still
            // showing while action handles the type. The job is passed to attachToView with the
            // tapped view.
            val job = GlobalScope.launch(Dispatchers.Main) {
                action.invoke(1)
                dismiss()
            }
            job.attachToView(view)
        }
        photoView = content.findViewById(R.id.action_item_photo_tab)
        photoView.setOnClickListener { view ->
            // ignore repeated clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            val job = GlobalScope.launch(Dispatchers.Main) {
                action.invoke(2)
                dismiss()
            }
            job.attachToView(view)
        }
    }

    /**
     * Assigned in buildContent, so reading it before the content is built throws.
     */
    lateinit var captureView: FrameLayout

    lateinit var photoView: FrameLayout

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
