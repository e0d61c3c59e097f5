package com.galleza.soulmatch.util

import android.view.View

fun View.onClick(action: (View) -> Unit) {
    setOnClickListener(action)
}

/**
 * The text, or "" for null.
 */
fun String?.toSafeText(): String = this ?: ""
