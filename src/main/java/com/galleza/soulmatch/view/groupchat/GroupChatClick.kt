package com.galleza.soulmatch.view.groupchat

import android.view.View
import app.log.Logger2
import com.galleza.soulmatch.GroupChatClickListener
import com.galleza.soulmatch.PhotoPicker
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.cyvozo.photoselector.album.PhotoInfo

/**
 * The group chat's album button: picks up to 4 images (no crop) and hands their paths to the chat,
 * which sends them. An empty pick sends nothing.
 */
internal fun handleGroupChatClick(listener: GroupChatClickListener, view: View) {
    Logger2.debug(buildLogMessage("onAlbumClick(): $view"))
    PhotoPicker.pickImages(listener.activity, false, 1F, 4, object : PhotoPicker.OnPhotosSelected {
        override fun onSelected(photos: MutableList<PhotoInfo>) {
            if (photos.isEmpty()) return
            listener.activity.callOnImageSubmit(photos.map { it.path })
        }
    })
}
