package com.galleza.soulmatch

import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.soulmatch.util.toJson2 as toJson
import app.log.Logger
import app.core.base.data.storage.CacheDirectory
import webview.HashUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/*
 * Compresses images and then sends them.
 *
 * Side effects
 * Writes optimized files to the cache directory.
 *
 * Expected input
 * * list: List of image file paths
 *
 * Coroutines
 * Sends the result in a coroutine on Dispatchers.Main.
 *
 * Parameters
 * @param list
 * List of source image file paths.
 *
 * @return None.
 */
internal fun IMMessageListActivity.compressImages(scope: CoroutineScope, list: List<String>) {
    val optimizedList = try {
        Logger.info(buildLogMessage("compress ${list.toJson()}"))
        list.map { path ->
            val cacheFile = File(CacheDirectory.getCacheDir(), HashUtil.hash(path))
            // A zero-length cache file counts as missing and is optimised again.
            val result = if (cacheFile.exists() && cacheFile.length() > 0) {
                cacheFile.absolutePath
            } else if (ImageOptimizer.optimizeFromPaths(path, cacheFile.absolutePath)) {
                cacheFile.absolutePath
            } else {
                // If optimising fails, only that item falls back to its original path.
                path
            }
            result
        }
    } catch (e: Exception) {
        // Any exception drops the whole batch, and a null list means nothing is sent.
        Logger.info(buildLogMessage("compress failed: ${e.stackTraceToString()}"))
        null
    }
    scope.launch(Dispatchers.Main) {
        sendCompressedImages(list, optimizedList)
    }
}
