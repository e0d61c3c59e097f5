/*
 * Shows a full-screen dialog where the user writes up to 140 characters, picks media into a
 * three-column grid and publishes a timeline post. The post button is enabled only while the grid
 * holds media. Tapping it runs postTimeline, which compresses files on an IO coroutine, uploads
 * them through UploadType, then passes the resulting URLs to createPost, which calls PostApi. Both
 * the image branch and the video branch log PostStageResultTrack events: stage 1 before uploading,
 * stage 2 on an upload failure and stage 3 on the create result. PostAdapter owns the items list,
 * which addMedia, removeMedia, hasUnsavedContent and isVideoSelected all read or change.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Dialog
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import permission.PermissionHelper
import base.common.ui.bar.StatusBarUtils
import app.global.ToastUtil
import app.click.ClickGuard
import common.core.permission.PermissionChecker
import app.core.base.data.storage.CacheDirectory
import webview.HashUtil
import display.DisplayUtils
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.localmeet.R
import app.http.api.PostApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.base.LocationComponent
import com.galleza.soulmatch.http.ApiPostCreateBean
import com.galleza.soulmatch.http.ApiPostCreateMediasBean
import com.galleza.soulmatch.http.ApiPostCreateVideoBean
import app.floatwindow.SelectionListener
import app.recycler.SMLocation
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.PostStageResultTrack
import com.galleza.soulmatch.track.UploadImageTrack
import app.cache.AbsMediaBean
import app.cache.LocalMediaItem
import com.galleza.soulmatch.util.MediaType
import app.cache.SharedPrefs
import app.cache.AlbumMediaBean as VideoMediaBean
import app.cache.attachToOwner
import app.cache.attachToView
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.meelivevideo.VideoEffect
import webview.KeyboardUtils
import com.ui.widget.list.decoration.SpaceItemDecoration
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Location permission results arrive in onRequestPermissionsResult and are passed to
 * PermissionChecker, which calls back into onPermissionsGranted or onPermissionsDenied on this
 * class.
 */
