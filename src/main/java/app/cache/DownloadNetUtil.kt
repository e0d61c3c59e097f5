/*
 * Downloads a URL into a per-user cache folder and reports progress through one shared LiveData.
 * download names the target file with getFileName and returns the cached path at once when a
 * non-empty file already exists. Otherwise it hands a ReqDonwloadParam to DownloadFunc, which runs
 * DownloadHelper and turns its result into either the file path or an empty string. StartAction,
 * FinishAction and the download listener all post Result values to progressData unless the call is
 * silent, so observers tell downloads apart by Result.url. Failed downloads are marked through
 * DownloadManager flags.
 */
package app.cache

import android.text.TextUtils
import com.galleza.soulmatch.base.AppStateComponent
import com.quavatro.cyvozo.network.download.NetworkService
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import androidx.lifecycle.MutableLiveData
import app.login.UserManager
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import lib.core.base.network.download.DownloadHelper
import lib.core.base.network.download.DownloadInfo
import lib.core.base.network.download.DownloadListener
import lib.core.base.network.download.DownloadManager
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action0
import rx.functions.Action1
import rx.functions.Func1
import java.io.File

/**
 * 文件下载
 */
object DownloadNetUtil {

    /**
     * 下载进度监听
     */
    val progressData: MutableLiveData<Result> = MutableLiveData()

    /**
     * 下载进度信息
     */
    data class Result(
            /**
             * 地址
             */
            val url: String = "",
            /**
             * 进度 [0 ~ 100]
             */
            val progress: Int = 0,
            /**
             * 失败原因
             */
            val error: String = ""
    ) {

        /**
         * 下载是否失败
         */
        fun isFailed(): Boolean = url.isNotBlank() && progress < 0 && error.isNotBlank()

        /**
         * 下载是否结束（成功）
         */
        fun isSuccess(): Boolean = url.isNotBlank() && progress >= 100 && error.isBlank()

        /**
         * 下载结果工厂
         */
        companion object {
            /**
             * 创建一个进度变化结果
             */
            internal fun progress(url: String, progress: Int) = Result(url = url, progress = progress)

            /**
             * 创建一个下载失败结果
             */
            internal fun failure(url: String, error: String) = Result(url = url, progress = -1, error = error)
        }

    }

    /**
     * 缓存文件根路径
     */
    val cacheDir: String get() {
        // Recomputed on each read: the folder is named after the current user's uid, so a
        // different user gets a different root, and it is created when missing.
        val path = AppFileUtil.getFilesFile(GlobalContext.getAppContext(), UserManager.ins().uid.toString()).run {
            if (!exists()) {
                mkdirs()
            }
            absolutePath
        }
        return path
    }

    /**
     * 下载对应的[File]文件对象
     *
     * [dir] 下载文件根文件夹路径
     * [silent] 是否静默模式（不分发进度、失败信息）
     * [url] 下载连接
     */
    fun download(dir: String = cacheDir, silent: Boolean = false, url: String): Observable<String> {
        // A blank URL yields an Observable that completes without emitting, so subscribers get
        // neither a path nor an empty string, and no progress is posted.
        if (url.isBlank()) {
            // 无效的下载地址
            return Observable.empty()
        }

        // A blank dir falls back to the per-user cacheDir; any other dir is created when
        // AppFileUtil.hasContent reports false for it.
        val baseDir = if (dir.isBlank()) {
            cacheDir
        } else {
            if (!AppFileUtil.hasContent(dir)) {
                File(dir).mkdirs()
            }
            dir
        }
        ReqDonwloadParam(url).apply {
            fileName = getFileName(url)
            folder = baseDir
        }.run {
            // 下载文件
            val file = File(folder, fileName)
            file.run {
                // A missing or zero-length file counts as not cached and is deleted before the
                // download runs. A non-empty file is served from disk, with progress 0 posted on
                // subscribe and 100 on completion.
                if (!exists() || length() <= 0L) {
                    delete()
                } else {
                    return Observable.just(absolutePath)
                            .doOnSubscribe(StartAction(url, silent))
                            .doOnCompleted(FinishAction(url, silent))
                }
            }
            // The param is emitted on the main thread and flatMapped into DownloadFunc, so the
            // network check and the DownloadHelper call start from there.
            return Observable.just(this)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .flatMap(DownloadFunc(silent, url, file))
        }
    }

    /**
     * 通过下载的[url]地址得到文件名
     */
    fun getFileName(url: String): String {
        // Empty input returns an empty name, and download never reaches this with a blank URL.
        if (TextUtils.isEmpty(url)) {
            return ""
        }

        return if (url.startsWith("http")) {
            val b = url.lastIndexOf("/")
            var e = url.lastIndexOf(".")
            if (e == -1 || e < b) {
                e = url.length
            }
            url.substring(b + 1, e)
        } else {
            // Other strings keep their whole path and only lose the part from the last dot, so
            // dir/a.mp4 becomes dir/a.
            var e = url.lastIndexOf(".")
            if (e == -1) {
                e = url.length
            }
            url.substring(0, e)
        }
    }

