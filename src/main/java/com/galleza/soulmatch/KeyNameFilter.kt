/*
 * Accepts names that contain the key anywhere; the gift manager uses it to find the md5-named
 * bundle zip.
 */
package com.galleza.soulmatch

import java.io.File
import java.io.FilenameFilter

internal class KeyNameFilter(private val key: String) : FilenameFilter {
    override fun accept(dir: File?, name: String): Boolean {
        return name.contains(key)
    }
}
