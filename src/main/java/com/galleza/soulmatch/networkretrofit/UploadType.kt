/*
 * Binds each upload kind to its endpoint path and extra params, and forwards single uploads to the
 * RetrofitManager extensions. uploadMultiFile uploads several files one after another, starting
 * each from the previous one's completion callback. It also merges their byte progress into one
 * running total.
 */
package com.galleza.soulmatch.networkretrofit

import app.network.UploadResult
import com.cynorex.network.RetrofitManager
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

enum class UploadType(val url: String, val param: Map<String, String> = emptyMap()) {
    IMAGE("upload/image"),
    VOICE("upload/voice", mapOf("product" to "localmeet", "sufix" to "mp3")),
    VIDEO("upload/media", mapOf("product" to "localmeet", "sufix" to "mp4"))
    ;

    val host = "UPLOAD_HOST"

    internal fun uploadNext(path: String, onRequestBack: (UploadResult) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)?){
        RetrofitManager.uploadAsync(host, url, param, File(path), onRequestBack, listener)
    }

    fun uploadAsync(path: String, onRequestBack: (UploadResult) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)? = null){
        RetrofitManager.uploadAsync(host, url, param, File(path), onRequestBack, listener)
    }
    fun uploadMultiFile(onRequestBack: (List<UploadResult>) -> Unit, listener: ((Long, Long, Float, Long) -> Unit)?, vararg paths: String, coroutineScope: CoroutineScope = MainScope()): Job {
        return coroutineScope.launch(Dispatchers.Default) {
            val resultLists = mutableListOf<UploadResult>()

            var index = -1

            // Sum of all file sizes, used as the denominator for overall percent; a missing file
            // adds 0, since File.length() returns 0 for it.
            val totalLength = paths.fold(0L) { acc, path -> acc + File(path).length() }

            // totalSum counts bytes across finished and current files; lastSum is the current
            // file's last reported size, so only the new delta is added. E.g. with files of 100
            // and 300 bytes, reports of 50 then 100 give 25%, then the second file's first report
            // of 150 makes 250 of 400, or 62.5%.
            var totalSum = 0L
            var lastSum = 0L

            // turns the progress of the current file into the progress of all files
            val totalListener: (Long, Long, Float, Long) -> Unit = { currentSize, _, _, speed ->
                totalSum += (currentSize - lastSum)
                val series = totalSum.toFloat() / totalLength * 100.0f
                lastSum = currentSize

                listener?.invoke(totalSum, totalLength, series, speed)
            }

            // An object, not a lambda, so this can pass itself as the callback for the next file;
            // it stops after the last path or the first failed result, handing back the results so
            // far.
            val onFinish = object : (UploadResult) -> Unit{
                override fun invoke(result: UploadResult) {
                    resultLists.add(result)
                    if (resultLists.size == paths.size || !result.isSuccess){
                        onRequestBack(resultLists)
                        return
                    }
                    uploadNext(paths[++index], this, totalListener)
                    lastSum = 0
                }
            }

            // index starts at -1, so this uploads paths[0].
            uploadNext(paths[++index], onFinish, totalListener)
        }
    }

    fun uploadSync(path: String, listener: ((Long, Long, Float, Long) -> Unit)?): UploadResult {
       return RetrofitManager.uploadSync(host, url, param, File(path), listener)
    }
}
