/*
 * Accepts only files whose names end in "-downloading", which marks unfinished gift downloads.
 */
package com.galleza.soulmatch

import java.io.File
import java.io.FileFilter

internal object DownloadingFileFilter : FileFilter {
    override fun accept(pathname: File): Boolean {
        return pathname.name.endsWith("-downloading")
    }

}
