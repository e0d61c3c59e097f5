/*
 * Shows an error state from an inflated layout, with setters that fill its title, message and
 * retry-button text and run an optional retry callback on the main dispatcher.
 */
package com.galleza.soulmatch.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ErrorView @kotlin.jvm.JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflating with this view as root lets the setters' findViewById lookups find the
        // layout's text views.
        inflate(context, com.galleza.localmeet.R.layout.view_error, this)
    }

    fun setErrorMessage(message: String) {
        findViewById<TextView>(R.id.errorMiddleTips).text = message
    }

    fun setErrorTitle(title: String) {
        findViewById<TextView>(R.id.errorTips).text = title
    }

    fun setRetryButton(message: String, action: ((View) -> Unit)? = null) {
        findViewById<TextView>(R.id.errorRetry).text = message
        findViewById<TextView>(R.id.errorRetry).setOnClickListener {
            // Clicks that ClickGuard reports as fast are dropped, so no coroutine is launched for
            // them.
            if (ClickGuard.isFastClick(it)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                action?.invoke(it)
            }.attachToView(it)
        }
    }
}
