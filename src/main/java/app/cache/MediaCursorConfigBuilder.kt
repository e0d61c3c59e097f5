/*
 * Collects query pieces and builds a MediaCursorConfig whose selection ORs several column/value
 * pairs, one placeholder each.
 */
package app.cache

import android.net.Uri
import android.provider.MediaStore

class MediaCursorConfigBuilder(private val queryUri: Uri) {
    private var selection: String? = null
    private var selectionArgs: Array<String>? = null
    private var selectionPrefix: String = ""
    private var selectionSuffix: String = ""
    private var projection: Array<String>? = null

    fun build(): MediaCursorConfig {
        // Sort order is the ID column and a space, then the prefix and suffix when they are not
        // blank.
        val builder = StringBuilder(MediaStore.Images.Media._ID + " ")
                .apply { if (selectionPrefix.isNotBlank()) append(selectionPrefix) }
                .apply { if (selectionSuffix.isNotBlank()) append(selectionSuffix) }

        return MediaCursorConfig(queryUri, projection, selection, selectionArgs, builder.toString())
    }

    fun selection(vararg selectionPair : Pair<String, String>) {
        // Pairs (a,"1"),(b,"2") give "a=? or b=?" with args ["1","2"]; no pairs give "=?" with
        // empty args.
        selection = selectionPair.joinToString("=? or ", postfix = "=?") { it.first }
        selectionArgs = selectionPair.map { it.second }.toTypedArray()
    }

    fun setProjection(projection: Array<String>?) {
        this.projection = projection
    }
}
