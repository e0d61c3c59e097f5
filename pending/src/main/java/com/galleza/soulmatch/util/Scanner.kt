package com.galleza.soulmatch.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import webview.HashUtil
import app.core.base.data.storage.CacheDirectory
import app.log.Logger
import app.cache.AlbumBean
import app.cache.AlbumMediaBean
import app.cache.AlbumState
import app.cache.AppFileUtil
import app.cache.LocalMediaItem
import app.cache.MediaBean
import app.cache.MediaCursorConfig
import app.cache.MediaCursorConfigBuilder
import com.galleza.soulmatch.buildLogMessage
import com.quavatro.meelivevideo.VideoEffect
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import java.io.File
import kotlin.coroutines.resume
import app.cache.AbsMediaBean

val jpegMime = "image/jpeg"
val pngMime = "image/png"
val jpgMime = "image/jpg"

private val imageProjection = arrayOf(
    MediaStore.MediaColumns._ID,
    MediaStore.Images.Media.DATA,
    MediaStore.Images.ImageColumns.BUCKET_ID,
    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    MediaStore.Images.ImageColumns.DATE_ADDED
)

private val videoProjection = arrayOf(
    MediaStore.MediaColumns._ID,
    MediaStore.Video.Media.DATA,
    MediaStore.Video.Media.DURATION,
    MediaStore.Video.Media.DATE_ADDED,
    MediaStore.Video.Media.DISPLAY_NAME,
    MediaStore.Video.VideoColumns.BUCKET_ID,
    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
)

private val thumbnailProjection = arrayOf(
    MediaStore.Video.Thumbnails.DATA,
    MediaStore.Video.Thumbnails.VIDEO_ID
)

// Drops the last three digits of a millisecond duration; short or blank values count as 1
private fun parseDurationSeconds(duration: String): Int =
    if (duration.length < 4 || duration.isBlank()) 1
    else try {
        // The value is truncated, not rounded: "1500" gives 1 and "59999" gives 59. Values of
        // three characters or fewer give 1.
        duration.substring(0, duration.length - 3).toInt()
    } catch (e: NumberFormatException) {
        // Non-numeric text gives 0, which the default range 0..Int.MAX_VALUE still accepts.
        0
    }

/**
 * getColumnIndex returns -1 for a column outside the projection, so every column read here must be
 * in the cursor's projection.
 */
private fun Cursor.readString(column: String) = getString(getColumnIndex(column))

private suspend fun queryImages(context: Context, uri: Uri): List<AlbumBean> =
    suspendCancellableCoroutine { continuation ->
        val map: HashMap<String, AlbumBean> = HashMap()
        try {
            context.contentResolver.query(
                uri,
                arrayOf(
                    MediaStore.MediaColumns._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_ID,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_ADDED
                ),
                "mime_type=? or mime_type=? or mime_type=?",
                arrayOf(jpegMime, jpgMime, pngMime),
                "date_modified DESC"
            )?.use { cursor: Cursor ->
                while (cursor.moveToNext() && continuation.isActive) {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                    if (!File(path).exists()) {
                        continue
                    }
                    val imageId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) ?: continue
                    // Images without a bucket id are collected into a single album keyed by "".
                    val bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)) ?: ""
                    // This keeps one AlbumBean per bucket. Albums come back in HashMap order,
                    // while images within an album keep the date_modified DESC order.
                    val bean = map[bucketId] ?: run {
                        val bucketName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) ?: bucketId
                        AlbumBean(bucketId, bucketName, 0, ArrayList()).also { map[bucketId] = it }
                    }
                    bean.count++
                    val dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) ?: ""
                    bean.images.add(MediaBean(imageId, path, dateAdded, MediaType.IMAGE))
                }
            }
        } catch (e: Exception) {
            Logger.error(buildLogMessage("error when cursoring image"), e)
            CrashReport.postCatchedException(Exception("error when cursoring image", e))
        } finally {
            Logger.info(buildLogMessage("cursoring image $uri size ${map.size}"))
            // Resuming in finally means the caller always gets a result. It may be partial after
            // an exception and is empty when the query returns null. Cancellation only ends the
            // loop early.
            continuation.resume(map.values.toList())
        }
    }

suspend fun queryAllImages(context: Context): List<AlbumBean> {
    return queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
}

