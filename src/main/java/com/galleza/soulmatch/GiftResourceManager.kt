/*
 * Keeps an in-memory catalogue of gifts and badge icons from the gift API, and downloads spine
 * animation bundles into filesDir/gift/<resId>. startSync runs on onCreate and onRefresh. It fires
 * both gift wall requests, fetches the resource list with a fallback to cached JSON, loads badges,
 * and deletes leftover "-downloading" folders. It then queues every spine resource that has no
 * valid local copy. startDownload drains that queue one item at a time on the gift thread:
 * download, unzip, rename to the final folder, then emit the outcome on downloadChannel, where
 * getRes waits. hasRes checks disk and, on a miss, moves the resource to the queue head or queues
 * it.
 */
package com.galleza.soulmatch

import android.app.Application
import com.galleza.soulmatch.bean.GiftBean
import com.galleza.soulmatch.http.ApiResourceGiftBean
import com.galleza.soulmatch.http.ApiResourceUserGiftsBean
import com.galleza.soulmatch.http.GiftResource
import com.galleza.soulmatch.http.SpineGiftResource
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.toJson2
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.GiftBadgeResources
import com.quavatro.cyvozo.network.download.param.ReqDonwloadParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.http.api.GiftApi
import app.cache.BundleFinder
import app.cache.SharedPrefs
import app.cache.awaitSingle
import app.component.BaseComponent
import app.env.AppEnv.isDebug as DEBUG
import app.base.core.common.context.GlobalContext
import app.log.Logger2
import shared.base.core.network.download.DownloadWorker
import java.io.File
import java.util.Collections
import java.util.LinkedList
import java.util.concurrent.Executors

object GiftResourceManager : BaseComponent() {
    /** The one instance, under the name its callers use. */
    val manager: GiftResourceManager get() = this

    /**
     * Queue, flag and map updates are made from coroutines on this one thread, so they never run
     * in parallel. They can still interleave at suspension points such as delay and the download
     * await.
     */
    private val scope: ExecutorCoroutineDispatcher =
        Executors.newSingleThreadExecutor(GiftThreadFactory).asCoroutineDispatcher()

    /**
     * Used only for filesDir, the root of the gift folder.
     */
    private val appContext = GlobalContext.getAppContext()

    /**
     * Holds raw JSON under "1001" (family gift list) and "gift_resource" (resource list) for use
     * when requests fail.
     */
    private val cache = SharedPrefs("gift_resource")

    /**
     * Sorted by gift id; both wall requests merge into it with putAll, so entries are added or
     * overwritten but never removed.
     */
    private var gifts: MutableMap<Int, GiftBean> = sortedMapOf()
    /**
     * "1001" holds the family list ids and "NORMAL" the wall list ids, each in the order of the
     * latest response.
     */
    private var giftIdsByKey: MutableMap<String, List<Int>> = hashMapOf()

    /**
     * Replaced whole on each sync; it becomes empty when the badge request fails.
     */
    private var badgeIcons = emptyMap<Int, String>()

    /**
     * Empty until a sync yields spine resources. Until then, hasLocalRes accepts any existing
     * folder and hasRes logs "res not found".
     */
    private var spineResources = emptyMap<Int, SpineGiftResource>()

    /**
     * FIFO of resources still to fetch; hasRes can move an entry to the head.
     */
    private val downloadQueue = LinkedList<GiftResource>()

    /**
     * Still holds the last polled resource after the loop stops.
     */
    private var currentResource: GiftResource? = null

    /**
     * True while a download loop coroutine runs, so startDownload does not start a second loop.
     */
    private var downloading = false

    /**
     * Every waiting getRes sees each result. getRes drops any pair that is not for its id.
     */
    private val downloadChannel = MutableSharedFlow<Pair<Int, File?>>()

    /**
     * Stays -1 until a wall response or the app-config fallback in getNormalGifts sets it.
     */
    private var maxGold = -1

    /**
     * Prefers the ids from the last family request. Without them, it parses the cached "1001" JSON
     * without filling the gifts map. If that also fails, it returns an empty list.
     */
    fun getUserGifts() : Collection<GiftBean> {
        val giftIds = giftIdsByKey["1001"]
        if (giftIds == null) {
            val dataStr = cache.getValue("1001", "")
            val data = try {
                getGson().fromJson(dataStr, ApiResourceUserGiftsBean::class.java)
            } catch (e: Exception) {
                if (DEBUG) {
                    Logger2.error(e.toString())
                }
                null
            }
            if (data != null) {
                return data.gifts
            }
        }
        // Ids with no entry in gifts are dropped rather than returned as null.
        return (giftIds ?: emptyList()).mapNotNull{ gifts[it] }
    }

