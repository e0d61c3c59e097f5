package com.galleza.soulmatch

import android.app.Activity
import android.net.Uri
import app.base.core.media.photo.PhotoSelector
import com.quavatro.cyvozo.photoselector.album.PhotoInfo

/**
 * Picks images from the gallery or crops a camera capture for the screens of this app; the
 * selection is done by PhotoSelector. A cancelled choice hands over an empty list.
 */
object PhotoPicker {

    interface OnPhotosSelected {
        fun onSelected(photos: MutableList<PhotoInfo>)
    }

    @JvmStatic
    fun pickImages(activity: Activity, crop: Boolean, ratio: Float, maxCount: Int, listener: OnPhotosSelected) {
        PhotoSelector.selectPhotos(activity, crop, ratio, maxCount) { listener.onSelected(it.toMutableList()) }
    }

    /**
     * Takes a photo with the camera into uri and, with crop, crops it at ratio.
     */
    @JvmStatic
    fun cropImage(activity: Activity, uri: Uri?, crop: Boolean, ratio: Float, listener: OnPhotosSelected) {
        PhotoSelector.takePhoto(activity, uri, crop, ratio) { listener.onSelected(it.toMutableList()) }
    }
}
