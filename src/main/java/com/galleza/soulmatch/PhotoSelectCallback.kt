/*
 * Passes the file paths of the photos picked for the chat to onImageSubmit, and does nothing when
 * no photo was selected.
 */
package com.galleza.soulmatch

import com.quavatro.cyvozo.photoselector.album.PhotoInfo

class PhotoSelectCallback(
    private val activity: FamilyGroupChatActivity,
) : PhotoPicker.OnPhotosSelected {
    override fun onSelected(mPhotos: MutableList<PhotoInfo>) {
        if (mPhotos.isNullOrEmpty()) {
            return
        }
        activity.onImageSubmit(mPhotos.map { it.path })
    }
}