    fun getBadgeIcon(badge: Int) : String? {
        return badgeIcons[badge]
    }

    fun getGift(giftId: Int) : GiftBean? {
        return gifts[giftId]
    }

    fun getMaxGold() : Int {
        return maxGold
    }

    /**
     * Returns an empty string when the gift has no spine info.
     */
    fun getSpineResPic(giftId: Int) : String {
        return spineResources[giftId]?.pic ?: ""
    }

    /**
     * An empty id list also falls through here, unlike getUserGifts. The fallback reads the app
     * config's gift JSON and also takes maxGold from it.
     */
    fun getNormalGifts() : Collection<GiftBean> {
        val ids = giftIdsByKey["NORMAL"]
        if (!ids.isNullOrEmpty()) {
            return ids.mapNotNull{ gifts[it] }
        }

        // This local shadows the gifts map field for the rest of the method.
        val gifts = UserModelRepositoryGlue.getInstance().getAppConfig()?.gift
        if (gifts.isNullOrBlank()) {
            return emptyList()
        }
        val data = try {
            getGson().fromJson(gifts, ApiResourceUserGiftsBean::class.java)
        } catch (e: Exception) {
            if (DEBUG) {
                Logger2.error(e.toString())
            }
            null
        }
        if (data != null) {
            maxGold = data.maxGold
            return data.gifts
        }
        return emptyList()
    }

    /**
     * Returns at once if the bundle is on disk. Otherwise it suspends until downloadChannel emits
     * a non-null file for this id, so failure emissions (null) are skipped and the wait continues.
     * The flow keeps no replay, so only results emitted after this call subscribes are seen. The
     * method queues nothing itself; hasRes does.
     */
    suspend fun getRes(resId: Int) : File? {
        if (hasLocalRes(resId)) {
            return getResFile(resId)
        }
        val pair = downloadChannel.first { pair ->
            val downloadResId = pair.first
            val resFile = pair.second
            Logger2.info(buildLogMessage("getRes downloadChannel receive downloadResId: ${downloadResId}, resFile: ${resFile?.absolutePath}"))
            downloadResId == resId && resFile != null
        }
        // The predicate above only accepts pairs with a non-null file, so the !! holds.
        return BundleFinder.findBundleDir(pair.second!!)
    }

    /**
     * Downloads land in "<resId>-downloading" beside the final folder, so deleteStaleFiles can
     * spot leftovers by name.
     */
    private fun getDownloadingDir(resId: Int) : File {
        val downloadDir = File(getResDir(), resId.toString() + "-downloading")
        if (!downloadDir.exists()) {
            downloadDir.mkdir()
        }
        return downloadDir
    }

    /**
     * Does not check that the folder exists; callers check with hasLocalRes first.
     */
    fun getResFile(resId: Int) : File {
        return BundleFinder.findBundleDir(File(getResDir(), resId.toString()))
    }

    /**
     * Returns the disk status right away; any download happens later on the gift thread.
     */
    fun hasRes(resId: Int) : Boolean {
        val hasRes = hasLocalRes(resId)
        if (!hasRes) {
            GlobalScope.launch(scope) {
                Logger2.info(buildLogMessage("hasRes do download resId: $resId"))
                // If already queued, swap it with the head. For example, queue [7, 9, 12] with
                // hasRes(12) becomes [12, 9, 7], so 12 is polled next. Otherwise a known spine
                // resource is appended and the loop is started.
                downloadQueue.firstOrNull {
                    it.resId == resId
                }?.let {
                    // swap yields Unit, which is non-null, so the elvis branches below are
                    // skipped.
                    Collections.swap(downloadQueue, 0, downloadQueue.indexOf(it))
                } ?: spineResources[resId]?.let {
                    downloadQueue.add(it)
                    startDownload()
                } ?: run {
                    Logger2.error(buildLogMessage("hasRes res not found"))
                }
            }
        }
        return hasRes
    }

    /**
     * Can delete files as a side effect: a folder that fails the md5 check is removed so it can be
     * downloaded again.
     */
    fun hasLocalRes(resId: Int) : Boolean {
        val resFile = File(getResDir(), resId.toString())
        if (resFile.exists()) {
            // The folder counts as valid only if some entry's name contains the current md5. That
            // is the "<md5>.zip" kept from the download, so a folder from an older md5 fails. If
            // listFiles returns null, the folder also fails.
            var localRes = spineResources[resId]?.run {
                resFile.listFiles(KeyNameFilter(this.extra.md5))?.isNotEmpty() ?: false
            } ?: true// resources without spine info are treated as present
            // A failed delete is only logged; the result is false either way.
            if (!localRes && !deleteRecursive(resFile)) {
                Logger2.error(buildLogMessage("internalHasRes delete file fail file: ${resFile.name}"))
            }
            return localRes
        }
        return false
    }