fun cursorImageByPage(context: Context, pageSize: Int): Flow<List<AlbumState>> = flow {
    val builder = MediaCursorConfigBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    builder.setProjection(imageProjection)
    builder.setSelection(
        MediaStore.Images.Media.MIME_TYPE to jpegMime,
        MediaStore.Images.Media.MIME_TYPE to pngMime,
        MediaStore.Images.Media.MIME_TYPE to jpgMime
    )
    // A null cursor completes the flow without emitting anything.
    val cursor = queryCursor(context, builder.build()) ?: return@flow
    cursor.use {
        var pageItems = ArrayList<LocalMediaItem>()
        // Groups one page of items by album and emits it
        val emitPage: suspend (List<LocalMediaItem>) -> Unit = { items ->
            val albums = items.groupBy { it.bucketId }
                .map { entry -> AlbumState(entry.key, entry.value as MutableList<AbsMediaBean>) }
            emit(albums)
        }
        while (cursor.moveToNext()) {
            val path = cursor.readString(MediaStore.Images.Media.DATA)
            if (!File(path).exists()) {
                continue
            }
            val imageId = cursor.readString(MediaStore.MediaColumns._ID) ?: continue
            val bucketId = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_ID) ?: ""
            val bucketName = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ?: ""
            val dateAdded = cursor.readString(MediaStore.Images.ImageColumns.DATE_ADDED)
            pageItems.add(LocalMediaItem(imageId, path, dateAdded, bucketId, bucketName))
            // Only kept rows count toward a page. With pageSize 50 and 120 usable images, pages of
            // 50, 50 and 20 are emitted. A pageSize of 0 or less emits every item alone.
            if (pageItems.size >= pageSize) {
                // Each page is grouped on its own, so one album can appear in several emitted
                // pages. Collectors must merge by bucketId.
                emitPage(pageItems)
                pageItems = ArrayList()
            }
        }
        if (pageItems.isNotEmpty()) {
            emitPage(pageItems)
        }
    }
}.flowOn(Dispatchers.IO)

fun queryCursor(context: Context, config: MediaCursorConfig): Cursor? =
    context.contentResolver.query(config.uri, config.projection, config.selection, config.selectionArgs, config.sortOrder)

private suspend fun queryVideos(context: Context, uri: Uri, thumbUri: Uri, allowedDurations: IntRange = 0..Int.MAX_VALUE): List<MediaBean> =
    suspendCancellableCoroutine { continuation ->
        val out = ArrayList<MediaBean>()
        try {
            context.contentResolver.query(
                uri,
                arrayOf(
                    MediaStore.MediaColumns._ID, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DISPLAY_NAME
                ),
                null,
                null,
                "date_modified DESC"
            )?.use { cursor: Cursor ->
                while (cursor.moveToNext() && continuation.isActive) {
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA))
                    if (!File(path).exists()) {
                        continue
                    }
                    val duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) ?: continue
                    val durationInSec = parseDurationSeconds(duration)
                    // Durations are compared in whole seconds after truncation.
                    if (durationInSec !in allowedDurations) {
                        continue
                    }
                    val videoId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) ?: continue
                    val dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) ?: ""
                    var cover = ""
                    // This runs one extra provider query per video row to look up a stored
                    // thumbnail.
                    context.contentResolver.query(
                        thumbUri,
                        arrayOf(MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID),
                        "video_id=?",
                        arrayOf(videoId),
                        null
                    )?.use { cursor: Cursor ->
                        if (cursor.moveToFirst()) {
                            cover = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA)) ?: cover
                        }
                    }
                    // This falls back to a generated first frame when there is no stored thumbnail
                    // path or the file at it has no content.
                    if (cover.isBlank() || !AppFileUtil.hasContent(cover)) {
                        // This reads the outer video cursor again. The thumbnail lambda's `cursor`
                        // only shadows it inside that block, which has already closed.
                        val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)) ?: videoId
                        // The cache file is named by a hash of the display name, so a later scan
                        // reuses the frame already extracted for the same name.
                        cover = "${CacheDirectory.getCacheDir()}/${HashUtil.hash(displayName)}.png"
                        if (!AppFileUtil.hasContent(cover)) {
                            VideoEffect.obtainVideoFirstFrame(path, cover)
                        }
                    }
                    // The cover path is recorded whether or not frame extraction produced a file.
                    out.add(MediaBean(videoId, path, dateAdded, MediaType.VIDEO, durationInSec, cover))
                }
            }
        } catch (e: Exception) {
            Logger.error(buildLogMessage("error when cursoring video"), e)
            CrashReport.postCatchedException(Exception("error when cursoring video", e))
        } finally {
            Logger.info(buildLogMessage("cursoring video $uri size ${out.size}"))
            continuation.resume(out)
        }
    }

