/*
 * Saves a bitmap as a timestamped JPEG in the external Pictures directory on a background
 * coroutine, then shows a toast for success or failure. The stream is closed in finally, so a
 * failed compress still releases the file handle.
 */
package com.galleza.soulmatch.util

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Environment
import app.global.ToastUtil
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("SimpleDateFormat")
fun Bitmap?.saveToPictureDir() {
    // A null receiver does nothing and shows no toast.
    if (this == null) return
    // Runs on Dispatchers.Default, so the call returns before the file is written.
    GlobalScope.launch(Dispatchers.Default) {
        val file =
            File(Environment.getExternalStorageDirectory().toString() + File.separator + android.os.Environment.DIRECTORY_PICTURES)
        // The mkdir result is unchecked, so a failure surfaces when the stream opens.
        if (!file.exists()) file.mkdir()
        var fileOutputStream: FileOutputStream? = null
        try {
            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss")
            val calendar = Calendar.getInstance()
            // Names have one-second resolution, so two saves in the same second share a name and
            // the later overwrites.
            val name = sdf.format(calendar.time)
            val saveFile = File(file, "$name.jpg")
            fileOutputStream = FileOutputStream(saveFile)
            // Quality 70 on the 0 to 100 JPEG scale.
            compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream)
            ToastUtil.show("保存成功！")
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show("保存失败！")
        } finally {
            try {
                fileOutputStream?.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
