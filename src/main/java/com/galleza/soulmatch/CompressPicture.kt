package com.galleza.soulmatch

import com.galleza.imagepipeline.ImageOptimizer
import app.core.base.data.storage.CacheDirectory
import webview.HashUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/*
 * Compresses a single picture and then sends it.
 *
 * Side effects
 * Creates optimized files on disk.
 *
 * Expected input
 * * url: Path of the picture to compress.
 *
 * Coroutines
 * Sends the result in a coroutine on Dispatchers.Main.
 *
 * @return None.
 */
internal fun IMMessageListActivity.compressPicture(scope: CoroutineScope, url: String) {
    val path = try {
        // Uses the same hash-named cache and zero-length check as compressImages.
        val cacheFile = File(CacheDirectory.getCacheDir(), HashUtil.hash(url))
        if (cacheFile.exists() && cacheFile.length() > 0) {
            cacheFile.absolutePath
        } else if (ImageOptimizer.optimizeFromPaths(url, cacheFile.absolutePath)) {
            cacheFile.absolutePath
        } else {
            url
        }
    } catch (ex: Exception) {
        // Unlike the batch version, a failure here still sends the image, because null falls back
        // to the original url.
        null
    }
    scope.launch(Dispatchers.Main) {
        sendPictureToken(path, url)
    }
}
