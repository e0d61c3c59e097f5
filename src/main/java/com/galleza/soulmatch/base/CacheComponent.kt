/*
 * Clears cropped PNG files on attach, logs how many videos the media store holds at startup, and
 * gives access to a per-user image cache. On attach, an RxJava chain turns the crop directory path
 * into a File and keeps it only if it is an existing directory. It then emits the directory's .png
 * children, deletes each one on disk, and removes the media store rows whose path starts with that
 * file's path. The image cache helper is rebuilt on every access and keys each operation by the
 * logged-in user's uid.
 */
package com.galleza.soulmatch.base

import android.content.Context
import android.provider.MediaStore
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.entity.UserImageCacheEntity
import com.galleza.soulmatch.repository.user.UserImageCacheRepository
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.queryAllVideos
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import app.base.core.common.context.GlobalContext
import app.component.BaseComponent
import permission.PermissionHelper
import app.login.UserManager
import app.log.Logger2
import framework.common.base.media.crop.CropFileHelper
import java.io.File
import java.io.FileFilter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class CacheComponent: BaseComponent() {

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // getCropDir runs on the calling thread; observeOn moves only the later steps onto the io
        // scheduler, and errors end in DefaultSubscriber with the given message.
        Observable.just(CropFileHelper.getCropDir(context))
                .observeOn(Schedulers.io())
                .map(PathToFile.instance)
                .filter(DirectoryFilter.instance)
                .concatMap(ChildFilesMapper.instance)
                .filter(FileDeleter.instance)
                .doOnNext(CacheClearAction(context))
                .subscribe(DefaultSubscriber("clear crop catch error."))
    }

    override fun onAppStartUp() {
        super.onAppStartUp()
        if (PermissionHelper.hasStoragePermissions()) {
            // Runs only with storage permission, on a background coroutine; the result is used
            // only for its logged size.
            GlobalScope.launch(Dispatchers.Default) {
                queryAllVideos(GlobalContext.getAppContext()).let {
                    Logger2.info(buildLogMessage("cursoring video size ${it.size}"))
                }
            }
        }
    }

    private fun deleteImagesByPath(context: Context, path: String) {
        // LIKE with a trailing % matches every row whose DATA starts with the path, e.g.
        // /crop/a.png matches both /crop/a.png and /crop/a.png.tmp.
        val selection = "${MediaStore.Images.Media.DATA} like ?"
        try {
            context.contentResolver.delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    selection, arrayOf("$path%")
            )
        } catch (ignore: Exception) {
            // A failed delete is logged and swallowed rather than passed on to the stream.
            Logger2.info("clear crop cache error." + ignore.message)
        }
    }

    class PathToFile: Func1<String, File> {
        companion object {
            val instance = PathToFile()
        }

        override fun call(path: String): File {
            return File(path)
        }
    }

    class FileDeleter: Func1<File, Boolean> {
        companion object {
            val instance = FileDeleter()
        }

        override fun call(file: File): Boolean {
            // Used as a filter: only files that existed and were removed go on to the media store
            // cleanup.
            return file.exists() && file.delete()
        }
    }

    class CacheClearAction(private val context: Context): Action1<File> {
        override fun call(file: File) {
            // Calls through the companion instance, not through the component that was attached.
            instance.deleteImagesByPath(context, file.absolutePath)
        }
    }

    class ChildFilesMapper: Func1<File, Observable<File>> {
        companion object {
            val instance = ChildFilesMapper()
        }

        override fun call(file: File): Observable<File> {
            // listFiles returns null when the path cannot be listed; both null and an empty
            // listing give an empty stream, otherwise only the .png children are emitted.
            return if (file.listFiles()?.isEmpty() != false) Observable.empty()
            else Observable.from(file.listFiles(PngFileFilter.instance))
        }

        class PngFileFilter: FileFilter {
            companion object {
                val instance = PngFileFilter()
            }

            override fun accept(file: File): Boolean {
                // The match is case-sensitive, so a name ending in .PNG is skipped.
                return file.name.endsWith(".png")
            }
        }
    }

    class DirectoryFilter: Func1<File, Boolean> {
        companion object {
            val instance = DirectoryFilter()
        }

        /**
         * A missing path or a plain file stops the chain before anything is listed.
         */
        private fun isExistingDirectory(file: File): Boolean {
            return file.exists() && file.isDirectory
        }

        override fun call(file: File): Boolean {
            return isExistingDirectory(file)
        }

    }

    fun clearImageCache() {
        imageCache.clearUserImages()
    }

    /**
     * Reads the login state and uid at call time; while logged out, saves and clears do nothing
     * and lookups return null.
     */
    class ImageCacheHelper(private val repository: UserImageCacheRepository) {

        fun clearUserImages() {
            if (UserManager.ins().isLoggedIn) {
                repository.clearUserImages(UserManager.ins().uid)
            }
        }

        fun saveImageCache(path: String,
                           width: Int,
                           height: Int,
                           url: String) {
            if (!UserManager.ins().isLoggedIn) return
            repository.save(UserImageCacheEntity().apply {
                this.uid = UserManager.ins().uid
                this.path = path
                this.width = width
                this.height = height
                this.url = url
            })
        }

        fun findImageCache(path: String): UserImageCacheEntity? {
            return if (UserManager.ins().isLoggedIn)
                // Looks up by the current uid and the path, so another user's entry for the same
                // path is not returned.
                repository.loadEntity(UserManager.ins().uid, path)
            else null
        }
    }

    companion object {

        val instance = CacheComponent()

        /**
         * The repository is looked up on each use: another login replaces it and closes the old store.
         */
        val imageCache: ImageCacheHelper
            get() = ImageCacheHelper(UserModelRepositoryGlue.getInstance().repository.imageCacheRepository)

    }
}
