/*
 * Shows likeAnimView while the like animation plays, then hides it on stop and re-renders the like
 * state from the holder's bound post. Repeat, reset and frame events are ignored.
 */
package com.galleza.soulmatch

import android.view.View
import com.facebook.fresco.animation.drawable.AnimatedDrawable2
import com.facebook.fresco.animation.drawable.AnimationListener

class PlayerAnimationListener(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : AnimationListener {

  override fun onAnimationStart(drawable: AnimatedDrawable2) {
    holder.likeAnimView.visibility = View.VISIBLE
  }

  override fun onAnimationRepeat(drawable: AnimatedDrawable2) {

  }

  override fun onAnimationReset(drawable: AnimatedDrawable2) {

  }

  override fun onAnimationStop(drawable: AnimatedDrawable2) {
    holder.likeAnimView.visibility = View.GONE
    holder.renderLike(holder.bean.post)
  }

  override fun onAnimationFrame(drawable: AnimatedDrawable2, frameNumber: Int) {

  }

}