    /**
     * On an accepted response (dmError 0), caches the JSON under "1001", replaces the family id
     * list and merges the gifts.
     */
    fun reqFamilyGiftWallList() {
        RetrofitManager.request(
            GiftApi::class.java,
            {
                suspendApi<ApiResourceUserGiftsBean> { c -> GiftApi.GiftApiDefaults.getUserGiftsWithDefaults(it, 0, 1001, c, 1, null) }
            },
            {
                cache.putValue("1001", false, it.toJson2())
                // toMap keeps response order, and a repeated id keeps its last bean.
                val giftMap = it.gifts.map { giftBean -> giftBean.id to giftBean }.toMap()
                giftIdsByKey["1001"] = giftMap.keys.toList()
                gifts.putAll(giftMap)
            },
            onException = {
                Logger2.error(it, buildLogMessage("family gift sync fail"))
            },
            filter = {
                it.dmError == 0
            }
        )
    }

    /**
     * On an accepted response, hands the JSON to the user repository on the IO dispatcher without
     * waiting. It then sets maxGold and replaces the "NORMAL" id list.
     */
    fun reqGiftWallList() {
        RetrofitManager.request(
            GiftApi::class.java,
            {
                suspendApi<ApiResourceUserGiftsBean> { c -> GiftApi.GiftApiDefaults.getUserGiftsWithDefaults(it, 0, 0, c, 3, null) }
            },
            {
                GlobalScope.launch(Dispatchers.IO) {
                    try {
                        UserModelRepositoryGlue.getInstance()
                            .saveGift(it.toJson2())
                    } catch (e: Exception) {
                        // failures are ignored
                    }
                    GlobalScope.launch(Dispatchers.Main) {}
                }

                setMaxGold(it.maxGold)

                val giftMap = it.gifts.map { giftBean -> giftBean.id to giftBean }.toMap()
                giftIdsByKey["NORMAL"] = giftMap.keys.toList()
                gifts.putAll(giftMap)
            },
            onException = {
                Logger2.error(it, buildLogMessage("gift sync fail"))
            },
            filter = {
                it.dmError == 0
            }
        )
    }

    fun setMaxGold(gold: Int) {
        this.maxGold = gold
    }

    /**
     * Polls one resource at a time and awaits each download before the next. Non-spine resources
     * are polled and skipped. The loop ends, clearing the flag, once the queue is empty.
     */
    fun startDownload() {
        if (downloading) return

        GlobalScope.launch(scope) {
            downloading = true
            while (true) {
                if (downloadQueue.isEmpty()) {
                    Logger2.info(buildLogMessage("download finish"))
                    downloading = false
                    return@launch
                }

                currentResource = downloadQueue.poll()
                Logger2.info(buildLogMessage("startDownload resId: ${currentResource?.resId}"))
                when (val giftResource = currentResource) {
                    is SpineGiftResource -> {
                        downLoadSpineResource(giftResource)
                    }
                    else -> { }
                }
                // This suspension lets pending hasRes coroutines on the gift thread reorder the
                // queue between downloads.
                delay(100)
            }
        }
    }

