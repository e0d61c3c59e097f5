/*
 * Touch listener that hides the soft keyboard when a press starts, then returns false so the view
 * still handles the touch.
 */
package com.galleza.soulmatch.family.search

import android.view.MotionEvent
import android.view.View
import app.keyboard.KeyboardUtil

object HideKeyboardOnRefreshTouch : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if(event?.action == MotionEvent.ACTION_DOWN) {
            KeyboardUtil.hideKeyboard(v)
        }
        return false
    }
}
