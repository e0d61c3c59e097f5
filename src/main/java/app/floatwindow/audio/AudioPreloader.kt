package app.floatwindow.audio

import app.cache.DownloadNetUtil
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import java.util.concurrent.ConcurrentHashMap

/**
 * Downloads audio ahead of playback into the download cache; AudioPlayer then plays the local copy.
 */
object AudioPreloader {

    private val paths = ConcurrentHashMap<String, String>()

    fun preload(url: String) {
        if (url.isBlank() || paths.containsKey(url)) return
        DownloadNetUtil.download(silent = true, url = url)
                .doOnNext { paths[url] = it }
                .subscribe(DefaultSubscriber("AudioPreloader.preload() error."))
    }

    /**
     * The downloaded file of url, or null when it was not preloaded (yet).
     */
    @JvmStatic
    fun pathOf(url: String): String? = paths[url]
}
