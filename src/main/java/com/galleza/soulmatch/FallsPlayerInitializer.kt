/*
 * Builds the holder's like-animation WebpPlayer on likeAnimView from a fixed resource URI under
 * the app's package, with a PlayerAnimationListener that shows and hides that view.
 */
package com.galleza.soulmatch

import app.image.WebpPlayer

class FallsPlayerInitializer(private val holder: TimelineFragment.TimelineAdapter.FallsHolder) : Function0<WebpPlayer> {

  override fun invoke(): WebpPlayer {
    return WebpPlayer(holder.likeAnimView,
        "android.resource://${holder.adapter.fragment.requireContext().packageName}/2131820545", false, 1).apply {
      listener = PlayerAnimationListener(holder)
    }
  }
}
