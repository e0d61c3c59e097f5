/*
 * Opens the volume dialog on click, skipping clicks that ClickGuard reports as fast and showing
 * the dialog from a main-thread coroutine.
 */
package com.galleza.soulmatch.voice

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.voice.widget.AdjustVolumeDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdjustVolumeClickListener(private val dialog: AdjustVolumeDialog) :
    View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // The showing check stops a repeated click from calling show on an open dialog.
            if (!dialog.isDialogShowing()) {
                dialog.show()
            }
        }.attachToView(view)
    }
}
