/*
 * Holds a media picker's selection state and the album maps filled by a device scan. startScanner
 * collects paged image and video results into two shared AlbumHashMaps, merging each item into its
 * own album and into the all-album entry. A MediaViewHolder registers itself as a listener when
 * bound; each add or remove on a selection set makes every registered holder of that media kind
 * recompute its position in the set. Adapters add themselves to this picker when built, observe an
 * AlbumState's live media list and pass it through an AsyncListDiffer; release cancels the scan
 * and detaches those observers.
 */
package com.galleza.soulmatch

import android.content.Context
import android.view.View

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.cache.AbsMediaBean
import app.cache.AlbumMediaBean
import app.cache.AlbumState
import app.cache.LocalMediaItem

import com.galleza.soulmatch.util.cursorImageByPage as imagePages
import com.galleza.soulmatch.util.cursorVideoByPage as videoPages

import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class PMediaPick {

    /**
     * Set by startScanner and cancelled by release; calling startScanner again replaces this
     * reference without cancelling the earlier job.
     */
    var scanJob: Job? = null

    /**
     * Kept in insertion order, so indexOf gives pick order: pick A then B and B has index 1;
     * removing A moves B to 0, which is why every holder of that kind is notified.
     */
    val selectedImages = MediaSelectedList<LocalMediaItem>()

    val selectedVideos = MediaSelectedList<AlbumMediaBean>()

    private val imageListeners = arrayListOf<MediaViewHolder>()

    private val videoListeners = arrayListOf<MediaViewHolder>()

    /**
     * Filled by the MediaAdapter init block so release can reach every adapter's album observer.
     */
    private val adapters = arrayListOf<MediaAdapter>()

    private fun notifyImageListeners() {
        for (listener in imageListeners) {
            listener.updateSelectionIndex()
        }
    }

    private fun notifyVideoListeners() {
        for (listener in videoListeners) {
            listener.updateSelectionIndex()
        }
    }

    /**
     * A bean that is neither LocalMediaItem nor AlbumMediaBean joins no list and never gets index
     * updates.
     */
    private fun addListener(listener: MediaViewHolder, mediaBean: AbsMediaBean) {
        if (mediaBean is LocalMediaItem) {
            imageListeners.add(listener)
        } else if (mediaBean is AlbumMediaBean) {
            videoListeners.add(listener)
        }
    }

    fun release() {
        scanJob?.cancel()
        adapters.forEach {
            it.detachAlbumObserver()
        }
    }

    /**
     * Inner so add and remove can call the owning picker's notify methods.
     */
    inner class MediaSelectedList<T : AbsMediaBean> : LinkedHashSet<T>() {

        /**
         * Updated with setValue, so add and remove must run on the main thread.
         */
        val selectNum = MutableLiveData(0)
        override fun add(element: T): Boolean {
            val ret = super.add(element)
            when {
                element is LocalMediaItem -> notifyImageListeners()
                // Listeners are notified even when the set did not change, such as a duplicate
                // add.
                element is AlbumMediaBean -> notifyVideoListeners()
            }
            selectNum.setValue(size)
            return ret
        }

        override fun remove(element: T): Boolean {
            val ret = super.remove(element)
            when {
                element is LocalMediaItem -> notifyImageListeners()
                element is AlbumMediaBean -> notifyVideoListeners()
            }
            selectNum.setValue(size)
            return ret
        }

    }

    fun startScanner(context: Context) {
        // MainScope runs on the main dispatcher; all image pages are collected before video pages
        // start, 50 items per page.
        scanJob = MainScope().launch {
            val startTime = System.currentTimeMillis()
            imagePages(context, 50).collect {
                // Items with the same id are merged into one album across pages.
                it.forEach { r -> primaryAlbums.putOrAppend(r.id, r) }
            }
            videoPages(context, 50).collect {
                it.forEach { r -> secondaryAlbums.putOrAppend(r.id, r) }
            }
        }
    }


    abstract class MediaViewHolder(itemView: View,
                                   protected val pMediaPick: PMediaPick) : RecyclerView.ViewHolder(itemView) {
        lateinit var mediaBean: AbsMediaBean
            protected set

        open fun bind(mediaBean: AbsMediaBean) {
            this.mediaBean = mediaBean
            registerWithPick()
            updateSelectionIndex()
        }

        /**
         * Gives -1 both for unselected beans and for bean types that have no selection set.
         */
        fun getSelectedIndex(): Int {
            val selectedList = when (mediaBean) {
                is LocalMediaItem -> pMediaPick.selectedImages
                is AlbumMediaBean -> pMediaPick.selectedVideos
                else -> return -1
            }
            return selectedList.indexOf(mediaBean)
        }

        fun registerWithPick() {
            pMediaPick.addListener(this, mediaBean)
        }

        abstract fun onSelectionIndexChanged(index: Int)

        fun updateSelectionIndex() {
            onSelectionIndexChanged(getSelectedIndex())
        }

        fun setSelected(selected: Boolean) {
            val bean = mediaBean
            when {
                bean is LocalMediaItem -> {
                    if (selected) pMediaPick.selectedImages.add(bean)
                    else pMediaPick.selectedImages.remove(bean)
                }
                bean is AlbumMediaBean -> {
                    if (selected) pMediaPick.selectedVideos.add(bean)
                    else pMediaPick.selectedVideos.remove(bean)
                }
            }
        }
    }

    abstract class MediaAdapter(protected val pMediaPick: PMediaPick) : RecyclerView.Adapter<MediaViewHolder>() {
        init {
            pMediaPick.adapters.add(this)
        }
        private val differ = AsyncListDiffer(this, MediaDiffCallback())

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        /**
         * Type 1 for images, 2 for videos and 0 for anything else; onCreateViewHolder must accept
         * all three.
         */
        override fun getItemViewType(position: Int): Int {
            return when (differ.currentList[position]) {
                is LocalMediaItem -> 1
                is AlbumMediaBean -> 2
                else -> 0
            }
        }

        override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
            holder.bind(differ.currentList[position])
        }

        private var albumLiveData: LiveData<List<AbsMediaBean>>? = null

        var album: AlbumState? = null
            set(value) {
                field = value
                albumLiveData?.removeObserver(mediaObserver)
                albumLiveData = value?.mediasLive.also { it?.observeForever(mediaObserver) }
            }

        fun detachAlbumObserver() {
            albumLiveData?.removeObserver(mediaObserver)
        }

        // List that arrived while a diff was running; submitted once that diff completes
        private var currentMedia: List<AbsMediaBean> = emptyList()

        private val mediaObserver = object : Observer<List<AbsMediaBean>> {
            override fun onChanged(value: List<AbsMediaBean>) {
                // Empty lists are ignored, so the grid keeps its previous contents.
                if (value.isEmpty()) return
                if (currentMedia.isEmpty()) {
                    submitMedia(value)
                } else {
                    currentMedia = value
                }
            }
        }

        fun submitMedia(list: List<AbsMediaBean>) {
            // toList passes a new list, so later changes to the source do not touch the differ's
            // snapshot; the callback runs once the diff is applied.
            differ.submitList(list.toList()) {
                if (currentMedia.isNotEmpty()) {
                    submitMedia(currentMedia)
                    currentMedia = emptyList()
                }
            }
        }

        class MediaDiffCallback : DiffUtil.ItemCallback<AbsMediaBean>() {
            /**
             * Items match by key; displayName alone decides whether a matched item is rebound.
             */
            override fun areContentsTheSame(oldItem: AbsMediaBean, newItem: AbsMediaBean): Boolean {
                return oldItem.displayName == newItem.displayName
            }

            override fun areItemsTheSame(oldItem: AbsMediaBean, newItem: AbsMediaBean): Boolean {
                return oldItem.key == newItem.key
            }
        }
    }

    class AlbumHashMap : LinkedHashMap<String, AlbumState>() {

        companion object {
            const val ALL_ALBUM_KEY = "all_album_key"
        }

        val albumChangeLiveData = MutableLiveData<AlbumState>()

        init {
            // Inserted first, so the all-album entry leads iteration order.
            put(ALL_ALBUM_KEY, AlbumState(ALL_ALBUM_KEY, arrayListOf()).apply { firstPath = "所有图片" })
        }

        override fun put(key: String, value: AlbumState): AlbumState? {
            // Posts on every put, including the init one; postValue can merge rapid posts so
            // observers may see only the latest.
            albumChangeLiveData.postValue(value)
            return super.put(key, value)
        }

        /**
         * A known key merges into its album, a new key goes through put and posts; every value is
         * also merged into the all-album entry.
         */
        fun putOrAppend(key: String, value: AlbumState) {
            get(key)?.let {
                it.mergeFrom(value)
            } ?: put(key, value)
            get(ALL_ALBUM_KEY)?.mergeFrom(value)
        }
    }

    companion object {
        /**
         * Held in the companion, so they are shared by all pickers and outlive release.
         */
        val primaryAlbums = AlbumHashMap()

        val secondaryAlbums = AlbumHashMap()

        fun imageAlbums() = primaryAlbums

        fun videoAlbums() = secondaryAlbums
    }
}
