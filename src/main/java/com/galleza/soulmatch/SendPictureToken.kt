package com.galleza.soulmatch

/*
 * Sends a picture, falling back to the original path when compression failed.
 *
 * Params
 * path: Compressed file path, or null
 * url: Original file path
 */
internal fun IMMessageListActivity.sendPictureToken(path: String?, url: String) {
    // A null path means compression threw, so the original uncompressed file is sent.
    getMessageStrategy()?.sendImage(path ?: url) {
        callInitNewUserPkg()
    }
}
