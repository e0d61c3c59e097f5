package com.galleza.soulmatch

import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import app.base.core.media.photo.PhotoSelector

class PhotoSelectCallback(
    private val activity: FamilyGroupChatActivity,
) : PhotoSelector.OnPhotosSelectedListener {
    override fun onPhotosSelected(mPhotos: List<PhotoInfo>?) {
        // A null or empty selection does nothing, so imageSubmit never gets an empty list.
        if (mPhotos.isNullOrEmpty()) {
            return
        }
        activity.imageSubmit(mPhotos.map { it.path })
    }
}
