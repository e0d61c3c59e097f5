/*
 * Both scans query MediaStore on the IO dispatcher and walk the cursor once, dropping rows that
 * lack a path or id or whose file no longer exists. Kept rows go into a page list; each time it
 * reaches pageSize it is grouped by filePath into AlbumState lists and emitted, and any remainder
 * is emitted at the end. The video scan also gives every item a cover, either from the MediaStore
 * thumbnail table or from a first-frame PNG in the cache directory.
 */
@file:JvmName("ScannerKt")
@file:JvmMultifileClass

// The paged album scans beside Scanner.kt (same ScannerKt facade); they read the media picker's
// album beans (LocalMediaItem, AlbumMediaBean) page by page.
package com.galleza.soulmatch.util

import android.content.Context
import android.provider.MediaStore
import app.cache.AbsMediaBean
import app.cache.AlbumMediaBean
import app.cache.AlbumState
import app.cache.AppFileUtil
import app.cache.LocalMediaItem
import app.cache.MediaCursorConfigBuilder
import app.core.base.data.storage.CacheDirectory
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.Dispatchers
import com.quavatro.meelivevideo.VideoEffect
import webview.HashUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.io.File

/**
 * Pages count only kept rows: with pageSize 50 and 120 kept images the flow emits three lists
 * built from 50, 50 and 20 items. A pageSize of 1 or less emits after every item.
 */
fun cursorImageByPage(context: Context, pageSize: Int): Flow<List<AlbumState>> = flow {
    val builder = MediaCursorConfigBuilder(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
    builder.setProjection(imageProjection)
    builder.selection(
        MediaStore.Images.Media.MIME_TYPE to jpegMime,
        MediaStore.Images.Media.MIME_TYPE to pngMime,
        MediaStore.Images.Media.MIME_TYPE to jpgMime
    )
    // With no cursor the flow completes without emitting; cursor.use closes the cursor when the
    // loop ends, throws or the collector cancels.
    val cursor = queryCursor(context, builder.build()) ?: return@flow
    cursor.use {
        var pageItems = ArrayList<LocalMediaItem>()
        // Groups one page of items by album and emits it
        val emitPage: suspend (List<LocalMediaItem>) -> Unit = { items ->
            val albums = items.groupBy { it.filePath }
                .map { entry -> AlbumState(entry.key, entry.value as MutableList<AbsMediaBean>) }
            emit(albums)
        }
        while (cursor.moveToNext()) {
            // A row without a path or id is skipped before it is counted toward the page.
            val path = cursor.readString(MediaStore.Images.Media.DATA) ?: continue
            if (!File(path).exists()) {
                continue
            }
            val imageId = cursor.readString(MediaStore.MediaColumns._ID) ?: continue
            val bucketId = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_ID) ?: ""
            val bucketName = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ?: ""
            val dateAdded = cursor.readString(MediaStore.Images.ImageColumns.DATE_ADDED)
            pageItems.add(LocalMediaItem(imageId, path, dateAdded, bucketId, bucketName))
            if (pageItems.size >= pageSize) {
                emitPage(pageItems)
                pageItems = ArrayList()
            }
        }
        // Emits the last, partial page; with no kept rows nothing is emitted at all.
        if (pageItems.isNotEmpty()) {
            emitPage(pageItems)
        }
    }
}.flowOn(Dispatchers.IO)

fun cursorVideoByPage(context: Context, pageSize: Int): Flow<List<AlbumState>> = flow {
    val builder = MediaCursorConfigBuilder(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
    builder.setProjection(videoProjection)
    val cursor = queryCursor(context, builder.build()) ?: return@flow
    cursor.use {
        var pageItems = ArrayList<AlbumMediaBean>()
        // Groups one page of items by album and emits it
        val emitPage: suspend (List<AlbumMediaBean>) -> Unit = { items ->
            val albums = items.groupBy { it.filePath }
                .map { entry -> AlbumState(entry.key, entry.value as MutableList<AbsMediaBean>) }
            emit(albums)
        }
        while (cursor.moveToNext()) {
            val path = cursor.readString(MediaStore.Video.Media.DATA) ?: continue
            if (!File(path).exists()) {
                continue
            }
            val videoId = cursor.readString(MediaStore.MediaColumns._ID) ?: continue
            val bucketId = cursor.readString(MediaStore.Video.VideoColumns.BUCKET_ID) ?: ""
            val bucketName = cursor.readString(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME) ?: ""
            val dateAdded = cursor.readString(MediaStore.Video.Media.DATE_ADDED)
            // Videos without a duration are skipped, like those without a path or id.
            val duration = cursor.readString(MediaStore.Video.Media.DURATION) ?: continue
            val displayName = cursor.readString(MediaStore.Video.Media.DISPLAY_NAME)
            val bean = AlbumMediaBean(videoId, path, dateAdded, bucketId, bucketName, displayName, parseDurationSeconds(duration), "")
            pageItems.add(bean)
            // Runs one extra thumbnail query per video, keyed by its id, and takes the first row's
            // DATA as the cover.
            val thumbBuilder = MediaCursorConfigBuilder(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI)
            thumbBuilder.setProjection(thumbnailProjection)
            thumbBuilder.selection(MediaStore.Video.Thumbnails.VIDEO_ID to videoId)
            queryCursor(context, thumbBuilder.build())?.use { thumbCursor ->
                if (thumbCursor.moveToFirst()) {
                    bean.cover = thumbCursor.readString(MediaStore.Video.Thumbnails.DATA)
                }
            }
            // With no MediaStore thumbnail the cover becomes a cache-directory PNG named by a hash
            // of the path and name, so the same video maps to the same file on every scan.
            if (bean.cover.isBlank()) {
                val name = bean.albumCover ?: bean.key
                val thumbPath = "${CacheDirectory.getCacheDir()}/${HashUtil.hash(path + name)}.png"
                // A frame is extracted only when that cached file has no content, so later scans
                // reuse it; the path is set as the cover either way.
                if (!AppFileUtil.hasContent(thumbPath)) {
                    VideoEffect.obtainVideoFirstFrame(bean.displayName, thumbPath)
                }
                bean.cover = thumbPath
            }
            // Checks the page size only after the cover is resolved, so every emitted item already
            // has its cover.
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

