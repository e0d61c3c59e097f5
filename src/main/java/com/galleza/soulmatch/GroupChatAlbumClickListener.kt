package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import app.click.ClickGuard
import app.log.Logger2
import app.base.core.media.photo.PhotoSelector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class GroupChatAlbumClickListener(private val activity: GroupChatActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ClickGuard.isFastClick(v)) {
            return
        }
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onAlbumClick(): $v"))
            PhotoSelector.selectPhotos(activity, false, 1f, 4, object : PhotoSelector.OnSelectedListener {
                override fun onSelected(photoList: MutableList<PhotoInfo>?) {
                    // A null or empty selection returns, so callOnImageSubmit never receives an
                    // empty list.
                    val list = photoList ?:return
                    if (list.isEmpty()) return
                    // Only each photo's path is passed on; other PhotoInfo fields are dropped.
                    activity.callOnImageSubmit(list.map { it.path })
                }
            })
        }.attachToView(v)
    }
}