class TimelinePostDialog(activity: FragmentActivity, listener: SelectionListener) :
    BottomBaseDialog(activity, listener), PermissionChecker.PermissionCallback {



    /**
     * Preferences store named timelinePost; createPost writes the user's useLocation choice here
     * each time a post is created.
     */
    private var pageLogger = SharedPrefs("timelinePost")

    /**
     * The view lookups are lazy so they run only after initContent has inflated the layout into
     * parent; touching them earlier would search an empty container.
     */
    private val titleBar by lazy { parent.findViewById<TimelineTitleBar>(R.id.titleBar) }
    private val recyclerView by lazy { parent.findViewById<RecyclerView>(R.id.timelinePostRecyclerView) }
    private val postContent by lazy { parent.findViewById<EditText>(R.id.timelinePostContent) }
    private val postContentLength by lazy { parent.findViewById<TextView>(R.id.timelinePostContentLength) }

    /**
     * One adapter instance is shared by the grid, the post button state, the unsaved-content check
     * and both upload branches.
     */
    private val adapter = PostAdapter()

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Passing this as the callback routes the result to onPermissionsGranted or
        // onPermissionsDenied.
        PermissionChecker.handleResult(requestCode, permissions, grantResults, this)
    }

    private fun setPostButtonEnabled(enable: Boolean) {
        // The enabled state is applied through the title bar's right view, which initTitleBar also
        // configures as the post button.
        titleBar.setRightView { it.isEnabled = enable }
    }

    override fun dismissIfCancelable() {
        // Every cancel request goes through the unsaved-content check instead of closing straight
        // away.
        confirmDismiss()
    }

    private fun confirmDismiss() {
        // With text or media present, a non-cancelable alert asks first; the negative button only
        // closes the alert, and the positive button closes the alert and then this dialog.
        if (hasUnsavedContent()) {
            IkAlertDialog.Builder(requireContext()).apply {
                setCancelable(false)
                setMessage(resources.getString(R.string.timeline_post_tips))
                setNegativeButton(resources.getString(R.string.cancel), null)
                setPositiveButton(resources.getString(R.string.give_up)) { dialog, _ ->
                    dialog.dismiss()
                    dismiss()
                }
                show()
            }
        } else {
            dismiss()
        }
    }

    private fun hasUnsavedContent(): Boolean {
        // Either a single media item or a single typed character counts as unsaved content.
        return adapter.items.isNotEmpty() || postContent.length() > 0
    }

    private fun hideKeyboard() {
        KeyboardUtils.hideSoftInput(postContent)
    }

    override fun initContent(container: FrameLayout) {
        // The order matters: initWidget ends with updateContentStatus, which needs both the title
        // bar and the adapter to be set up already.
        View.inflate(context, R.layout.dialog_post_timeline, container).run {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(requireContext())
            // The spacer is sized to the status bar height so the content starts below it, because
            // configureWindow makes the window fill the screen from the top.
            findViewById<Space>(R.id.statusBarSpace).layoutParams =
                LinearLayout.LayoutParams(0, statusBarHeight)
            initTitleBar()
            initRecyclerView()
            initWidget()
        }
    }

    override fun createEnterAnimation(): Animation {
        // The dialog slides in from the right, and createExitAnimation slides it back out the same
        // way.
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_in)
    }

    override fun createExitAnimation(): Animation {
        return AnimationUtils.loadAnimation(act, R.anim.slide_right_out)
    }

    override fun isDismissOnTouchOutside(): Boolean {
        // Touches outside never close the dialog, so unsaved content can only be dropped through
        // confirmDismiss.
        return false
    }

    override fun configureWindow(dialog: Dialog) {
        dialog.window?.let { window ->
            val decorView = window.decorView
            // Padding is removed and dimming is turned off so the window covers the screen edge to
            // edge without a dark scrim.
            decorView.setPadding(0, 0, 0, 0)
            window.setDimAmount(0f)
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val lp = window.attributes
            lp.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // This MATCH_PARENT height is overwritten a few lines below by the measured screen
            // size.
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            val wdp = DisplayUtils.getScreenWidth(window.context)
            val hdp = DisplayUtils.getRealScreenHeight(window.context)
            // Width takes the smaller and height the larger of the two screen measures, so the
            // window keeps portrait proportions even in landscape. For example, 2340x1080 gives
            // width 1080 and height 2340.
            lp.width = if (wdp < hdp) wdp else hdp
            lp.height = if (wdp < hdp) hdp else wdp
            window.attributes = lp
        }
    }

    private fun initTitleBar() {
        // The back button runs the same confirmation as any other cancel request.
        titleBar.setLeftClick {
            if (ClickGuard.isFastClick(it)) return@setLeftClick
            confirmDismiss()
        }
        // This block styles the right view once as a padded, white-text post button; its click
        // handler starts postTimeline on the main dispatcher.
        titleBar.setRightView {
            if (ClickGuard.isFastClick(it)) return@setRightView
            it.setTextColor(it.resources.getColor(R.color.inke_color_white))
            it.setBackgroundResource(R.drawable.selector_post_btn_bg)
            it.setPadding(dpToPxInt(18), dpToPxInt(4), dpToPxInt(18), dpToPxInt(4))
            it.gravity = Gravity.CENTER
            it.setOnClickListener { view ->
                if (ClickGuard.isFastClick(view)) return@setOnClickListener
                // ClickGuard drops rapid repeat taps, so a double tap does not start two uploads.
                GlobalScope.launch(Dispatchers.Main) { postTimeline() }.attachToView(view)
            }
        }
    }

    private fun initRecyclerView() {
        recyclerView.apply {
            // Three columns match the grid of picked media plus the add cell.
            layoutManager = GridLayoutManager(requireContext(), 3)
            addItemDecoration(SpaceItemDecoration(3, 2, 2))
            adapter = this@TimelinePostDialog.adapter
        }
    }

    private fun initWidget() {
        postContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val sLength = s.length
                    // When text goes past 140 characters, the watcher detaches itself before
                    // trimming, because s.delete changes the text and would call afterTextChanged
                    // again; it reattaches afterwards. For example, pasting 150 characters leaves
                    // the first 140 and shows a toast.
                    if (sLength > 140) {
                        postContent.removeTextChangedListener(this)
                        ToastUtil.show("最多输入140个字符")
                        s.delete(140, sLength)
                        postContent.addTextChangedListener(this)
                    }
                }
                // The counter is refreshed on every edit, including edits that were trimmed.
                updateContentStatus()
            }
        })
        // The last known location is applied right away, and later updates come through the
        // subscription.
        onLocationChanged(LocationComponent.lastLocation)
        LocationComponent.subscribeLocation {
            onLocationChanged(it)
        }
        parent.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).run {
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    // With locationGranted set, a tap only toggles the layout's selected state,
                    // which createPost later reads to decide whether to attach a location.
                    // Otherwise the tap requests the location permissions with request code 100.
                    if (locationGranted) {
                        isSelected = !isSelected
                    } else {
                        ActivityCompat.requestPermissions(requireActivity(), PermissionHelper.locationPermissions, 100)
                    }
                }.attachToView(it)
            }
        }
        updateContentStatus()
    }

    private var locationGranted = false

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
        // Once permission is granted a location fix is requested; its result reaches
        // onLocationChanged through the subscription made in initWidget.
        LocationComponent.requestLocation()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
    }

    private fun onLocationChanged(location: SMLocation?) {

    }

    @SuppressLint("SetTextI18n")
    private fun updateContentStatus() {
        val contentLength = postContent.length()
        // The counter shows the current length over the 140 limit, for example "37/140".
        postContentLength.text = "$contentLength/140"
        // Only media count here: text alone never enables the post button.
        setPostButtonEnabled(adapter.items.isNotEmpty())
    }

    private fun postTimeline() {
        // The progress dialog opens before any file work starts; every failure path below
        // dismisses it, and so does createPost's final callback.
        hideKeyboard()
        val content = postContent.text.toString()
        val progressDialog = UploadProgressDialog(requireActivity())
        progressDialog.show()
        // Used by the multi-image upload; it forwards the float progress argument, clamped to at
        // most 100.
        val progressLis = { _: Long, _: Long, progress: Float, _: Long ->
            progressDialog.updateProgress(progress.toInt().coerceAtMost(100))
        }
        // This branch runs when the first item is a LocalMediaItem and sends every item's
        // sourceUri through the image upload path. The else branch treats item 0 as a single
        // VideoMediaBean.
        if (isVideoSelected()) {
            PostStageResultTrack().run {
                stage = 1
                type = MediaType.IMAGE.ordinal
                code = 0
                send()
            }
            //上传图片
            val paths = adapter.items.map { it.sourceUri }
            GlobalScope.launch(Dispatchers.IO) {
                // Each path is compressed once into imageCacheDir under HashUtil.hash(path). A
                // non-empty cached file is reused; if optimization fails, the original path is
                // uploaded as is. Any exception makes the whole list null, which leads to the
                // failure branch.
                val localPaths = try {
                    paths.map { path ->
                        val file = File(CacheDirectory.imageCacheDir(), HashUtil.hash(path))
                        if (file.exists() && file.length() > 0) {
                            file.absolutePath
                        } else if (ImageOptimizer.optimizeFromPaths(
                                path,
                                file.absolutePath
                            )
                        ) {
                            file.absolutePath
                        } else {
                            path
                        }
                    }
                } catch (e: Exception) {
                    null
                }
                GlobalScope.launch(Dispatchers.Main) {
                    // Results are handled back on the main thread because they update the progress
                    // dialog and toasts.
                    if (!localPaths.isNullOrEmpty()) {
                        val uploadJob = UploadType.IMAGE.uploadMultiFile({ resultList ->
                            if (resultList.isNotEmpty() && resultList.all { it.isSuccess() }) {
                                val medias = resultList.map { url -> ApiPostCreateMediasBean(url.urlOrEmpty) }
                                // Each result is paired with its local file by index, which relies
                                // on the result list keeping the order of the uploaded paths.
                                localPaths.forEachIndexed { index, s ->
                                    UploadImageTrack.Companion().sendUploadResult(
                                        2,
                                        s,
                                        medias[index].url
                                    )
                                }
                                createPost(progressDialog, ApiPostCreateBean(content, medias, type = MediaType.IMAGE.ordinal))
                            } else {
                                ToastUtil.show("网络错误")
                                progressDialog.dismiss()
                                PostStageResultTrack().run {
                                    stage = 2
                                    type = MediaType.IMAGE.ordinal
                                    code = -1
                                    error = "图片上传失败"
                                    send()
                                }
                            }
                        }, progressLis, *localPaths.toTypedArray())
                        // The upload job is attached to the view lifecycle owner, while the outer
                        // compression job is attached to the dialog itself.
                        uploadJob.attachToOwner(viewLifecycleOwner)
                    } else {
                        ToastUtil.show("网络错误")
                        progressDialog.dismiss()
                        PostStageResultTrack().run {
                            stage = 2
                            type = MediaType.IMAGE.ordinal
                            code = -1
                            error = "图片上传失败"
                            send()
                        }
                    }
                }
            }.attachToOwner(this)
        } else {
            // 上传视频
            lifecycleScope.launch(Dispatchers.IO) {
                // The video branch reads only the first item. The same hash-keyed cache used for
                // images produces the cover from video.sourceUri.
                val video = (adapter.items[0] as VideoMediaBean)
                val file = File(CacheDirectory.imageCacheDir(), HashUtil.hash(video.sourceUri))
                // 压缩封面
                val localPath = if (file.exists() && file.length() > 0) {
                    file.absolutePath
                } else if (ImageOptimizer.optimizeFromPaths(
                        video.sourceUri,
                        file.absolutePath
                    )
                ) {
                    file.absolutePath
                } else {
                    video.sourceUri
                }
                var coverUrl = ""
                var videoUrl = ""
                launch(Dispatchers.Main) { progressDialog.updateState("压缩中") }
                // displayName is used as the source video path, and the transcode target is named
                // in videoCacheDir from thumbnailPath and position.
                val srcFile = video.displayName
                val tarFile = CacheDirectory.videoCacheDir() + "/" + video.thumbnailPath + "_" + video.position + ".mp4"
                // convertVideoMp4 returning 0 is taken as success.
                val result = VideoEffect.convertVideoMp4(srcFile, tarFile, 576, 1024, 2400, 30, 5) == 0
                launch(Dispatchers.Main) { progressDialog.updateState("上传中") }
                // The transcoded file is used only if conversion succeeded and the result is
                // smaller than the source; otherwise the source file is uploaded. A missing target
                // file measures 0 bytes, so a failed conversion falls back through the result
                // check.
                val canUseTarFile = File(tarFile).length() < File(srcFile).length()
                val finalTarFile = if (result && canUseTarFile) {
                    tarFile
                } else {
                    srcFile
                }
                // 只统计从压缩成功到上传结束
                val totalSize = File(localPath).length() + File(finalTarFile).length()
                var progressSize = 0L
                var lastProgressSize = 0L
                PostStageResultTrack().run {
                    stage = 1
                    type = MediaType.VIDEO.ordinal
                    code = if (result && canUseTarFile) 0 else -1
                    // The size check is tested before the conversion result, so a larger output is
                    // reported as such even if conversion also returned success.
                    error = if (!canUseTarFile) "压缩后视频比原视频大" else if (!result) "压缩失败" else ""
                    send()
                }
                // The first argument is the current upload's cumulative byte count. Only the
                // change since the last call is added, and lastProgressSize is reset between
                // uploads. For example, with a 200 KB cover and an 800 KB video, the finished
                // cover shows 20%, and 400 KB of video shows (200+400)*100/1000 = 60%.
                val totalProgressLis = { progress: Long, _: Long, _: Float, _: Long ->
                    progressSize += (progress - lastProgressSize)
                    val p = progressSize * 100 / totalSize
                    lastProgressSize = progress
                    progressDialog.updateProgress(p.toInt().coerceAtMost(100))
                }
                UploadType.IMAGE.uploadSync(localPath, totalProgressLis).let {
                    coverUrl = it?.urlOrEmpty ?: ""
                    // A blank cover URL ends the coroutine with return@launch, so the video is
                    // never uploaded and no post is created.
                    if (coverUrl.isBlank()) {
                        launch(Dispatchers.Main) { progressDialog.dismiss() }
                        ToastUtil.show("发布失败，请重试")
                        PostStageResultTrack().run {
                            stage = 2
                            type = MediaType.VIDEO.ordinal
                            code = -1
                            error = "封面上传失败"
                            send()
                        }
                        return@launch
                    }
                }
                // The reset makes the video upload's counter start from zero while progressSize
                // keeps the cover bytes.
                lastProgressSize = 0L
                UploadType.VIDEO.uploadSync(finalTarFile, totalProgressLis).let {
                    videoUrl = it?.urlOrEmpty ?: ""
                    // A blank video URL likewise ends the coroutine after logging a stage 2
                    // failure.
                    if (videoUrl.isBlank()) {
                        launch(Dispatchers.Main) { progressDialog.dismiss() }
                        ToastUtil.show("发布失败，请重试")
                        PostStageResultTrack().run {
                            stage = 2
                            type = MediaType.VIDEO.ordinal
                            code = -1
                            error = "视频上传失败"
                            send()
                        }
                        return@launch
                    }
                }
                // The transcoded file is deleted whenever conversion succeeded, even when the
                // source file was uploaded instead.
                if (result) {
                    File(tarFile).delete()
                }
                launch(Dispatchers.Main) {
                    createPost(progressDialog, ApiPostCreateBean(
                        content,
                        video = ApiPostCreateVideoBean(coverUrl, videoUrl),
                        type = MediaType.VIDEO.ordinal
                    ))
                }
            }
        }
    }

    private fun isVideoSelected(): Boolean {
        // The check is true only when the list is non-empty and its first element is a
        // LocalMediaItem. Later elements are not checked.
        return adapter.items.isNotEmpty() && adapter.items[0] is LocalMediaItem
    }

    fun addMedia(mediaList: List<AbsMediaBean>, type: MediaType) {
        // An empty list changes nothing, so no notify calls are made.
        if (mediaList.isEmpty()) return
        when (type) {
            MediaType.IMAGE -> {
                val lastItemCount = adapter.items.size
                val lastAdapterCount = adapter.itemCount
                adapter.items.addAll(mediaList)
                // The slot that held the add cell, if any, is refreshed, and the new rows are
                // inserted after it. For example, with 2 items and itemCount 3, adding 3 items
                // refreshes 1 position at index 2 and inserts 3 positions from index 3.
                adapter.notifyItemRangeChanged(lastItemCount, lastAdapterCount - lastItemCount)
                adapter.notifyItemRangeInserted(lastAdapterCount, adapter.itemCount - lastAdapterCount)
            }
            MediaType.VIDEO -> {
                // A video replaces whatever was selected before, and the whole grid is redrawn.
                adapter.items.clear()
                adapter.items.addAll(mediaList)
                adapter.notifyDataSetChanged()
            }
            else -> {
            }
        }
    }

    private fun removeMedia(position: Int) {
        // The capacity is 9 while isDialogShowing reports true and 1 otherwise. If the list was at
        // capacity before the removal, the freed last slot is announced as an insert so the add
        // cell can appear there. For example, removing from 9 items inserts position 8.
        val maxSize = if (isDialogShowing()) 9 else 1
        val lastItemFull = adapter.items.size >= maxSize
        adapter.items.removeAt(position)
        adapter.notifyItemRemoved(position)
        if (lastItemFull) {
            adapter.notifyItemInserted(maxSize - 1)
        }
        updateContentStatus()
    }

    private fun createPost(progressDialog: UploadProgressDialog, post: ApiPostCreateBean) {
        // If the fragment is detached or its view is gone, the method returns early and makes no
        // request.
        if (isDetached) return
        if (view == null) return
        progressDialog.updateState(resources.getString(R.string.timeline_posting))
        parent.findViewById<LinearLayout>(R.id.timelinePostLocationLayout).let {
            // The location is attached only when the user left the location layout selected, and
            // only if LocationComponent has a last location; otherwise it is null.
            val useLocation = it.isSelected
            pageLogger.putValue("useLocation", false, useLocation)
            post.location = if (useLocation) LocationComponent.lastLocation?.toLocationParam() else null
        }
        // The second lambda performs the PostApi call. On success the dialog closes and timelines
        // are refreshed. On failure the server message is shown and kept open for a retry. The
        // last lambda dismisses the progress dialog in either case.
        reqSupervisorScope(
            PostApi::class.java,
            { suspendApi<ApiResult<TimelinePostBean>> { createPost(post, it) } },
            {
                ToastUtil.show(resources.getString(R.string.timeline_post_success))
                dismiss()
                UserModelRepositoryGlue.getInstance().refreshTimelines()
                PostStageResultTrack().run {
                    stage = 3
                    type = post.type
                    code = 0
                    send()
                }
            },
            {
                ToastUtil.show(message)
                PostStageResultTrack().run {
                    stage = 3
                    type = post.type
                    code = -1
                    error = message?:""
                    send()
                }
            },
            {
                progressDialog.dismiss()
            }
        )
    }

    inner class PostAdapter : RecyclerView.Adapter<PostAdapter.PostViewHolder>() {
        /**
         * Holds the selected media in display order; positions past its end belong to the add
         * cell.
         */
        val items = ArrayList<AbsMediaBean>()

        abstract inner class PostViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val cover: SimpleDraweeView? = itemView.findViewById(R.id.postCover)
            val deleteButton: View? = itemView.findViewById(R.id.postDel)

            abstract fun bindData(bean: AbsMediaBean)
        }

        inner class PostAddViewHolder(itemView: View) : PostViewHolder(itemView) {
            /**
             * Kept so the picker's callback can close the picker after media are added.
             */
            var mediaPicker: TimelineMediaPickDialog2? = null

            init {
                itemView.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        hideKeyboard()
                        // The picker is capped at 9 minus the current count and offered images
                        // only. Picked media go through addMedia, then the counter and post button
                        // are refreshed.
                        mediaPicker = TimelineMediaPickDialog2(
                            act,
                            9 - items.size,
                            SupportMediaType.IMAGE
                        ) { mediaList, mediaType ->
                            addMedia(mediaList, mediaType)
                            updateContentStatus()
                            mediaPicker?.dismiss()
                        }
                        mediaPicker?.show()
                    }.attachToView(it)
                }
            }

            /**
             * The add cell has no data to show.
             */
            override fun bindData(bean: AbsMediaBean) {}
        }

        inner class PostImageViewHolder(itemView: View) : PostViewHolder(itemView) {
            override fun bindData(bean: AbsMediaBean) {
                // displayName is loaded as a local file URI.
                cover?.setImageURI("file://${bean.displayName}")
                deleteButton?.setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) {
                        // adapterPosition is read at tap time, so earlier removals do not make the
                        // index stale.
                        removeMedia(adapterPosition)
                    }.attachToView(it)
                }
            }
        }

        /**
         * Positions inside items are image cells (type 1); any position after them is the add cell
         * (type 10).
         */
        override fun getItemViewType(position: Int) = if (position < items.size) 1 else 10

        // An extra "add" cell is shown while the list is empty or holds fewer than nine images
        override fun getItemCount(): Int {
            return when {
                // An empty list still shows one cell, the add cell. With 3 items whose first is a
                // LocalMediaItem the count is 4, and with 9 items it is 9. With 3 items whose
                // first is not a LocalMediaItem the count is 3.
                items.isEmpty() -> items.size + 1
                items.size > 8 || !isVideoSelected() -> items.size
                else -> items.size + 1
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PostViewHolder {
            return when (viewType) {
                // Type 1 inflates an image cell with a cover and a delete button; every other type
                // inflates the add cell.
                1 -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_image, parent, false)
                        .let { PostImageViewHolder(it) }
                }
                else -> {
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_post_add, parent, false)
                        .let { PostAddViewHolder(it) }
                }
            }
        }

        override fun onBindViewHolder(holder: PostViewHolder, position: Int) {
            // Add cells are skipped because their position has no matching entry in items.
            if (holder is PostAddViewHolder) return
            holder.bindData(items[position])
        }
    }

}