    /**
     * Order matters. Stale "-downloading" folders are deleted before the new queue is built, so
     * partial downloads restart in a clean folder.
     */
    fun startSync() {
        GlobalScope.launch(scope) {
            reqGiftWallList()
            reqFamilyGiftWallList()
            // Success caches the JSON. A rejected code or an exception falls back to the cached
            // "gift_resource" JSON, and the result is null if that cannot be parsed.
            val giftResource = RetrofitManager.requestSync(
                GiftApi::class.java,
                {
                    suspendApi<ApiResourceGiftBean> { c -> GiftApi.GiftApiDefaults.getGiftsWithDefaults(it, 0, c, 1, null) }
                },
                {
                    cache.putValue("gift_resource", false, it.toJson2())
                    it
                },
                {
                    Logger2.error(buildLogMessage("giftSync Fail"))
                    val dataStr = cache.getValue("gift_resource", "")
                    try {
                        getGson().fromJson(dataStr, ApiResourceGiftBean::class.java)
                    } catch (e: Exception) {
                        if (DEBUG) {
                            Logger2.error(e.toString())
                        }
                        null
                    }
                },
                onException = {
                    Logger2.error(it, buildLogMessage("giftSync Fail"))
                    val dataStr = cache.getValue("gift_resource", "")
                    try {
                        getGson().fromJson(dataStr, ApiResourceGiftBean::class.java)
                    } catch (e: Exception) {
                        if (DEBUG) {
                            Logger2.error(e.toString())
                        }
                        null
                    }
                },
                acceptCodes = {
                    it.dmError == 0
                }
            )

            val giftBadges = RetrofitManager.requestSync(
                GiftApi::class.java,
                {
                    suspendApi<GiftBadgeResources> { c -> GiftApi.GiftApiDefaults.getGiftBadgeWithDefaults(it, null, c, 1, null) }
                },
                {
                    it.giftBadges?.map { badge ->
                        badge.iconId to badge.iconPic
                    }?.toMap()
                },
                onError = {
                    Logger2.error(it, buildLogMessage("giftSync Fail"))
                    null
                }
            )
            // A failed badge request leaves no icons rather than the previous ones.
            badgeIcons = giftBadges ?: emptyMap()

            deleteStaleFiles()

            // If no resource list was obtained, spineResources keeps its previous value and
            // nothing is queued.
            giftResource?.spineResources?.let { resources ->
                spineResources = resources.map {
                    it.resId to it
                }.toMap()
                addResourcesToQueue()
            }
        }
    }

    override fun onCreate(application: Application) {
        super.onCreate(application)
        startSync()
    }

    override fun onRefresh() {
        super.onRefresh()
        startSync()
    }

    /**
     * hasLocalRes may delete invalid folders while filtering, so this also clears outdated
     * bundles.
     */
    private fun addResourcesToQueue() {
        val downloadList = spineResources.values.filter {
            !hasLocalRes(it.resId)
        }

        Logger2.info(buildLogMessage("addResourceInfo2Queue downloadList: ${downloadList.map { it.resId }}"))

        downloadQueue.addAll(downloadList)

        startDownload()
    }

    /**
     * Removes every "-downloading" folder and logs the names of any that could not be deleted.
     */
    private fun deleteStaleFiles() {
        getResDir().listFiles(DownloadingFileFilter)?.run {
            map {
                if (!deleteRecursive(it)) {
                    it
                } else {
                    null
                }
            }.filterNotNull().map {
                it.name
            }.apply {
                if (this.isNotEmpty()) {
                    Logger2.error(buildLogMessage("checkFiles delete fail list: $this"))
                }
            }
        }
    }

    /**
     * Writes "<md5>.zip" into the downloading folder, unzips it in place and renames the folder to
     * its final name. It emits (resId, null) if the download or unzip fails. A failed rename is
     * only logged and emits nothing.
     */
    private suspend fun downLoadSpineResource(resource: SpineGiftResource) {
        val reqParam = ReqDonwloadParam(resource.extra.zipUrl)
        val downloadDir = getDownloadingDir(resource.resId)
        reqParam.fileName = resource.extra.md5 + ".zip"
        reqParam.folder = downloadDir.absolutePath
        val result = DownloadWorker.download(reqParam).awaitSingle()
        if (result == null || !result.isSuccess) {
            Logger2.error(buildLogMessage("spine gift download fail gift Id ${resource.resId}"))
            downloadChannel.emit(Pair(resource.resId, null))
            return
        }
        // Uses the file name reported by the download result, or an empty name if it has none.
        val zipPath = downloadDir.toString() + File.separator + (result.fileName ?: "")
        val dstPath = downloadDir.absolutePath
        val unzipRes = unzip(zipPath, dstPath)
        if (unzipRes) {
            Logger2.info(buildLogMessage("spine gift unzip success gift Id ${resource.resId}"))
            // Strips the suffix from the whole path, for example .../gift/42-downloading becomes
            // .../gift/42.
            val resDir = File(downloadDir.absolutePath.replace("-downloading", ""))
            if (downloadDir.renameTo(resDir)) {
                // After a successful rename the old path normally no longer exists; this removes
                // it if it does.
                if (downloadDir.exists()) {
                    deleteRecursive(downloadDir)
                }
                downloadChannel.emit(Pair(resource.resId, resDir))
            } else {
                Logger2.error(buildLogMessage("GiftResourceManager rename file fail"))
            }
        } else {
            Logger2.error(buildLogMessage("spine gift unzip fail gift Id ${resource.resId} zipUrl: ${resource.extra.zipUrl}"))
            downloadChannel.emit(Pair(resource.resId, null))
        }
    }

    /**
     * Every bundle and downloading folder lives directly under this folder.
     */
    fun getResDir(): File {
        return File(appContext.filesDir, "gift")
    }
}
