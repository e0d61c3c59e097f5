/*
 * Runs a full-screen picker in which the user chooses images or videos from local albums and
 * receives the choice through selectionCallback. A photo tab and a video tab each show a
 * three-column grid inside a non-swipeable pager, and switching tabs is refused while the other
 * tab already has selections. Every adapter and holder shares the selection state kept in picker,
 * and grid badges and masks are redrawn from that state in onSelectionIndexChanged. showPreview
 * lays a horizontal, page-snapping list over the grid, and one PreviewPlayHolder is re-bound to
 * whichever video page settles. dismiss cancels the pending preview job and releases both picker
 * and player.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ContentResolver
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import com.facebook.drawee.view.SimpleDraweeView
import com.ui.widget.list.decoration.SpaceItemDecoration
import com.galleza.soulmatch.custom.TextureRenderView
import app.cache.AbsMediaBean
import app.cache.AlbumState
import app.cache.LocalMediaItem
import com.galleza.soulmatch.util.MediaType
import app.cache.AlbumMediaBean as VideoMediaBean
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.formatDuration
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.base.ui.viewpager.NonSwipeableViewPager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 圈子图片及视频选框
 */
class TimelineMediaPickDialog2(fragmentActivity: FragmentActivity,
                               internal var maxSelectCount: Int = 9,
                               private var mediaType: SupportMediaType = SupportMediaType.BOTH,
                               private var selectionCallback: ((List<AbsMediaBean>, MediaType) -> Unit)? = null
) : BottomBaseDialog(fragmentActivity) {

    private var cache: HashMap<*, *>? = null

    /**
     * Holds selectedImages and selectedVideos, which every holder, tab check, the next-button
     * observers and notifySelection read; it is released in dismiss.
     */
    internal val picker = PMediaPick()
    /**
     * Internal so that showPreview can reuse its album as the preview list's data.
     */
    internal val imageAdapter = ImageAlbumAdapter()
    private val videoAdapter = VideoAlbumAdapter()
    private val previewAdapter = PreviewAdapter()

    /**
     * Resolved on first access, so parent must already contain the inflated layout; initContent
     * inflates before calling initWidget.
     */
    private val viewPager: NonSwipeableViewPager by lazy {
        parent.findViewById<NonSwipeableViewPager>(R.id.mediaPickViewPager)
    }

    private val previewRecyclerView: RecyclerView by lazy {
        parent.findViewById<RecyclerView>(R.id.mediaPickPreviewRecyclerView)
    }

    /**
     * Kept as a field because bindCurrentVideoPreview asks it for the first visible position.
     */
    private val previewLayoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * A single player shared by all video preview pages; it is re-bound to the settled page each
     * time rather than created per holder.
     */
    private val previewPlayHolder = PreviewPlayHolder()

    /**
     * Only the latest preview scroll-and-play job is kept, so a new showPreview or dismiss can
     * cancel a stale one.
     */
    private var previewJob: Job? = null

    /**
     * Back handling: while the preview list is visible it is hidden and playback paused instead of
     * closing the dialog, so the first back returns to the grid.
     */
    override fun dismissIfCancelable() {
        if (isPreviewShown()) {
            // INVISIBLE makes isShown false, which re-enables the tab switches that check
            // isPreviewShown.
            previewRecyclerView.visibility = View.INVISIBLE
            previewPlayHolder.pause()
        } else {
            super.dismissIfCancelable()
        }
    }

    override fun markHidden() {
        super.markHidden()
        // Starts picker scanning after the base class has processed the hidden state.
        picker.startScanner(requireContext())
    }

    /**
     * Adds one row to the album drop-down, labelled with the album's firstPath; count and cover
     * views update through their observers as the scan reports changes.
     */
    private fun addAlbumView(albumState: AlbumState) {
        val view = View.inflate(requireContext(), com.galleza.localmeet.R.layout.item_media_pick_album, null)
        view.findViewById<TextView>(R.id.mediaPickAlbumName).apply {
            text = albumState.firstPath
        }
        // Both observers use viewLifecycleOwner, so they stop when the dialog's view is destroyed.
        albumState.countLive.observe(viewLifecycleOwner, AlbumCountObserver(view))
        albumState.coverLive.observe(viewLifecycleOwner, CoverPathObserver(view))
        view.setOnClickListener(AddAlbumClickListener(parent, this, view, albumState))
        // -1 is MATCH_PARENT, so each album row spans the full width at a fixed height of 75dp.
        parent.findViewById<LinearLayout>(R.id.mediaPickAlbumSelect).addView(view, LinearLayout.LayoutParams(-1, dpToPxInt(75)))
    }

    /**
     * A tap on the photo tab either opens the album list, when photos are already showing, or
     * switches the pager to page 0.
     */
    internal fun selectPhotoTab() {
        // Returns early when the dialog has no activity or the activity is finishing or destroyed,
        // so no views are touched then.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        // Tab changes are ignored while the preview covers the grid.
        if (isPreviewShown()) {
            return
        }

        // A second tap on the active photo tab opens the album selector and swaps the arrow
        // drawable instead of switching pages.
        if (isPhotoTabSelected()) {
            parent.findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).run {
                visibility = View.VISIBLE
            }

            parent.findViewById<ImageView>(R.id.mediaPickArrow).apply {
                setImageResource(com.galleza.localmeet.R.drawable.media_pick_arrow_enabled)
            }
        } else {
            // Images and videos cannot be mixed: with any video selected, the switch is refused
            // and a toast is shown.
            if (picker.selectedVideos.isNotEmpty()) {
                ToastUtil.show("不能同时选择图片和视频")
                return
            }

            parent.findViewById<TextView>(R.id.mediaPickPhoto).run {
                isSelected = true
            }
            parent.findViewById<ImageView>(R.id.mediaPickArrow).run {
                isSelected = true
            }
            parent.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).run {
                visibility = View.VISIBLE
            }
            parent.findViewById<TextView>(R.id.mediaPickVideo).run {
                isSelected = false
            }
            parent.findViewById<ImageView>(R.id.mediaPickVideoIndicator).run {
                visibility = View.INVISIBLE
            }
            // Page 0 holds the image grid, as set up in MediaPagerAdapter.
            viewPager.setCurrentItem(0, true)
        }
    }

    /**
     * Mirror of selectPhotoTab for page 1, without an album selector; it refuses while any image
     * is selected.
     */
    internal fun selectVideoTab() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }

        if (isPreviewShown()) {
            return
        }

        if (picker.selectedImages.isNotEmpty()) {
            ToastUtil.show("不能同时选择图片和视频")
            return
        }

        parent.findViewById<TextView>(R.id.mediaPickPhoto).run {
            isSelected = false
        }
        parent.findViewById<ImageView>(R.id.mediaPickArrow).run {
            isSelected = false
        }
        parent.findViewById<ImageView>(R.id.mediaPickPhotoIndicator).run {
            visibility = View.INVISIBLE
        }
        parent.findViewById<TextView>(R.id.mediaPickVideo).run {
            isSelected = true
        }
        parent.findViewById<ImageView>(R.id.mediaPickVideoIndicator).run {
            visibility = View.VISIBLE
        }
        // Page 1 holds the video grid.
        viewPager.setCurrentItem(1, true)
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling after super.dismiss stops a pending delayed play from binding a player that
        // is about to be released.
        previewJob?.cancel()
        picker.release()
        previewPlayHolder.release()
    }

    /**
     * Wires tabs, pager, preview list and buttons, and restricts the tabs to mediaType; it runs
     * from initContent once the layout is in parent.
     */
    @SuppressLint("SetTextI18n")
    private fun initWidget() {
        // Albums are filled first so the album selector already holds rows before any tab is
        // tapped.
        setupAlbums()

        parent.run {

            viewPager.adapter = MediaPagerAdapter()

            // IMAGE hides only the video tab; VIDEO hides the photo tab, arrow and indicator and
            // opens page 1 directly; BOTH keeps both tabs.
            when (mediaType) {
                SupportMediaType.IMAGE -> {
                    findViewById<TextView>(R.id.mediaPickVideo).visibility = View.GONE
                }
                SupportMediaType.VIDEO -> {
                    findViewById<ImageView>(R.id.mediaPickArrow).visibility = View.GONE
                    findViewById<TextView>(R.id.mediaPickPhoto).visibility = View.GONE
                    findViewById<ImageView>(R.id.mediaPickPhotoIndicator).visibility = View.GONE
                    viewPager.currentItem = 1
                }
                else -> {
                    // do nothing
                }
            }

            previewRecyclerView.run {
                layoutManager = previewLayoutManager
                adapter = previewAdapter
                // Playback follows the snap: dragging pauses the current video, and once scrolling
                // stops the settled page is bound and played.
                addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            bindCurrentVideoPreview()
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            previewPlayHolder.pause()
                        }
                    }
                })

                // Snapping leaves exactly one page in view, so the first visible position in
                // bindCurrentVideoPreview is the page being shown.
                androidx.recyclerview.widget.PagerSnapHelper().attachToRecyclerView(this)
            }

            findViewById<ImageView>(R.id.mediaPickBack).setOnClickListener(DismissClickListener(this@TimelineMediaPickDialog2))

            // The photo tab and arrow start selected to match page 0, the pager's default page.
            findViewById<TextView>(R.id.mediaPickPhoto).run {
                setOnClickListener(SelectPhotoTabClickListener(this@TimelineMediaPickDialog2))
                isSelected = true
            }

            findViewById<ImageView>(R.id.mediaPickArrow).run {
                setOnClickListener(ArrowClickListener(this@TimelineMediaPickDialog2))
                isSelected = true
            }

            findViewById<TextView>(R.id.mediaPickVideo).setOnClickListener(VideoClickListener(this@TimelineMediaPickDialog2))

            findViewById<LinearLayout>(R.id.mediaPickAlbumSelectLayout).setOnClickListener(AlbumSelectCloseClickListener(this))

            findViewById<TextView>(R.id.mediaPickNext).run {
                setOnClickListener(NextClickListener(this@TimelineMediaPickDialog2))
            }

            // One observer watches both selection counts, so the next button reacts whether images
            // or videos change.
            val nextButtonObserver = NextButtonObserver(this)
            picker.selectedImages.selectNum.observe(viewLifecycleOwner, nextButtonObserver)
            picker.selectedVideos.selectNum.observe(viewLifecycleOwner, nextButtonObserver)
        }
    }

    /**
     * isShown is true only when the list and all its ancestors are visible, so a preview hidden as
     * INVISIBLE counts as closed.
     */
    private fun isPreviewShown() = previewRecyclerView.isShown

    /**
     * Page index is the source of truth for the active tab.
     */
    private fun isPhotoTabSelected(): Boolean {
        return viewPager.currentItem == 0
    }

    /**
     * Images take precedence; when no image is selected the video list is sent, so with nothing
     * selected the callback receives an empty list tagged VIDEO.
     */
    internal fun notifySelection() {
        if (picker.selectedImages.isNotEmpty()) {
            selectionCallback?.invoke(picker.selectedImages.toList(), MediaType.IMAGE)
        } else {
            selectionCallback?.invoke(picker.selectedVideos.toList(), MediaType.VIDEO)
        }
    }

    /**
     * Starts playback on the page now in view, if it is a video page; image pages and positions
     * without a laid-out holder are skipped silently.
     */
    private fun bindCurrentVideoPreview() {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out yet,
        // which is why showPreview waits before calling this.
        previewRecyclerView.findViewHolderForAdapterPosition(previewLayoutManager.findFirstVisibleItemPosition())?.let {
            (it as? VideoPreviewHolder)?.run {
                bindPlayer(previewPlayHolder)
                previewPlayHolder.play()
            }
        }
    }

    /**
     * Fills the album selector from imageAlbums only, adding the albums already known and then
     * every album reported later.
     */
    private fun setupAlbums() {
        // Video albums are never listed here; the video grid always shows the all_album_key album.
        val albumLiveData = PMediaPick.imageAlbums()
        var isFirst = true
        // the first emission repeats the albums already added below
        albumLiveData.albumChangeLiveData.observe(this, object : Observer<AlbumState> {
            override fun onChanged(album: AlbumState) {
                if (isFirst) {
                    isFirst = false
                    return
                }
                addAlbumView(album)
            }
        })
        // Existing albums are added after the observer is registered, and the skipped first
        // emission keeps them from being added twice.
        for (albumState in albumLiveData.values) {
            addAlbumView(albumState)
        }
    }

    /**
     * Opens the preview over the grid at position within the album of the tapped grid, either
     * images or videos.
     */
    internal fun showPreview(type: MediaType, position: Int) {
        previewRecyclerView.visibility = View.VISIBLE

        when (type) {
            MediaType.IMAGE -> imageAdapter.album
            MediaType.VIDEO -> videoAdapter.album
        }.let { previewAdapter.album = it }

        // A preview opened again quickly drops the earlier job so only the newest position is
        // played.
        previewJob?.cancel()
        previewJob = MainScope().launch {
            previewRecyclerView.scrollToPosition(position)
            // scrollToPosition takes effect on the next layout pass, so the wait in milliseconds
            // gives the list time to create the holder that bindCurrentVideoPreview looks up.
            delay(300)
            bindCurrentVideoPreview()
        }
    }

    /**
     * Supplies two grid pages, each a new RecyclerView: position 0 uses imageAdapter and position
     * 1 uses videoAdapter.
     */
    inner class MediaPagerAdapter : PagerAdapter() {
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = RecyclerView(container.context).apply {
                layoutManager = GridLayoutManager(container.context, 3)
                addItemDecoration(SpaceItemDecoration(3, 1, 1))
                when (position) {
                    0 -> {
                        adapter = imageAdapter
                    }
                    1 -> {
                        adapter = videoAdapter
                    }
                }
            }

            // -1 by -1 fills the pager page in both directions.
            container.addView(view, ViewGroup.LayoutParams(-1, -1))
            return view
        }

        /**
         * instantiateItem returns the page view itself as its key, so identity comparison is
         * enough.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int = 2
    }

    /**
     * Full-size image page in the preview; dialog and selectTextView are exposed for its
     * select-click listener.
     */
    inner class ImagePreviewHolder(itemView: View) :
        PMediaPick.MediaViewHolder(itemView, picker) {
        val dialog get() = this@TimelineMediaPickDialog2
        val selectTextView get() = selectText

        private val image = itemView.findViewById<SafetySimpleDraweeView>(R.id.mediaPickPreviewImg)
        private val selectText = itemView.findViewById<TextView>(R.id.mediaPickPreviewSelect)
        private val selectClick = itemView.findViewById<View>(R.id.mediaPickPreviewSelectClick)

        init {
            selectClick.setOnClickListener(ImagePreviewSelectClickListener(this))
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            // sourceUri is prefixed with the file scheme, so it is expected to be a filesystem
            // path.
            image.setImageURI("${ContentResolver.SCHEME_FILE}://${mediaBean.sourceUri}")
        }

        @SuppressLint("SetTextI18n")
        override fun onSelectionIndexChanged(index: Int) {
            // Index is zero-based, so the badge shows its 1-based order: index 0 shows "1" and
            // index 8 shows "9"; a negative index clears the badge.
            if (index >= 0) {
                selectText.text = "${index + 1}"
                selectText.isSelected = true
            } else {
                selectText.text = ""
                selectText.isSelected = false
            }
        }
    }

    /**
     * Video page in the preview, showing a cover until bindPlayer hands its views to the shared
     * player.
     */
    inner class VideoPreviewHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, picker) {
        val dialog get() = this@TimelineMediaPickDialog2
        val select get() = selectText

        private val textureView = itemView.findViewById<TextureRenderView>(R.id.mediaPickPreviewVideoView)
        private val selectText = itemView.findViewById<TextView>(R.id.mediaPickPreviewSelect)
        private val selectClick = itemView.findViewById<View>(R.id.mediaPickPreviewSelectClick)
        private val cover = itemView.findViewById<SafetySimpleDraweeView>(R.id.mediaPickPreviewImg)
        private val statusIcon = itemView.findViewById<ImageView>(R.id.mediaPickPreviewVideoStatus)

        init {
            selectClick.setOnClickListener(VideoPreviewHolderClickListener(this))
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("${ContentResolver.SCHEME_FILE}://${mediaBean.sourceUri}")
        }

        override fun onSelectionIndexChanged(index: Int) {
            // Videos show only a selected state with no order number, taken from membership in
            // selectedVideos rather than from index.
            selectText.isSelected = picker.selectedVideos.contains(mediaBean)
        }

        fun bindPlayer(holder: PreviewPlayHolder) {
            (mediaBean as VideoMediaBean).run {
                // Passes the cover, texture surface and displayName to the shared player, and
                // makes statusIcon its coverView.
                holder.bind(this@VideoPreviewHolder.cover, textureView, displayName)
                holder.coverView = statusIcon
            }
            // The click listener is attached only when the page is bound to the player, so taps
            // before the first bind do nothing.
            itemView.setOnClickListener(BindPlayClickListener(holder))
        }
    }

    /**
     * Grid cell for one image: the select area toggles selection through its listener and a tap
     * elsewhere opens the preview.
     */
    inner class ImageHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, picker) {
        val dialog get() = this@TimelineMediaPickDialog2
        val selectTextView get() = selectText
        private val cover = itemView.findViewById<SimpleDraweeView>(com.galleza.localmeet.R.id.mediaPickCover)
        private val selectText = itemView.findViewById<TextView>(com.galleza.localmeet.R.id.mediaPickSelect)
        private val selectClick = itemView.findViewById<View>(com.galleza.localmeet.R.id.mediaPickSelectClick)
        private val mask = itemView.findViewById<View>(com.galleza.localmeet.R.id.mediaPickMask)

        init {
            selectClick.setOnClickListener(ImageSelectClickListener(this))
            itemView.setOnClickListener(ImageHolderPreviewClickListener(this))
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            cover.setImageURI("${ContentResolver.SCHEME_FILE}://${mediaBean.sourceUri}")
            // Masks an unselected image once the limit is reached: with maxSelectCount 9 and 9
            // images selected, every other cell is masked.
            mask.visibility = if ((mediaBean as LocalMediaItem).shouldShowMask) View.VISIBLE else View.INVISIBLE
        }

        @SuppressLint("SetTextI18n")
        override fun onSelectionIndexChanged(index: Int) {
            // A selected cell is never masked; the badge shows the 1-based order as in the preview
            // holder.
            if (index >= 0) {
                selectText.text = "${index + 1}"
                selectText.isSelected = true
                mask.visibility = View.GONE
            } else {
                selectText.text = ""
                selectText.isSelected = false
                // After a deselection the mask is recomputed: at 8 of 9 selected the other cells
                // are unmasked again.
                mask.visibility = if (picker.selectedImages.size >= maxSelectCount) View.VISIBLE else View.GONE
            }
        }

        /**
         * Masked only when this item is unselected and the selection count has reached
         * maxSelectCount.
         */
        private val LocalMediaItem.shouldShowMask
            get() = !picker.selectedImages.contains(this) && picker.selectedImages.size >= maxSelectCount
    }

    /**
     * Grid cell for one video, showing its formatted length and a mask for entries that cannot be
     * picked.
     */
    inner class VideoHolder(itemView: View) : PMediaPick.MediaViewHolder(itemView, picker) {
        val dialog get() = this@TimelineMediaPickDialog2
        val selectTextView get() = selectText
        private val cover = itemView.findViewById<SimpleDraweeView>(com.galleza.localmeet.R.id.mediaPickCover)
        private val selectText = itemView.findViewById<TextView>(com.galleza.localmeet.R.id.mediaPickSelect)
        private val selectClick = itemView.findViewById<View>(com.galleza.localmeet.R.id.mediaPickSelectClick)
        private val mask = itemView.findViewById<View>(com.galleza.localmeet.R.id.mediaPickMask)
        private val duration = itemView.findViewById<TextView>(com.galleza.localmeet.R.id.mediaPickDuration)

        init {
            selectClick.setOnClickListener(VideoSelectClickListener(this))
            itemView.setOnClickListener(VideoHolderClickListener(this))
        }

        override fun bind(mediaBean: AbsMediaBean) {
            super.bind(mediaBean)
            (mediaBean as VideoMediaBean).run {
                this@VideoHolder.cover.setImageURI("${ContentResolver.SCHEME_FILE}://$sourceUri")
                // The bean's position value is what is shown as duration, and the same value is
                // what isDurationValid checks.
                duration.text = formatDuration(mediaBean.position)
                selectText.isSelected = picker.selectedVideos.contains(this)
                // Mask is recalculated on every bind because selectedVideos may change while the
                // cell is off screen.
                mask.visibility = if (shouldShowMask) View.VISIBLE else View.INVISIBLE
            }
        }

        override fun onSelectionIndexChanged(index: Int) {
            selectText.isSelected = picker.selectedVideos.contains(mediaBean)
            // Recomputed on each selection change, so choosing one video masks the others and
            // clearing it unmasks them.
            mask.visibility =
                if ((mediaBean as VideoMediaBean).shouldShowMask) View.VISIBLE else View.INVISIBLE
        }

        /**
         * Masked when another video is already selected, or whenever the length is invalid, even
         * for a selected video, because || binds looser than &&.
         */
        private val VideoMediaBean.shouldShowMask
            get() = !picker.selectedVideos.contains(this) && picker.selectedVideos.isNotEmpty() || !isDurationValid
    }

    /**
     * The inclusive range allows 5 through 30: 4 and 31 are invalid, 5 and 30 are valid.
     */
    private val VideoMediaBean.isDurationValid
        get() = position in 5..30

    /**
     * Exposes the duration rule to code outside the holders, such as the selection listeners.
     */
    internal fun isVideoDurationValid(bean: VideoMediaBean) = bean.isDurationValid

    /**
     * Grid adapter for images, starting on the all_album_key album of imageAlbums.
     */
    inner class ImageAlbumAdapter : PMediaPick.MediaAdapter(picker) {
        init {
            album = PMediaPick.imageAlbums()["all_album_key"]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            return ImageHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_media_pick_image, parent, false))
        }
    }

    /**
     * Grid adapter for videos, fixed to the all_album_key album of videoAlbums.
     */
    inner class VideoAlbumAdapter : PMediaPick.MediaAdapter(picker) {
        init {
            album = PMediaPick.videoAlbums()["all_album_key"]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoHolder {
            return VideoHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_media_pick_video, parent, false))
        }
    }

    /**
     * Preview adapter with no album of its own; showPreview assigns one before it is shown.
     */
    inner class PreviewAdapter : PMediaPick.MediaAdapter(picker) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PMediaPick.MediaViewHolder {
            // View type 2 creates a video page; any other view type creates an image page.
            return if (viewType != 2) {
                ImagePreviewHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_media_pick_preview_image, parent, false))
            } else {
                VideoPreviewHolder(LayoutInflater.from(parent.context).inflate(com.galleza.localmeet.R.layout.item_media_pick_preview_video, parent, false))
            }
        }
    }

    /**
     * Inflates the dialog layout into parent, then offsets the title by the status bar height
     * before the widgets are wired.
     */
    override fun initContent(parent: FrameLayout) {
        val view = View.inflate(context, com.galleza.localmeet.R.layout.dialog_timeline_media_pick2, parent)

        // The status bar is transparent, so the spacer and guideline push content down by its
        // height to keep the title clear of it.
        val statusBarHeight = StatusBarUtil.getStatusBarHeight(act)
        view.findViewById<Space>(com.galleza.localmeet.R.id.statusBarSpace).run {
            layoutParams = LinearLayout.LayoutParams(0, statusBarHeight)
        }
        view.findViewById<Guideline>(com.galleza.localmeet.R.id.titleGuideline).run {
            setGuidelineBegin(statusBarHeight)
        }

        // Must come after inflation because the lazy view lookups and initWidget read views from
        // parent.
        initWidget()
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.run {
            // -1 is MATCH_PARENT, so the dialog window fills the screen in both directions.
            setLayout(-1, -1)
        }
    }

    /**
     * Outside taps never close the picker; dismissal goes through back or the back button.
     */
    override fun isDismissOnTouchOutside(): Boolean {
        return false
    }

    /**
     * Works together with the status bar spacer set in initContent.
     */
    override fun isStatusBarTransparent(): Boolean {
        return true
    }

    fun clearViewCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
