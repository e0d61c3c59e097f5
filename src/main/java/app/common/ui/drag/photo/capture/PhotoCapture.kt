package app.common.ui.drag.photo.capture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View

/**
 * Pictures of views, as a dragged photo floats over its grid.
 */
object PhotoCapture {

    /**
     * The view as it shows now, drawn over background (a colour; 0 leaves it transparent).
     */
    fun capture(view: View, background: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(Math.max(view.width, 1), Math.max(view.height, 1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(background)
        view.draw(canvas)
        return bitmap
    }
}
