/*
 * A drawable callback that ignores both arguments, for wherever a (View, Drawable) handler is
 * needed.
 */
package com.galleza.soulmatch.util

import android.graphics.drawable.Drawable
import android.view.View

object NoOpDrawableAction : (View, Drawable) -> Unit {

    override fun invoke(view: View, drawable: Drawable) {
        // No-op
    }

}
