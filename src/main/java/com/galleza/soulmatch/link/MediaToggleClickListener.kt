/*
 * Toggles whether the user's picture is shown and sent on the link. The switch icon, avatar and
 * tips are kept in step with model.isPictureHidden.
 */
package com.galleza.soulmatch.link

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.R
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MediaToggleClickListener(private val activity: VideoLinkOne2OneActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        // Fast repeat taps return here and leave the hangup timer untouched.
        if (ClickGuard.isFastClick(view)) return

        // The pending autoHangupTask is removed first and posted again 15000 ms later, so each
        // accepted tap restarts a 15-second countdown. The icon's selected state, the visibility
        // of the avatar and tips, and sending all follow the inverse of the flipped flag. If the
        // flag becomes true, the icon is cleared, both views become GONE, and
        // setSendPicture(false, pictureToken, null) is called.
        GlobalScope.launch(context = Dispatchers.Main,
            block = {
                view.removeCallbacks(activity.autoHangupTask)

                activity.model.isPictureHidden = !activity.model.isPictureHidden

                activity.findViewById<ImageView>(R.id.link_switch_media_linking).isSelected =
                        !activity.model.isPictureHidden
                activity.findViewById<SafetySimpleDraweeView>(R.id.link_me_avatar).visibility =
                        if (!activity.model.isPictureHidden) View.VISIBLE else View.GONE
                activity.findViewById<TextView>(R.id.link_me_tips).visibility =
                        if (!activity.model.isPictureHidden) View.VISIBLE else View.GONE
                activity.videoManager?.setSendPicture(!activity.model.isPictureHidden, activity.model.pictureToken, null)

                view.postDelayed(activity.autoHangupTask, 15000L)
            }).attachToView(view)
    }
}
