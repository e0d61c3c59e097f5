package com.galleza.soulmatch.util

import android.view.View
import app.log.Logger
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.buildLogMessage

/**
 * Makes this view greet (tease) uid when tapped; source says where the greeting comes from and is
 * read at the tap; action gets the view and the result code once the greeting was answered.
 */
fun View.formatTease(uid: Int, action: (View, Int) -> Unit = { _, _ -> }, source: () -> MiddleGroundParam) {
    tease(uid) { view, code ->
        Logger.info(buildLogMessage("tease uid=$uid code=$code source=${source()}"))
        action(view, code)
    }
}
