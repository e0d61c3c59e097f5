package com.galleza.soulmatch.util

import android.view.View
import app.log.Logger
import com.galleza.soulmatch.MiddleGroundParam
import com.galleza.soulmatch.buildLogMessage

/**
 * Makes this view greet (tease) uid when tapped; source says where the greeting comes from and is
 * read at the tap.
 */
fun View.formatTease(uid: Int, source: () -> MiddleGroundParam) {
    tease(uid) { _, code ->
        Logger.info(buildLogMessage("tease uid=$uid code=$code source=${source()}"))
    }
}
