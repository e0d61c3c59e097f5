/*
 * Holds the parts of a content query as one value, with equality and hashing that compare the two
 * arrays by their elements rather than by reference. Two configs built from separate arrays with
 * the same contents are therefore equal and hash alike.
 */
package app.cache

import android.net.Uri
import java.util.Arrays

class MediaCursorConfig(
        val uri: Uri,
        val projection: Array<String>?,
        val selection: String?,
        val selectionArgs: Array<String>?,
        val sortOrder: String?
        ) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (javaClass != other?.javaClass) {
            return false
        }

        other as MediaCursorConfig

        if (uri != other.uri) {
            return false
        }

        // A null array matches only another null; it never equals a non-null array, not even an
        // empty one.
        if (projection != null) {
            if (other.projection == null) return false
            if (!Arrays.equals(projection, other.projection)) return false
        } else if (other.projection != null) {
            return false
        }

        if (selection != other.selection) return false

        if (selectionArgs != null) {
            if (other.selectionArgs == null) return false
            if (!Arrays.equals(selectionArgs, other.selectionArgs)) return false
        } else if (other.selectionArgs != null) {
            return false
        }

        if (sortOrder != other.sortOrder) return false

        return true
    }

    override fun hashCode(): Int {
        var result = uri.hashCode()
        // A null field adds 0, so the hash agrees with equals for null arrays and strings.
        result = 31 * result + (projection?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (selection?.hashCode() ?: 0)
        result = 31 * result + (selectionArgs?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (sortOrder?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Arrays.toString prints each element, or "null" for a null array.
        return "MediaCursorConfig(uri=${uri}, projection=${Arrays.toString(projection)}, selection=${selection}, selectionArg=${Arrays.toString(selectionArgs)}, sortedOrder=${sortOrder})"
    }


}
