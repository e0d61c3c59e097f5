@file:JvmName("KotlinExtendKt")
@file:JvmMultifileClass

// The part of KotlinExtend.kt that waits on parts not built yet: the tease gift (GlobalUtil's
// tease, in GlobalUtilPart2.kt) and the face-detection track event (AppTrack); it joins the same
// KotlinExtendKt facade.
package com.galleza.soulmatch.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.FaceDetector
import android.view.View
import app.cache.AppFileUtil
import app.cache.attachToView
import app.log.Logger
import app.click.ClickGuard
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.tease as sendTease
import com.galleza.soulmatch.track.DetectFaceByGoogleTrack
import com.tencent.bugly.crashreport.CrashReport
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

fun View.tease(type: Int, flag: Boolean = false, index: Int = 0, action: (View, Int) -> Unit) {
    Logger.info(buildLogMessage("tease=$type"))
    this.setOnClickListener { view ->
        if (ClickGuard.isFastClick(view)) return@setOnClickListener
        val tJob = GlobalScope.launch(Dispatchers.Main) {
            sendTease(view, type, flag, index, action)
        }
        tJob.attachToView(view) // 解绑页面, 取消协程
    }
}

fun detectFaceByGoogle(path: String, which: Int, resizeBitmap: Boolean = true): Boolean {
    if (!AppFileUtil.hasContent(path)) {
        return false
    }
    var bitmap: Bitmap? = null
    var result: Boolean
    try {
        val bitmapOptions = BitmapFactory.Options()
        // android.media.FaceDetector only accepts RGB_565 bitmaps, so this config cannot be
        // changed.
        bitmapOptions.inPreferredConfig = Bitmap.Config.RGB_565 // 要求必须是 RGB_565
        if (resizeBitmap) {
            // Decodes at a quarter of each side, e.g. 4000x3000 loads as 1000x750, which keeps
            // memory low.
            bitmapOptions.inSampleSize = 4 // 直接加载压缩后的图片
        }
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#which=$which, resize=$resizeBitmap"))
        bitmap = BitmapFactory.decodeFile(path, bitmapOptions)
        // An unreadable image, like any exception below, counts as a pass (true) rather than as
        // "no face".
        if (bitmap == null) return true//不检测
        // FaceDetector also needs an even width, so an odd width is cropped by one column, e.g.
        // 751x1000 becomes 750x1000.
        if (bitmap.width % 2 != 0) { // 如果宽不可以被2整除,检测不了
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width - 1, bitmap.height)
        }
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#width=${bitmap.width}, height=${bitmap.height}"))
        val detector = FaceDetector(bitmap.width, bitmap.height, 1)
        val faces = arrayOfNulls<FaceDetector.Face>(1)
        detector.findFaces(bitmap, faces)
        Logger.info(buildLogMessage("detectFaceByGoogleAPI#result=${faces[0]}"))
        if (faces[0] != null) {
            DetectFaceByGoogleTrack.track(which, true)
            result = true
        } else {
            DetectFaceByGoogleTrack.track(which, false)
            result = false
        }
    } catch (e: Exception) {
        CrashReport.postCatchedException(Exception("detectFaceByGoogleAPI#detect face by google api error.", e))
        result = true
    } finally {
        // Runs on every path, so the decoded bitmap is freed even when detection throws.
        bitmap?.takeIf { !it.isRecycled }?.recycle()
    }
    return result
}

