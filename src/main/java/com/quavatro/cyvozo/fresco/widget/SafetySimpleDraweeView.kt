package com.quavatro.cyvozo.fresco.widget

import android.content.Context
import android.graphics.Canvas
import android.net.Uri
import android.util.AttributeSet
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder

/**
 * A SimpleDraweeView that skips a frame instead of crashing when drawing fails (for example on a
 * recycled bitmap), and that decodes images at the size set by setAdjustSize.
 */
open class SafetySimpleDraweeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : SimpleDraweeView(context, attrs, defStyle) {

    private var adjustWidth = 0
    private var adjustHeight = 0

    /**
     * Images set afterwards are decoded down to about width x height; 0 for either keeps the full
     * size.
     */
    fun setAdjustSize(width: Int, height: Int) {
        adjustWidth = width
        adjustHeight = height
    }

    override fun setImageURI(uri: Uri?, callerContext: Any?) {
        if (uri == null || adjustWidth <= 0 || adjustHeight <= 0) {
            super.setImageURI(uri, callerContext)
            return
        }
        val request = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(ResizeOptions(adjustWidth, adjustHeight))
                .build()
        controller = Fresco.newDraweeControllerBuilder()
                .setCallerContext(callerContext)
                .setImageRequest(request)
                .setOldController(controller)
                .build()
    }

    override fun onDraw(canvas: Canvas) {
        try {
            super.onDraw(canvas)
        } catch (e: RuntimeException) {
            // a recycled or broken bitmap: this frame is left empty
        }
    }
}
