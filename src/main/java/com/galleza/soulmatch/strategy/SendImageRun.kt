/*
 * Saves an image cache entry keyed by action.path with the given width, height and url, storing a
 * null url as an empty string. It then launches a coroutine on the main dispatcher in the supplied
 * scope.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.base.CacheComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 发送图片
 */
internal class SendImageRun(
    private val scope: CoroutineScope,
    private val width: Int,
    private val height: Int,
    private val url: String?,
    private val action: SendImageAction
) {
    operator fun invoke() {
        // Any exception from saveImageCache is caught here, so the launch below runs whether or
        // not caching succeeded.
        try {
            CacheComponent.imageCache.saveImageCache(
                action.path,
                width,
                height,
                url ?: ""
            )
        } catch (e: Exception) {
        }
        scope.launch(Dispatchers.Main) {

        }
    }

}
