package app.base.lib.device.media

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.Uri
import com.facebook.common.executors.UiThreadImmediateExecutorService
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest

/**
 * Puts text on the clipboard as plain text.
 */
fun Context.copyText(text: CharSequence?) {
    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(null, text))
}

/**
 * Lets the media scanner add the file at path to the gallery.
 */
fun Context.scanFile(path: String) {
    MediaScannerConnection.scanFile(applicationContext, arrayOf(path), null, null)
}

/**
 * Fetches and decodes the image at url through Fresco and passes the bitmap (null on failure) to
 * callback on the main thread. The bitmap is only valid inside callback.
 */
fun Context.downloadImage(url: String?, callback: (Bitmap?) -> Unit) {
    val request = ImageRequest.fromUri(if (url.isNullOrBlank()) null else Uri.parse(url))
    if (request == null) {
        callback(null)
        return
    }
    Fresco.getImagePipeline().fetchDecodedImage(request, this).subscribe(object : BaseBitmapDataSubscriber() {
        override fun onNewResultImpl(bitmap: Bitmap?) {
            callback(bitmap)
        }

        override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            callback(null)
        }
    }, UiThreadImmediateExecutorService.getInstance())
}