    /**
     * 记录下载失败的地址
     * [key] 地址
     */
    fun saveFlag(key: String, flag: Boolean = true) {
        // Delegates to DownloadManager. DownloadFunc calls this with the default true when a
        // download errors, whatever the silent setting.
        DownloadManager.getInstance().setFlag(key, flag)
    }

}

/**
 * 下载开始监听
 * @param url 下载地址
 */
private class StartAction(private val url: String, private val silent: Boolean) : Action0 {

    /**
     * Runs on subscribe for an already cached file. The log line is written even in silent mode;
     * only the LiveData post is skipped.
     */
    override fun call() {
        Logger2.log("DownloadNetUtil.onStart(local):$url, 0.0f")

        if (silent) {
            return
        }

        DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(url, 0))
    }

}

/**
 * 下载结束监听
 * @param url 下载地址
 */
private class FinishAction(private val url: String, private val silent: Boolean) : Action0 {

    /**
     * Runs when the cached-path Observable completes, posting 100 so that isSuccess holds for this
     * URL even though nothing was fetched.
     */
    override fun call() {
        Logger2.log("DownloadNetUtil.onFinish(local):$url, 1.0f")

        if (silent) {
            return
        }

        DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(url, 100))
    }

}

/**
 * 下载实现函数
 */
private class DownloadFunc(private val silent: Boolean, private val url: String, private val file: File) : Func1<ReqDonwloadParam, Observable<String>> {

    /**
     * The download is skipped only when the app is in the background and offline. That case emits
     * an empty string, the same value that marks a failed or unfinished download below. In the
     * foreground, an offline attempt still goes to DownloadHelper.
     */
    override fun call(param: ReqDonwloadParam) = if (AppStateComponent.isInBackground() && !NetworkService.isNetworkAvailable(GlobalContext.getAppContext())) {
        // 后台没联网，直接返回失败
        Observable.just("")
    } else {
        // The listener forwards DownloadHelper events to progressData unless silent, using the URL
        // carried by DownloadInfo rather than the captured url.
        DownloadHelper.getInstance().download(param, object : DownloadListener {
            override fun onError(info: DownloadInfo?, s: String?, e: Exception?) {
                Logger2.log("DownloadNetUtil.onError():${info?.url}, $s, $e")

                // A null info is only logged. The return inside the inline let leaves onError
                // itself, so silent calls post nothing.
                info?.let { i ->
                    if (silent) {
                        return
                    }

                    // The error text prefers the listener's message, then the exception's message,
                    // then a fixed fallback. failure() sets progress to -1 so isFailed holds.
                    DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.failure(
                            url = i.url,
                            error = s ?: e?.message ?: "未知错误"
                    ))
                }
            }

            override fun onFinish(info: DownloadInfo?) {
                Logger2.log("DownloadNetUtil.onFinish():${info?.url}")

                info?.let { i ->
                    if (silent) {
                        return
                    }

                    // This post and the doOnCompleted hook below can both emit 100 for one
                    // download.
                    DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(
                            url = i.url,
                            progress = 100
                    ))
                }
            }

            override fun onProgress(info: DownloadInfo?) {
                Logger2.log("DownloadNetUtil.onProgress():${info?.url}, ${info?.progress}")

                info?.let { i ->
                    if (silent) {
                        return@let
                    }

                    // Progress arrives as a fraction and is scaled and truncated, so 0.426 becomes
                    // 42.
                    DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(
                            url = i.url,
                            progress = (i.progress * 100).toInt()
                    ))
                }
            }

        })
                .doOnSubscribe(object : Action0 {
                    // Posts 0 for the requested url when the download Observable is subscribed.
                    override fun call() {
                        Logger2.log("DownloadNetUtil.onStart():$url, 0.0f")

                        if (silent) {
                            return
                        }

                        DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(url, 0))
                    }
                })
                .doOnCompleted(object : Action0 {
                    override fun call() {
                        Logger2.log("DownloadNetUtil.onFinish(local):$url, 1.0f")

                        if (silent) {
                            return
                        }

                        DownloadNetUtil.progressData.setValue(DownloadNetUtil.Result.progress(url, 100))
                    }
                })
                .doOnError(object : Action1<Throwable> {
                    override fun call(e: Throwable) {
                        Logger2.log("DownloadNetUtil.onError():${e.message}")

                        // The failing url is flagged before onErrorReturn swallows the download
                        // error, so subscribers of this chain never receive onError from it.
                        DownloadNetUtil.saveFlag(url)
                    }
                })
                .onErrorReturn(object : Func1<Throwable, DownloadInfo> {
                    // Falls back to whatever DownloadManager holds for the url; a null or
                    // unfinished info becomes an empty string in the map below.
                    override fun call(e: Throwable) = DownloadManager.getInstance().getInfo(url)
                })
                .map(object : Func1<DownloadInfo?, String> {
                    // Subscribers get the file's absolute path only when the info says finished;
                    // every other outcome maps to an empty string.
                    override fun call(k: DownloadInfo?) = if (k == null) {
                        ""
                    } else {
                        if (k.isFinished) {
                            file.absolutePath
                        } else {
                            ""
                        }
                    }
                })

    }

}
