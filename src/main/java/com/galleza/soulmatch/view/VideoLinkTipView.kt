/*
 * Shows a tip that the user can dismiss for good or use to start a video. A flag in the
 * "UserActionTip" store, keyed by the logged-in user's id and this view's uid, decides whether
 * showOrNot makes it visible. The dismiss icon writes that flag as false and removes the view, and
 * the button runs intoVideoAction.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.login.UserManager
import app.click.ClickGuard
import app.cache.SharedPrefs
import app.cache.attachToView
import com.galleza.localmeet.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoLinkTipView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {
    /**
     * Joined with the current user's id to form the store key, for example user 5 and uid 12 give
     * "5#12".
     */
    var uid = 0
    /**
     * Must be assigned before the button is tapped, or the lateinit access throws.
     */
    lateinit var intoVideoAction: () -> Unit
    private val tipStore = SharedPrefs("UserActionTip")

    init {
        View.inflate(context, R.layout.view_show_video_tip, this)
        findViewById<ImageView>(com.galleza.soulmatch.R.id.iv_dmiss).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                // Writes false under the same key that showOrNot reads, so later calls leave the
                // tip hidden for this user and uid.
                tipStore.putValue("${UserManager.ins().uid}#$uid", false, false)
                (parent as? ViewGroup)?.removeView(this@VideoLinkTipView)
            }.attachToView(view)
        }
        findViewById<Button>(com.galleza.soulmatch.R.id.btn_intoVideo).setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                intoVideoAction()
            }.attachToView(view)
        }
    }

    /**
     * Makes the tip visible unless it was dismissed for the current user and [uid].
     */
    fun showOrNot(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // The read defaults to true when nothing is stored, and a failed read becomes null,
            // which, like false, leaves the visibility unchanged.
            val tag = try {
                tipStore.getValue("${UserManager.ins().uid}#$uid", true)
            } catch (e: Exception) {
                null
            }
            scope.launch(Dispatchers.Main) {
                if (tag == true) {
                    visibility = View.VISIBLE
                }
            }
        }

    }

}
