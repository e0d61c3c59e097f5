/*
 * Reads photos and videos from the Android MediaStore into app beans. Images are grouped by bucket
 * into albums, and each video gets a cover image. The two private query functions run a blocking
 * ContentResolver cursor loop inside suspendCancellableCoroutine and stop reading once the
 * continuation is no longer active. Their finally blocks resume with whatever was collected, so a
 * failed query is logged and reported and yields a partial or empty list rather than an exception.
 * cursorWithFlow turns a paged loader into a Flow, calling it on the IO dispatcher with rising
 * sequence numbers until it returns an empty page.
 */
@file:JvmName("ScannerKt")
@file:JvmMultifileClass

package com.galleza.soulmatch.util

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import webview.HashUtil
import app.core.base.data.storage.CacheDirectory
import app.log.Logger
import app.cache.AlbumBean
import app.cache.AppFileUtil
import app.cache.MediaBean
import app.cache.MediaCursorConfig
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
import java.io.File
import kotlin.coroutines.resume

/**
 * The image query uses these MIME values as selection arguments, so only JPEG and PNG rows are
 * listed.
 */
val jpegMime = "image/jpeg"
val pngMime = "image/png"
val jpgMime = "image/jpg"

/**
 * Image columns: id, file path, bucket id and name, and date added.
 */
internal val imageProjection = arrayOf(
    MediaStore.MediaColumns._ID,
    MediaStore.Images.Media.DATA,
    MediaStore.Images.ImageColumns.BUCKET_ID,
    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
    MediaStore.Images.ImageColumns.DATE_ADDED
)

/**
 * Video columns, including duration in milliseconds and the bucket name taken from the image
 * column set.
 */
internal val videoProjection = arrayOf(
    MediaStore.MediaColumns._ID,
    MediaStore.Video.Media.DATA,
    MediaStore.Video.Media.DURATION,
    MediaStore.Video.Media.DATE_ADDED,
    MediaStore.Video.Media.DISPLAY_NAME,
    MediaStore.Video.VideoColumns.BUCKET_ID,
    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME
)

/**
 * Thumbnail columns: the thumbnail file path and the id of the video it belongs to.
 */
internal val thumbnailProjection = arrayOf(
    MediaStore.Video.Thumbnails.DATA,
    MediaStore.Video.Thumbnails.VIDEO_ID
)

// Drops the last three digits of a millisecond duration; short or blank values count as 1
internal fun parseDurationSeconds(duration: String): Int =
    if (duration.length < 4 || duration.isBlank()) 1
    else try {
        // Truncates rather than rounds: "123456" becomes "123" and 123, "1999" becomes 1, and
        // "999" is caught by the length check and gives 1.
        duration.substring(0, duration.length - 3).toInt()
    } catch (e: NumberFormatException) {
        // A non-numeric duration such as "12a456" gives 0, unlike a short value, which gives 1.
        0
    }

/**
 * Looks the column up by name on each call, so the column must be in the cursor's projection.
 */
internal fun Cursor.readString(column: String) = getString(getColumnIndex(column))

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
                    // Rows with no path are skipped, and so are files that are still indexed but
                    // no longer on disk.
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)) ?: continue
                    if (!File(path).exists()) {
                        continue
                    }
                    val imageId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) ?: continue
                    // Images with no bucket id are grouped together under the empty key.
                    val bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)) ?: ""
                    // The first image seen in a bucket creates its album, named by the display
                    // name or, failing that, the bucket id. Later images reuse the album, so each
                    // album's list keeps the cursor's newest-modified-first order.
                    val bean = map[bucketId] ?: run {
                        val bucketName =
                            cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)) ?: bucketId
                        AlbumBean(bucketId, bucketName, 0, ArrayList()).also { map[bucketId] = it }
                    }
                    bean.count++
                    val dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)) ?: ""
                    // Images carry a duration of 0 and an empty cover.
                    bean.images.add(MediaBean(imageId, path, dateAdded, MediaType.IMAGE, 0, ""))
                }
            }
        } catch (e: Exception) {
            // The error is only logged and reported; the finally block still resumes with the
            // albums built so far.
            Logger.error(buildLogMessage("error when cursoring image"), e)
            CrashReport.postCatchedException(Exception("error when cursoring image", e))
        } finally {
            Logger.info(buildLogMessage("cursoring image $uri size ${map.size}"))
            // HashMap iteration sets the order of the returned albums, so it does not follow the
            // cursor's date order.
            continuation.resume(map.values.toList())
        }
    }

