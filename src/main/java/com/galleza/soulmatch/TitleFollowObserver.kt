/*
 * On a true follow result, disables the title follow button, shows the followed label and
 * refreshes relations for the post author's uid; false or null changes nothing.
 */
package com.galleza.soulmatch

import android.widget.TextView
import androidx.lifecycle.Observer
import com.galleza.localmeet.R

internal class TitleFollowObserver(val activity: TimelinePostActivity) : Observer<Boolean> {
    override fun onChanged(success: Boolean?) {
        if (success == true) {
            activity.findViewById<TextView>(com.galleza.soulmatch.R.id.title_user_follow).apply {
                isEnabled = false
                activity.findViewById<TextView>(com.galleza.soulmatch.R.id.title_user_follow).setText(R.string.user_followed)
                activity.bridgeMeGlue().refreshRelations(activity.bean.uid)
            }
        }
    }
}
