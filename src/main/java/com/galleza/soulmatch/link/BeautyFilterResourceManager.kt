package com.galleza.soulmatch.link

import app.context.AppContext
import java.io.File

/** Where the filters' resource bundles lie: one folder per bundle name under the app's files. */
object BeautyFilterResourceManager {

    fun getResourcePath(bundleName: String): String =
        File(File(AppContext.getApplication().filesDir, "beauty_filter"), bundleName).absolutePath
}