suspend fun queryAllImages(context: Context): List<AlbumBean> {
    return queryImages(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
}

/**
 * Returns the raw cursor, which the caller must close.
 */
fun queryCursor(context: Context, config: MediaCursorConfig): Cursor? =
    context.contentResolver.query(config.uri, config.projection, config.selection, config.selectionArgs, config.sortOrder)

/**
 * allowedDurations is in whole seconds as produced by parseDurationSeconds, and the default range
 * admits every non-negative result.
 */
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
                    val path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)) ?: continue
                    if (!File(path).exists()) {
                        continue
                    }
                    // Videos with no duration value are dropped before any thumbnail work.
                    val duration = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)) ?: continue
                    val durationInSec = parseDurationSeconds(duration)
                    // For example, with 3..60 a 2500 ms video (2 s) is skipped and a 60999 ms
                    // video (60 s) is kept.
                    if (durationInSec !in allowedDurations) {
                        continue
                    }
                    val videoId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID)) ?: continue
                    val dateAdded = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)) ?: ""
                    var cover = ""
                    // A separate thumbnail query runs for every video. Its lambda parameter
                    // shadows the outer cursor only inside this use block.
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
                    // Falls back to a cached first frame when MediaStore has no thumbnail or the
                    // thumbnail file has no content.
                    if (cover.isBlank() || !AppFileUtil.hasContent(cover)) {
                        // This reads the outer video cursor, because the thumbnail cursor's scope
                        // has closed; DISPLAY_NAME is in the video projection.
                        val displayName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)) ?: videoId
                        // The cache file is named by a hash of the video path and display name, so a
                        // later scan reuses the frame already extracted for the same video.
                        cover = "${CacheDirectory.getCacheDir()}/${HashUtil.hash(path + displayName)}.png"
                        // A frame is extracted only when the cache file has no content yet, so
                        // repeated scans reuse it.
                        if (!AppFileUtil.hasContent(cover)) {
                            VideoEffect.obtainVideoFirstFrame(path, cover)
                        }
                    }
                    out.add(MediaBean(videoId, path, dateAdded, MediaType.VIDEO, durationInSec, cover))
                }
            }
        } catch (e: Exception) {
            // As with images, the error is logged and reported, and the videos collected so far
            // are still returned.
            Logger.error(buildLogMessage("error when cursoring video"), e)
            CrashReport.postCatchedException(Exception("error when cursoring video", e))
        } finally {
            Logger.info(buildLogMessage("cursoring video $uri size ${out.size}"))
            continuation.resume(out)
        }
    }

suspend fun queryAllVideos(context: Context): List<MediaBean> {
    // No duration filter is passed, so every video with a readable duration is included.
    return queryVideos(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)
}

/**
 * cursorBlock receives a page number starting at 0 and returns that page's items.
 */
fun cursorWithFlow(cursorBlock: suspend CoroutineScope.(Int) -> List<MediaBean>): Flow<List<MediaBean>>
        = flow {
    coroutineScope {
        var seq = 0
        // Each page is loaded on Dispatchers.IO, while emit runs in the collector's context.
        var items: List<MediaBean> = withContext(Dispatchers.IO) { cursorBlock.invoke(this, seq) }
        while (true) {
            // Empty pages are never emitted, and the first empty page ends the flow, even if later
            // pages would have had items.
            if (items.isNotEmpty()) {
                emit(items)
            }
            seq++
            if (items.isEmpty()) break
            // Fetches the next page with the sequence number already incremented.
            items = withContext(Dispatchers.IO) { cursorBlock.invoke(this, seq) }
        }
    }
}
