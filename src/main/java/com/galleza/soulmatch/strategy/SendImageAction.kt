/*
 * Builds the image message content that a send task needs before it posts anything. If the image
 * cache already holds an upload for the same path, its stored size and URL are reused and the
 * result is always true. Otherwise the file is uploaded on the caller's thread and its dimensions
 * are decoded locally. A successful upload also launches SendImageRun on the IO dispatcher.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.base.CacheComponent
import com.galleza.soulmatch.bean.IMImageContent
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.networkretrofit.UploadType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.cache.BitmapUtils
import app.log.Logger2

internal class SendImageAction(private val strategy: MessageStrategy, val path: String) : () -> Pair<Boolean, IMMessageContent> {

    override fun invoke(): Pair<Boolean, IMMessageContent> {
        val imageCache = CacheComponent.imageCache
        val cacheEntity = imageCache.findImageCache(path)
        if (cacheEntity != null) {
            Logger2.log(buildLogMessage("sendImage path(cached): $path, ${cacheEntity.url}"))
            return true to IMMessageContent(null, IMImageContent(path, cacheEntity.width, cacheEntity.height, cacheEntity.url), null, null, null, null, null, "", null, null, null, 1917, null)
        } else {
            // The upload result is used directly; a null result counts as failure through the
            // elvis operators below.
            val data = UploadType.IMAGE.uploadSync(path, null)
            // The size is decoded whatever the upload outcome, so failed content still carries its
            // width and height.
            val size = BitmapUtils.decodeImageSize(path)
            val fileWidth = size.first
            val fileHeight = size.second
            val url = data?.urlOrEmpty ?: ""
            val isSuccess = data?.isSuccess ?: false
            Logger2.log(buildLogMessage("sendImage path(upload): $path, success: $isSuccess"))
            if (isSuccess) {
                val block: suspend CoroutineScope.() -> Unit = { SendImageRun(this, fileWidth, fileHeight, url, this@SendImageAction)() }
                val applicationScope = GlobalScope
                // The launch is fire-and-forget in GlobalScope, so invoke returns without waiting
                // for SendImageRun.
                applicationScope.launch(context = Dispatchers.IO, block = block)
            }
            val successTip = if (!isSuccess) {
                "图片上传失败，请重试"
            } else ""
            // On failure the URL is empty, the tip asks for a retry, and the false flag stops
            // SendMessageTask from enqueuing a send.
            return isSuccess to IMMessageContent(null, IMImageContent(path, fileWidth, fileHeight, url), null, null, null, null, null, successTip, null, null, null, 1917, null)
        }
    }
}
