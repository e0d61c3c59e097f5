package app.cache

import android.content.Context
import java.io.File

/**
 * Files under the app's private files and cache folders.
 */
object AppFileUtil {

    /**
     * A file or folder at name under the cache dir. With mkdirs the path itself is created as a
     * folder; otherwise only its parent folders are.
     */
    @JvmStatic
    @JvmOverloads
    fun getCacheFile(context: Context, name: String, mkdirs: Boolean = true): File =
        prepare(File(context.cacheDir, name), mkdirs)

    /**
     * A folder at name under the files dir, created when missing.
     */
    @JvmStatic
    fun getFilesFile(context: Context, name: String): File = prepare(File(context.filesDir, name), true)

    /**
     * True for an existing file that is not empty, or a folder with anything in it.
     */
    @JvmStatic
    fun hasContent(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return if (file.isDirectory) !file.list().isNullOrEmpty() else file.length() > 0
    }

    private fun prepare(file: File, mkdirs: Boolean): File {
        if (mkdirs) file.mkdirs() else file.parentFile?.mkdirs()
        return file
    }
}
