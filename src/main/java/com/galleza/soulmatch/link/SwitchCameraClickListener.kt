/*
 * Flips between front and back camera on a tap. The new facing is mirrored in model.isFrontCamera
 * and in the selected state of the switch icon.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.ImageView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SwitchCameraClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return

        // As with the media toggle, the autoHangupTask countdown is cancelled first and posted
        // again for 15000 ms after the switch, so it restarts on each tap.
        GlobalScope.launch(context = Dispatchers.Main,
            block = {
                view.removeCallbacks(activity.autoHangupTask)

                activity.model.isFrontCamera = !activity.model.isFrontCamera
                activity.findViewById<ImageView>(R.id.link_switch_camera).isSelected = activity.model.isFrontCamera
                activity.videoManager?.switchCameraFacing()

                view.postDelayed(activity.autoHangupTask, 15000L)
            }).attachToView(view)
    }
}
