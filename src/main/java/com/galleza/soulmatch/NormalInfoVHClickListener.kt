/*
 * Forwards a tap on a normal info row to the click action stored for that holder, after the shared
 * fast-click check.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NormalInfoVHClickListener(private val holder: UserInfoEditFragment.NormalInfoVH) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            // When the holder has no click action, the safe call makes the tap do nothing.
            UserInfoEditFragment.NormalInfoVH.getClickActionOf(holder)?.invoke()
        }.attachToView(view)
    }
}
