/*
 * Shows a full-height picker that lists device media from album data in a three-column grid, and
 * lets the user select images or videos, preview one item and confirm. The dialog keeps two
 * selection lists: selectedImages for photo mode and selectedVideos for video mode. Each selection
 * change is pushed through the adapter's LiveData. Grid holders observe that LiveData only while
 * they are attached to the window, and they redraw their labels from it. Switching between modes
 * is refused while the other mode still has a selection. The "next" button hands the active list
 * to onMediaPicked and then dismisses, which clears that callback.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.context.AppContext
import app.common.lib.util.display.statusbar.StatusBarHelper
import app.global.ToastUtil
import display.DisplayUtils
import app.log.Logger
import permission.PermissionHelper
import app.cache.AlbumBean
import app.cache.MediaBean
import com.ui.widget.list.decoration.SpaceItemDecoration
import com.galleza.localmeet.R
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.player.VideoPlayerUtils
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.onClick
import com.galleza.soulmatch.view.BottomBaseDialog
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The select badges and the "next" label are built by string concatenation, which is why the text
 * lint warning is suppressed on the class.
 */
@SuppressLint("SetTextI18n")
class TimelineMediaPickDialog(act: FragmentActivity) :
  BottomBaseDialog(act) {

  /**
   * Each view property built this way looks its view up in parent on first access and then caches
   * it, so it must not be read before initContent has inflated the layout.
   */
  private fun <T : View> bindViewById(id: Int) = lazy { parent.findViewById<T>(id) }

  /**
   * Created on first use, which happens only on the video branches of showPreview and hidePreview.
   */
  private val videoPreviewView by lazy(PreviewVideoViewFactory(this))

  internal val previewSelect by
    bindViewById<TextView>(R.id.mediaPickPreviewSelect)
  internal val previewVideoStatus by
    bindViewById<ImageView>(R.id.mediaPickPreviewVideoStatus)
  private val preViewLayout by
    bindViewById<ConstraintLayout>(R.id.mediaPickPreviewLayout)

  /**
   * A single adapter instance serves the grid, and the holders call back into it through getItem
   * and selectedLiveData.
   */
  private val adapter = MediaAdapter()
  /**
   * When this is null, initWidget hides no tab and picks no mode, and scannerMedia runs both its
   * album branch and its video branch.
   */
  private var mediaType: SupportMediaType? = null
  /**
   * Set to null in dismissAllowingStateLoss, so the "next" click must invoke it before dismissing.
   */
  private var onMediaPicked: ((List<MediaBean>, MediaType) -> Unit)? =
    null
  /**
   * Caps only image selection in selectItem; toggleVideo has no limit.
   */
  private var maxSelectCount = 1
  /**
   * Decides whether holders update the preview's select state or their own grid badge, and whether
   * back closes the preview or the dialog.
   */
  internal var previewShowing = false

  /**
   * The order of this list is the pick order, and a holder's badge is its index plus one.
   */
  internal val selectedImages = arrayListOf<MediaBean>()
  /**
   * In video mode the grid is a copy of this list, so showPreview can index it with an adapter
   * position; the two must stay in the same order.
   */
  private val videoList = arrayListOf<MediaBean>()

  internal val videoPlayer by lazy(VideoPlayerFactory(this))

  private val mediaRecyclerView by bindViewById<RecyclerView>(R.id.mediaPickRecyclerView)

    private val recyclerView by lazy { parent.findViewById<RecyclerView>(com.galleza.localmeet.R.id.mediaPickRecyclerView) }

  private val albumContainer get() = albumSelect


  /**
   * scannerMedia skips all work once this list is non-empty. Indexes taken by setAlbumView and
   * refreshImageList count only albums that have images.
   */
  private var albumList = arrayListOf<AlbumBean>()
  private val video by lazy(VideoViewLookup(this))


  private val videoIndicator by lazy(VideoIndicatorLookup(this))


  /**
   * Items are filled from outside through getMediaItems. selectedLiveData carries whichever
   * selection list changed last, and the same list object is set again after every change so that
   * observers fire.
   */
  private inner class MediaAdapter : RecyclerView.Adapter<MediaViewHolder>() {
    private val mediaItems = arrayListOf<MediaBean>()
    val selectedLiveData = MutableLiveData<ArrayList<MediaBean>>()

    // Returns the live backing list, so callers that change it must call notifyDataSetChanged.
    fun getMediaItems(): ArrayList<MediaBean> {
      return mediaItems
    }

    fun getItem(position: Int): MediaBean {
      return mediaItems[position]
    }

    override fun getItemCount(): Int {
      return mediaItems.size
    }

    // 0: 图片, 1: 视频
    override fun getItemViewType(position: Int): Int {
      // The view type follows the dialog's mode, not the item, so a mode switch must rebind the
      // whole list for every holder to get the right layout.
      return if (photoMode) 0 else 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
      val inflater = LayoutInflater.from(parent.context)
      return if (viewType == 0) {
        ImageHolder(inflater.inflate(R.layout.item_media_pick_image, parent, false))
      } else {
        VideoHolder(inflater.inflate(R.layout.item_media_pick_video, parent, false))
      }
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
      val item = getItem(position)
      // In photo mode the thumbnail is the image path itself; in video mode it is the item's
      // cover. Both are turned into a file URI.
      holder.itemView.findViewById<SafetySimpleDraweeView>(R.id.mediaPickCover)
        .setImageURI("file:///${if (photoMode) item.path else item.cover}")
    }
  }

  /**
   * getMediaItem reads adapterPosition, so it is only meaningful while the holder is bound. Both
   * item layouts provide the mediaPickSelect label.
   */
  internal abstract inner class MediaViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    fun getMediaItem(): MediaBean {
      return adapter.getItem(adapterPosition)
    }

    fun getLabelView(): TextView {
      return itemView.findViewById(R.id.mediaPickSelect)
    }
  }

  /**
   * Tapping the label first runs videoPreviewSelectClick and then toggles the video in
   * selectedVideos. Tapping anywhere else runs imagePreviewClick.
   */
  internal inner class VideoHolder(itemView: View) : MediaViewHolder(itemView),
    View.OnAttachStateChangeListener, Observer<ArrayList<MediaBean>> {
    init {
      itemView.addOnAttachStateChangeListener(this)
      getLabelView().onClick {
        videoPreviewSelectClick(it)
        toggleVideo(adapterPosition)
      }
      itemView.onClick { imagePreviewClick(it) }
    }

    /**
     * Reads the dialog-wide selectedVideos, not a per-holder count.
     */
    val videoSelectCount get() = selectedVideos.size

    fun doClick() = showPreview(adapterPosition)

    override fun onViewAttachedToWindow(itemView: View) {
      // observeForever is needed because a holder has no lifecycle, and the detach callback
      // removes the observer so recycled views stop listening.
      adapter.selectedLiveData.observeForever(this)
    }

    override fun onViewDetachedFromWindow(itemView: View) {
      adapter.selectedLiveData.removeObserver(this)
    }

    /**
     * The argument is whichever list was last posted; for a video holder that is selectedVideos
     * after toggleVideo. During preview only the selected flag is updated, and it is checked
     * against previewItem.
     */
    override fun onChanged(selectedImages: ArrayList<MediaBean>) {
      if (previewShowing) {
        val selectItem = previewItem
        getLabelView().isSelected = selectedImages.contains(selectItem)
      } else {
        val item = getMediaItem()
        val selectText = itemView.findViewById<TextView>(R.id.mediaPickSelect)
        // Video labels show a fixed selected text rather than a number, since their order is not
        // displayed.
        if (selectedImages.contains(item)) {
          selectText.text = "已选"
          selectText.isSelected = true
        } else {
          selectText.text = ""
          selectText.isSelected = false
        }
      }

    }

  }

  internal inner class ImageHolder(itemView: View) : MediaViewHolder(itemView),
    View.OnAttachStateChangeListener, Observer<ArrayList<MediaBean>> {
    init {
      itemView.addOnAttachStateChangeListener(this)
      getLabelView().onClick {
        // The log line records the position and the label text as it was before the toggle.
        Logger.info(buildLogMessage("select click.${adapterPosition}, ${getLabelView().text}"))
        selectItem(adapterPosition)
      }
      itemView.onClick {
        Logger.info(buildLogMessage("mediaPickDialog: imagePreview adapterPosition: $adapterPosition"))
        showPreview(adapterPosition)
      }
    }

    override fun onViewAttachedToWindow(v: View) {
      adapter.selectedLiveData.observeForever(this)
    }

    override fun onViewDetachedFromWindow(v: View) {
      adapter.selectedLiveData.removeObserver(this)
    }

    /**
     * Badges are renumbered on every post. For example, with selection [A, B, C] the holder for B
     * shows "2"; deselecting A posts [B, C], so B shows "1" and C shows "2".
     */
    override fun onChanged(selectedImages: ArrayList<MediaBean>) {
      if (previewShowing) {
        val selectItem = previewItem
        getLabelView().isSelected = selectedImages.contains(selectItem)
      } else {
        val item = getMediaItem()
        val selectText = getLabelView()
        if (selectedImages.contains(item)) {
          val selectPosition = selectedImages.indexOf(item)
          selectText.text = (selectPosition + 1).toString() + ""
          selectText.isSelected = true
        } else {
          selectText.text = ""
          selectText.isSelected = false
        }
      }
    }
  }

  private val photo by bindViewById<TextView>(R.id.mediaPickPhoto)

  internal val photoArrow by bindViewById<ImageView>(R.id.mediaPickArrow)

  private val photoIndicator by bindViewById<ImageView>(R.id.mediaPickPhotoIndicator)

  /**
   * 当前媒体展示样式是否是图片方式
   */
  internal var photoMode = false

  override fun createEnterAnimation(): Animation {
    return AnimationUtils.loadAnimation(act, R.anim.slide_right_in)
  }

  override fun createExitAnimation(): Animation {
    return AnimationUtils.loadAnimation(act, R.anim.slide_right_out)
  }

  /**
   * Turns off the dim behind the dialog and pins the window to the top. Width takes the shorter
   * screen edge and height the longer one, so the window stays portrait-shaped: edges of 2340 and
   * 1080 give 1080 wide by 2340 high. The second height assignment replaces MATCH_PARENT.
   */
  override fun configureWindow(dialog: Dialog) {
    val window = dialog.window
    if (window != null) {
      window.decorView.setPadding(0, 0, 0, 0)
      window.setDimAmount(0f)
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

      val params = window.attributes
      params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
      params.height = WindowManager.LayoutParams.MATCH_PARENT

      val shortEdge = DisplayUtils.screenShortEdge(window.context)
      val longEdge = DisplayUtils.screenLonEdge(window.context)
      params.width = if (shortEdge < longEdge) shortEdge else longEdge
      params.height = if (shortEdge < longEdge) longEdge else shortEdge

      window.attributes = params
    }
  }

  /**
   * The status bar height is applied to a spacer and to two guidelines so that the header starts
   * below the status bar. initRecyclerView runs first so that the grid already has its adapter
   * when initWidget loads the first mode.
   */
  override fun initContent(parentFrame: FrameLayout) {
    val contentView = View.inflate(context, R.layout.dialog_timeline_media_pick, parentFrame)
    val statusHeight = StatusBarHelper.getStatusBarHeight(act)
    contentView.findViewById<Space>(R.id.statusBarSpace).layoutParams =
      LinearLayout.LayoutParams(0, statusHeight)
    contentView.findViewById<Guideline>(R.id.titleGuideline)
      .setGuidelineBegin(statusHeight)
    contentView.findViewById<Guideline>(R.id.mediaPickTitleGuideline)
      .setGuidelineBegin(statusHeight)

    initRecyclerView()
    initWidget()
  }


  private val next by bindViewById<TextView>(R.id.mediaPickNext)

  private fun initWidget() {
    photo.onClick { onPhotoClick(it) }

    photoArrow.onClick { onPhotoSwitchClick(it) }

    albumSelectLayout.onClick { onAlbumSelectLayoutClick(it) }

    video.onClick { onVideoClick(it) }

    // The callback is invoked before dismissing because dismissAllowingStateLoss nulls it.
    next.onClick {
      notifySelectedItemUpdate()
      dismissAllowingStateLoss()
    }

    // While a preview is open, back only closes the preview; a second back dismisses the dialog.
    back.onClick {
      if (previewShowing) {
        hidePreview()
      } else {
        dismissAllowingStateLoss()
      }
    }

    // A fixed media type hides the other tab and its indicator and enters the matching mode. With
    // no type, the grid stays empty until a tab is clicked.
    when (mediaType) {
      SupportMediaType.IMAGE -> {
        video.visibility = View.GONE
        videoIndicator.visibility = View.GONE
        switchToImageMode()
      }
      SupportMediaType.VIDEO -> {
        photo.visibility = View.GONE
        photoIndicator.visibility = View.GONE
        switchToVideoMode()
      }
      else -> {
      }
    }
    // Sets the initial disabled state and the count-free label.
    updateNextButton()
  }

  /**
   * Index into the albums that have images; an index out of range makes refreshImageList leave the
   * grid empty.
   */
  internal var selectedPosition = 0

  private fun initRecyclerView() {
    mediaRecyclerView.layoutManager = GridLayoutManager(act, 3)
    // Spacing decoration for the same three columns as the layout manager.
    mediaRecyclerView.addItemDecoration(SpaceItemDecoration(3, 1, 1))
    mediaRecyclerView.adapter = adapter
  }

  private var selectedVideos = arrayListOf<MediaBean>()

  @SuppressLint("SetTextI18n")
  private fun updateNextButton() {
    // Image count wins when present, otherwise the video count is used. For example, two images
    // give the string resource followed by "(2)"; zero gives the bare text and disables the
    // button.
    val count = if (selectedImages.size > 0) selectedImages.size else selectedVideos.size
    val isEnable = count > 0
    next.isEnabled = isEnable
    next.text =
      "${AppContext.getString(R.string.media_pick_next)}${if (!isEnable) "" else "($count)"}"
  }

  /**
   * Clears the preview image. In video mode it also resets the video view's rotation and size,
   * hides it and pauses playback. previewShowing is cleared last, so later selection posts go back
   * to grid badges.
   */
  private fun hidePreview() {
    preViewLayout.visibility = View.INVISIBLE
    imagePreviewView.setImageURI("")
    if (!photoMode) {
      videoPreviewView.setVideoRotation(0)
      videoPreviewView.setVideoSize(0, 0)
      videoPreviewView.visibility = View.INVISIBLE
      videoPlayer.pause()
    }
    previewShowing = false
  }

  /**
   * 当前预览的条目
   */
  internal var previewItem: MediaBean? = null

  /**
   * Returns early once albums exist. Without storage permission it shows a toast, requests
   * permission with request code 100 and returns. Otherwise each branch launches on IO and
   * switches to Main for its UI step: album rows unless the type is video-only, and an adapter
   * refresh unless it is image-only.
   */
  private fun scannerMedia() {
    if (!albumList.isEmpty()) {
      return
    }
    if (!PermissionHelper.hasStoragePermissions()) {
      ToastUtil.show("请您授予示例APP读取系统相册权限～")
      ActivityCompat.requestPermissions(act, PermissionHelper.storagePermissions, 100)
      return
    }
    if (mediaType != SupportMediaType.VIDEO) {
      lifecycleScope.launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
          setAlbumView()
        }
      }
    }

    if (mediaType != SupportMediaType.IMAGE) {
      lifecycleScope.launch(Dispatchers.IO) {
        withContext(Dispatchers.Main) {
          adapter.notifyDataSetChanged()
        }
      }
    }
  }

  override fun isDismissOnTouchOutside(): Boolean {
    return false
  }

  /**
   * Media scanning is triggered from this hook rather than from initContent.
   */
  override fun markHidden() {
    super.markHidden()
    scannerMedia()
  }

  /**
   * Does nothing once the activity is finishing or destroyed or the dialog has no view. Otherwise
   * it rebuilds every album row from scratch.
   */
  private fun setAlbumView() {
    val initActivity = activity ?: return
    if (initActivity.isFinishing || initActivity.isDestroyed || view == null) {
      return
    }

    albumContainer.removeAllViews()
    albumList.filter {
      it.images.isNotEmpty()
    }
      .withIndex()
      .forEach { (index, albumBean) ->
        val albumItemView = View.inflate(initActivity, R.layout.item_media_pick_album, null)

        // The first image of the album is used as its cover.
        albumItemView.findViewById<SafetySimpleDraweeView>(R.id.mediaPickCover).setImageURI("file:///${albumBean.images[0].path}")
        albumItemView.findViewById<TextView>(R.id.mediaPickAlbumName).text = albumBean.name
        albumItemView.findViewById<TextView>(R.id.mediaPickAlbumNum).text = albumBean.count.toString()
        albumItemView.setOnClickListener(AlbumItemClickListener(index, this, initActivity))
        albumContainer.addView(
          albumItemView,
          LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dpToPxInt(75)
          )
        )
      }
  }

  /**
   * Toggles the image at position and shows a toast when the cap blocks an addition.
   */
  private fun selectItem(position: Int) {
    // The limit applies only to adding, so once maxSelectCount items are selected, a selected item
    // can still be deselected.
    if (selectedImages.size >= maxSelectCount && !selectedImages.contains(adapter.getItem(position))) {
      ToastUtil.show("最多选择${maxSelectCount}张图片")
      return
    }
    val item = adapter.getItem(position)
    if (selectedImages.contains(item)) {
      selectedImages.remove(item)
    } else {
      selectedImages.add(item)
    }
    // Posting the same list again makes every attached holder recompute its badge.
    adapter.selectedLiveData.value = selectedImages
    updateNextButton()
  }

  /**
   * Same toggle pattern as selectItem but with no cap; the posted value becomes selectedVideos.
   */
  private fun toggleVideo(position: Int) {
    val item = adapter.getItem(position)
    if (selectedVideos.contains(item)) {
      selectedVideos.remove(item)
    } else {
      selectedVideos.add(item)
    }
    adapter.selectedLiveData.value = selectedVideos
    updateNextButton()
  }

  private fun notifySelectedItemUpdate() {

    // In photo mode nothing is delivered when no image is selected, while video mode always
    // delivers selectedVideos, even when it is empty.
    if (photoMode && selectedImages.isNotEmpty()) {
      onMediaPicked?.invoke(selectedImages, MediaType.IMAGE)
    } else if (!photoMode) {
      onMediaPicked?.invoke(selectedVideos, MediaType.VIDEO)
    }

  }

  /**
   * With a parent, cancelling goes through the back button so that an open preview closes first.
   */
  override fun dismissIfCancelable() {
    if (hasParent()) {
      back.performClick()
    } else {
      super.dismissIfCancelable()
    }
  }

  override fun dismissAllowingStateLoss() {
    onMediaPicked = null
    super.dismissAllowingStateLoss()
  }

  @SuppressLint("SetTextI18n")
  private fun showPreview(position: Int) {
    if (position < 0) {
      return
    }
    previewShowing = true

    preViewLayout.visibility = View.VISIBLE
    imagePreviewView.visibility = View.VISIBLE
    // In photo mode previewItem is recorded so that holders can reflect its selection state while
    // the preview is open.
    if (photoMode) {
      val item = adapter.getItem(position)
      previewItem = item
      // The badge follows the selection order of the previewed image.
      imageObservable
      previewSelect.visibility = View.VISIBLE
      imagePreviewView.setImageURI("file:///${item.path}")
    } else {
      // Indexes videoList directly, which relies on the grid holding videoList in the same order.
      val video = videoList[position]

      // The cover image stays under the video view while playback starts, and the select control
      // is hidden in video preview.
      previewSelect.visibility = View.INVISIBLE
      imagePreviewView.setImageURI("file:///${video.cover}")

      videoPreviewView.visibility = View.VISIBLE
      videoPreviewView.setWidthBase(false)
      previewVideoStatus.visibility = View.INVISIBLE

      videoPlayer.play(video.path, videoPreviewView, true)
    }
  }

  /**
   * Reloads the grid with the images of the album at selectedPosition, counted among non-empty
   * albums, or leaves it empty when there is no such album.
   */
  internal fun refreshImageList() {
    val mediaItems = adapter.getMediaItems()
    mediaItems.clear()
    albumList.filter { it.images.isNotEmpty() }
      .getOrNull(selectedPosition)
      ?.let { mediaItems.addAll(it.images) }
    adapter.notifyDataSetChanged()
  }

  /**
   * Refuses to switch while videos are selected. Otherwise it marks the photo tab and arrow as
   * selected, shows the photo indicator and loads the current album.
   */
  fun switchToImageMode() {
    val initActivity = activity ?: return
    if (initActivity.isFinishing || initActivity.isDestroyed) {
      return
    }

    if (selectedVideos.isNotEmpty()) {
      ToastUtil.show("不能同时选择图片和视频")
      return
    }
    photoMode = true

    photo.isSelected = true
    photoArrow.isSelected = true
    photoIndicator.visibility = View.VISIBLE
    video.isSelected = false
    videoIndicator.visibility = View.INVISIBLE

    refreshImageList()
  }

  /**
   * Refuses to switch while images are selected. Otherwise it replaces the grid contents with a
   * copy of videoList and updates the tab state to match.
   */
  fun switchToVideoMode() {
    val initActivity = activity ?: return

    if (initActivity.isFinishing || initActivity.isDestroyed) {
      return
    }

    if (selectedImages.isNotEmpty()) {
      ToastUtil.show("不能同时选择图片和视频")
      return
    }

    photoMode = false

    photo.isSelected = false
    photoArrow.isSelected = false
    photoIndicator.visibility = View.INVISIBLE
    video.isSelected = true
    videoIndicator.visibility = View.VISIBLE

    adapter.getMediaItems().clear()
    adapter.getMediaItems().addAll(videoList)
    adapter.notifyDataSetChanged()
  }
}
