package com.galleza.soulmatch

import com.galleza.soulmatch.util.toJson2 as toJson
import app.log.Logger

/*
 * Sends compressed images one by one.
 *
 * Description
 * Invoked from compressImages.
 *
 * Expected input
 * * sourceList: Original file paths, only logged
 * * list: Optimized file paths
 *
 * @return None.
 */
internal fun IMMessageListActivity.sendCompressedImages(sourceList: List<String>, list: List<String>?) {
    Logger.info(buildLogMessage("submit ${sourceList.toJson()}"))
    // A null list means compression threw. Null or empty sends nothing.
    if (list.isNullOrEmpty()) {
        return
    }
    for (path in list) {
        // Each image is sent on its own, so callInitNewUserPkg can run once per image.
        getMessageStrategy()?.sendImage(path) {
            callInitNewUserPkg()
        }
    }
}
