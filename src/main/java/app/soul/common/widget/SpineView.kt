package app.soul.common.widget

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import org.cocos2dx.lib.SpineHeadEntity
import java.io.File

/**
 * The Spine gift-animation surface. It adds itself as a full-size child of [parent] and plays one
 * bundle at a time; the listener hears the bundle's path when its play is over. The tree carries no
 * Spine/Cocos renderer, so a bundle draws no frames and its play is over as soon as it is loaded; a
 * bundle that is not on disk is reported over as well, so a queue of gifts never stalls.
 */
class SpineView(context: Context, private val parent: ViewGroup, private val screenHeight: Int) {

    private val surface: View = FrameLayout(context)
    private var completeListener: ((String) -> Unit)? = null
    private var playing: Runnable? = null

    var currentBundle: String? = null
        private set

    init {
        parent.addView(surface, 0, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight))
    }

    fun setCompleteListener(listener: ((String) -> Unit)?) {
        completeListener = listener
    }

    fun loadBundle(bundlePath: String, spineHeadEntities: List<SpineHeadEntity>?) {
        stopSpine()
        currentBundle = bundlePath.takeIf { File(it).exists() }
        val end = Runnable {
            playing = null
            completeListener?.invoke(bundlePath)
        }
        playing = end
        surface.post(end)
    }

    fun stopSpine() {
        playing?.let { surface.removeCallbacks(it) }
        playing = null
        currentBundle = null
    }

    fun destroySpine() {
        doExitView()
    }

    fun doExitView() {
        stopSpine()
        completeListener = null
        parent.removeView(surface)
    }
}
