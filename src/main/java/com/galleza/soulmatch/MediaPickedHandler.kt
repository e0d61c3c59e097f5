/*
 * Receives media chosen in a picker and opens a TimelinePostDialog preloaded with that list and
 * its MediaType. When any position is selected in the dialog, the fragment's mediaPickDialog is
 * closed if one is set.
 */
package com.galleza.soulmatch

import app.floatwindow.SelectionListener
import app.cache.AbsMediaBean
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.util.MediaType

internal class MediaPickedHandler(private val fragment: OwnUserPublishFragment) :
    (@ParameterName(name = "mediaList") List<AbsMediaBean>, @ParameterName(name = "type") MediaType) -> Unit {

    override fun invoke(mediaList: List<AbsMediaBean>, type: MediaType) {
        // requireActivity throws if the fragment is not attached, and the cast needs the host to
        // be a BaseActivity.
        TimelinePostDialog(fragment.requireActivity() as BaseActivity, object : SelectionListener {
            override fun onSelected(position: Int) {
                fragment.mediaPickDialog?.dismiss()
            }
        }).apply {
            addMedia(mediaList, type)
            show()
        }
    }
}