suspend fun queryAllVideos(context: Context): List<MediaBean> {
    return queryVideos(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)
}

fun cursorVideoByPage(context: Context, pageSize: Int): Flow<List<AlbumState>> = flow {
    val builder = MediaCursorConfigBuilder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    builder.setProjection(videoProjection)
    val cursor = queryCursor(context, builder.build()) ?: return@flow
    cursor.use {
        var pageItems = ArrayList<AlbumMediaBean>()
        // Groups one page of items by album and emits it
        val emitPage: suspend (List<AlbumMediaBean>) -> Unit = { items ->
            val albums = items.groupBy { it.bucketId }
                .map { entry -> AlbumState(entry.key, entry.value as MutableList<AbsMediaBean>) }
            emit(albums)
        }
        while (cursor.moveToNext()) {
            val path = cursor.readString(MediaStore.Video.Media.DATA)
            if (!File(path).exists()) {
                continue
            }
            val videoId = cursor.readString(MediaStore.MediaColumns._ID) ?: continue
            val bucketId = cursor.readString(MediaStore.Video.VideoColumns.BUCKET_ID) ?: ""
            // Both constants name the bucket_display_name column, so this reads the video's album
            // name.
            val bucketName = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ?: ""
            val dateAdded = cursor.readString(MediaStore.Video.Media.DATE_ADDED)
            // Rows without a duration are skipped before anything is added to the page.
            val duration = cursor.readString(MediaStore.Video.Media.DURATION) ?: continue
            val displayName = cursor.readString(MediaStore.Video.Media.DISPLAY_NAME)
            val bean = AlbumMediaBean(videoId, path, dateAdded, bucketId, bucketName, displayName, parseDurationSeconds(duration))
            pageItems.add(bean)
            val thumbBuilder = MediaCursorConfigBuilder(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)
            thumbBuilder.setProjection(thumbnailProjection)
            thumbBuilder.setSelection(MediaStore.Video.Thumbnails.VIDEO_ID to videoId)
            queryCursor(context, thumbBuilder.build())?.use { thumbCursor ->
                if (thumbCursor.moveToFirst()) {
                    bean.cover = thumbCursor.readString(MediaStore.Video.Thumbnails.DATA)
                }
            }
            // Here a non-blank thumbnail path is used without checking that the file has content.
            if (bean.cover.isBlank()) {
                val name = bean.displayName ?: bean.id
                // This uses the same cache naming as queryVideos, so both paths share extracted
                // frames.
                val thumbPath = "${CacheDirectory.getCacheDir()}/${HashUtil.hash(name)}.png"
                if (!AppFileUtil.hasContent(thumbPath)) {
                    VideoEffect.obtainVideoFirstFrame(bean.path, thumbPath)
                }
                bean.cover = thumbPath
            }
            if (pageItems.size >= pageSize) {
                emitPage(pageItems)
                pageItems = ArrayList()
            }
        }
        if (pageItems.isNotEmpty()) {
            emitPage(pageItems)
        }
    }
}.flowOn(Dispatchers.IO)

fun cursorWithFlow(cursorBlock: suspend CoroutineScope.(Int) -> List<MediaBean>): Flow<List<MediaBean>>
        = flow {
    coroutineScope {
        var seq = 0
        // Pages are requested as seq 0, 1, 2 and so on until the block returns an empty list, so
        // the block must eventually return one. For pages of 3, 3 and 0 items, this emits twice
        // and calls the block three times.
        var items: List<MediaBean> = withContext(Dispatchers.IO) { cursorBlock.invoke(this, seq) }
        while (true) {
            if (items.isNotEmpty()) {
                emit(items)
            }
            seq++
            if (items.isEmpty()) break
            // Each page is read on Dispatchers.IO, while emission stays in the collector's
            // context.
            items = withContext(Dispatchers.IO) { cursorBlock.invoke(this, seq) }
        }
    }
}
