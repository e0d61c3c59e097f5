/*
 * Shows a user's photo album as a three-column grid and, for the album's owner, lets them pick,
 * compress, upload and drag-reorder photos, up to nine. One list, userPhotoList, is shared by the
 * adapter, the drag dispatcher and its spacing helper. It is refilled from the shared view model's
 * album LiveData, and picked photos are appended to it before uploadImage compresses them on an IO
 * thread, uploads the files and hands the returned URLs to addPhoto. Each drag copies the list
 * into startDragPhotoList at long-press time so that, when the drag ends, a changed order is sent
 * by updatePhotoPos. Viewing someone else's album (isWatchOther) leaves out dragging and the
 * long-press handler, and the upload button stays hidden.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.Px
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.ApiUserAddPhotoList
import com.galleza.soulmatch.http.ApiUserUpdatePhotoPosList
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.ellipsizeWith as ellipsize
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.util.toSafeText
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.gyf.immersionbar.ImmersionBar
import com.quavatro.cyvozo.base.ui.recycleview.SafeGridLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import kotlinx.android.synthetic.main.fragment_user_album.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.http.api.PhotoApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.im.convert.UserPhotoComparer
import app.cache.AbsMediaBean
import app.cache.attachToOwner
import app.cache.attachToView
import lib.app.core.widget.drag.DragHolder
import lib.app.core.widget.drag.PhotoDispatcher
import lib.app.core.widget.drag.PhotoGridSpacing
import app.core.base.data.storage.CacheDirectory
import app.voice.util.DialogHelper
import webview.HashUtil
import app.click.ClickGuard
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import java.io.File

class UserAlbumFragment : BaseFragment() {
    /**
     * The view model is shared with the host activity, and its factory always throws, so the
     * activity must already have created UserInfoViewModel before this fragment reads viewModel.
     */
    private val viewModel by activityViewModels<UserInfoViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                throw IllegalStateException("parentViewModel does not init")
        }
    }

    /**
     * This one list instance is handed to the adapter, the dispatcher and PhotoGridSpacing, so
     * updates change its contents in place (clear/addAll) rather than replacing it, and all three
     * keep seeing the same data.
     */
    private lateinit var userPhotoList: ArrayList<UserPhotoEntity>
    /**
     * Copy of the order at the moment a drag starts; onDragEnd compares the live list against it
     * to decide whether the server needs the new order.
     */
    private val startDragPhotoList: ArrayList<UserPhotoEntity> by lazy {
        ArrayList<UserPhotoEntity>()
    }
    private lateinit var userPhotoAdapter: UserPhotoAdapter
    /**
     * Kept so onDestroyView can dismiss a picker that is still showing.
     */
    private var photoPickDialog: TimelineMediaPickDialog2? = null
    /**
     * Set only after addPhoto succeeds; the destination listener reads it once and clears it to
     * trigger a single album refresh.
     */
    private var photoUploaded: Boolean = false
    /**
     * Held so it can be removed in onDestroyView; otherwise the NavController would keep calling
     * into a fragment whose views are gone.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user_album, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        photoPickDialog?.dismissAllowingStateLoss()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            with(ImmersionBar.with(activity)) {
                statusBarDarkFont(true)
                init()
            }
        }

        // Moves the title area down by the status bar height, so the bar content sits below the
        // status bar.
        titleGuideline.setGuidelineBegin(StatusBarUtil.getStatusBarHeight(context))

        // Created before the dispatcher and adapter below, since both take this instance.
        userPhotoList = ArrayList()

        // Ending a drag sends the new order only if it differs from the snapshot, so dropping a
        // photo back where it started makes no request.
        val dispatcher: PhotoDispatcher<UserPhotoEntity> by lazy {
            object : PhotoDispatcher<UserPhotoEntity>() {
                override fun onDragEnd() {
                    super.onDragEnd()
                    if (!UserPhotoComparer.isSamePhotoList(userPhotoList, startDragPhotoList)) {
                        updatePhotoPos()
                    }
                }
            }
        }

        // Drag support is attached only when the owner is viewing their own album.
        if (!viewModel.isWatchOther) {
            dispatcher.attachDrag(
                    photoFloatParentView,
                    requireContext(),
                    userPhotoRecyclerView,
                    userPhotoList,
                    PhotoGridSpacing(userPhotoList)
            )
        }

        // Context is non-null while onViewCreated runs, so the !! here does not throw in normal
        // use.
        userPhotoAdapter = context?.let { ctx ->
            UserPhotoAdapter(ctx, dispatcher, userPhotoList)
        }!!

        val itemSpaceDp = 8
        val itemTopMarginDp = 15
        val photoColumnCount = 3
        userPhotoRecyclerView.apply {
            layoutManager = SafeGridLayoutManager(this@UserAlbumFragment.context, photoColumnCount)
            // Spacing values are in dp; PhotoGridSpacingDecoration converts and doubles them.
            addItemDecoration(PhotoGridSpacingDecoration(photoColumnCount, itemSpaceDp, itemTopMarginDp))
            adapter = userPhotoAdapter
        }

        // Null emissions are ignored; an empty album shows the empty view and hides nothing else.
        viewModel.album.observe(viewLifecycleOwner, Observer { albums ->
            albums ?: return@Observer

            userInfoEmptyView.apply {
                visibility = if (albums.isEmpty()) View.VISIBLE else View.INVISIBLE
            }

            // An empty album always clears the local list, so local entries left by a failed
            // upload disappear. Otherwise the list is rebuilt only when the photos differ, which
            // avoids a full rebind when the same list comes back.
            if (albums.isEmpty() || !UserPhotoComparer.isSamePhotoList(albums, userPhotoList)) {
                userPhotoList.apply {
                    clear()
                    addAll(albums)
                }
                userPhotoAdapter.notifyDataSetChanged()

                if (!viewModel.isWatchOther) {
                    // The upload button hides once nine photos are present, which is the album cap
                    // used throughout.
                    btnUploadPhoto
                        .visibility = if (userPhotoList.size >= 9) View.INVISIBLE else View.VISIBLE
                }
            }
        })

        barBack.setOnClickListener {
            if (ClickGuard.isFastClick(it)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                findNavController().navigateUp()
            }.attachToView(it)
        }

        // Refreshes once when navigation reaches userInfoFragment after a successful upload;
        // clearing the flag first keeps later visits from refreshing again.
        destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
            if (destination.id == R.id.userInfoFragment && photoUploaded) {
                photoUploaded = false
                saveAlbum()
            }
        }.also { findNavController().addOnDestinationChangedListener(it) }

        btnUploadPhoto.apply {
            visibility = View.INVISIBLE
            setOnClickListener {
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) {
                    val activity = activity as BaseActivity
                    // The picker is limited to the free slots, e.g. six photos already in the
                    // album allow three more.
                    photoPickDialog = TimelineMediaPickDialog2(
                        activity,
                        9 - userPhotoList.size,
                        SupportMediaType.IMAGE,
                        { mediaList, type ->
                            photoPickDialog?.dismiss()
                            val localPhotos = mutableListOf<UserPhotoEntity>()
                            mediaList.forEach {
                                UserPhotoEntity().apply {
                                    url = "file://" + it.sourceUri
                                    status = 1
                                    localPhotos.add(this)
                                }
                            }

                            userPhotoList.addAll(localPhotos)

                            userInfoEmptyView.apply {
                                visibility = if (userPhotoList.isEmpty()) View.VISIBLE else View.INVISIBLE
                            }
                            btnUploadPhoto.apply {
                                visibility = if (userPhotoList.size >= 9) View.INVISIBLE else View.VISIBLE
                            }
                            userPhotoAdapter.notifyDataSetChanged()

                            // The entries above are only for display; the real upload works from
                            // the picked media's source URIs.
                            uploadImage(mediaList)
                        })
                    photoPickDialog?.show()
                }.attachToView(it)
            }

        }

        if (viewModel.isWatchOther) {
            viewModel.userInfo.observe(viewLifecycleOwner, Observer {
                // Another user's nickname is cut to 12 characters before the album suffix.
                barTitle.text = "${(it.nick.toSafeText()).ellipsize(12)}的相册"
            })
        } else {
            barTitle.text = "我的相册"
            tvUserPhotoTips.visibility = View.VISIBLE
        }
    }

    /**
     * photoList is the fragment's userPhotoList, so positions here match the list the dispatcher
     * reorders.
     */
    inner class UserPhotoAdapter(var context: Context,
                                 val dispatcher: PhotoDispatcher<UserPhotoEntity>,
                                 var photoList: List<UserPhotoEntity>?) : RecyclerView.Adapter
    <DragHolder>() {

        override fun onBindViewHolder(holder: DragHolder, position: Int) {
            // Only UserPhotoViewHolder instances are bound; any other DragHolder is left as it is.
            if (holder is UserPhotoViewHolder && photoList != null) {
                holder.apply {
                    photoImage.setImageURI(photoList?.get(position)?.url)
                    inReviewLabel.visibility =
                            if (photoList?.get(position)?.status == 0) View.VISIBLE else View.GONE
                    if (!viewModel.isWatchOther) {
                        photoImage.setOnLongClickListener {
                            GlobalScope.launch(Dispatchers.Main) {
                                // the holder's current position, which may differ from the bound one after a drag
                                val adapterPosition = holder.adapterPosition
                                when {
                                    // A holder reporting a position equal to the list size starts
                                    // a drag only when the album has nine or more photos; any
                                    // other position always starts one. In both cases the snapshot
                                    // is taken before startDrag, so onDragEnd compares against the
                                    // pre-drag order.
                                    adapterPosition == photoList!!.size -> {
                                        if (photoList!!.size >= 9) {
                                            startDragPhotoList.apply {
                                                clear()
                                                addAll(userPhotoList)
                                            }
                                            dispatcher.startDrag(holder)
                                        }
                                    }
                                    else -> {
                                        startDragPhotoList.apply {
                                            clear()
                                            addAll(userPhotoList)
                                        }
                                        dispatcher.startDrag(holder)
                                    }
                                }
                            }.attachToView(it)
                            // Returning true consumes the long press, so the click listener below
                            // does not also fire.
                            true
                        }
                    }
                    photoImage.setOnClickListener {
                        // The cast holds because the adapter is built with userPhotoList, an
                        // ArrayList; the viewer opens at the holder's current position, not the
                        // bound one.
                        UserPhotoContentActivity.ContentLauncher(context,
                                photoList as ArrayList<UserPhotoEntity>,
                                holder.adapterPosition, viewModel.isWatchOther)
                                .start()
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DragHolder {
            return UserPhotoViewHolder(
                    LayoutInflater.from(context).inflate(
                            R.layout.item_user_album_photo,
                            parent,
                            false
                    )
            )
        }

        override fun getItemCount(): Int = photoList?.size ?: 0

        inner class UserPhotoViewHolder(itemView: View) : DragHolder(itemView) {
            val photoImage = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPhotoImageItem)
            val inReviewLabel = itemView.findViewById<TextView>(R.id.userPhotoInReview)
        }
    }

    /**
     * Splits a fixed gap between neighbouring cells so that outer edges get no offset. With three
     * columns and 8dp at a density where 8dp is 8px, horizontalSpacing is 16: first column right
     * 5, middle column 2 on each side, last column left 5, so each inner gap is 7px.
     */
    class PhotoGridSpacingDecoration(private val spanCount: Int, hSpacing: Int, vSpacing: Int) :
            RecyclerView.ItemDecoration() {
        @Px
        private val horizontalSpacing: Int = hSpacing.dpToPxInt() * 2
        @Px
        private val verticalSpacing: Int = vSpacing.dpToPxInt() * 2

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Needs the adapter to be set by the time layout asks for offsets, which the apply
            // block above ensures.
            val itemCount = parent.adapter!!.itemCount
            val i = parent.getChildAdapterPosition(view)
            outRect.top = when {
                isFirstRow(i) -> 0
                // With 15dp giving 30px and three columns, rows meet with 10+5 or 5+10 = 15px.
                // When there are only two rows, first-row bottom 10 and last-row top 10 make 20px.
                // A single row gets 0 on both edges because the first matching case wins.
                isInLastRow(i, itemCount) -> verticalSpacing / spanCount
                else -> verticalSpacing / (2 * spanCount)
            }
            outRect.left = when {
                isFirstColumn(i) -> 0
                isLastColumn(i) -> horizontalSpacing / spanCount
                else -> horizontalSpacing / (2 * spanCount)
            }
            outRect.bottom = when {
                isInLastRow(i, itemCount) -> 0
                isFirstRow(i) -> verticalSpacing / spanCount
                else -> verticalSpacing / (2 * spanCount)
            }
            outRect.right = when {
                isLastColumn(i) -> 0
                isFirstColumn(i) -> horizontalSpacing / spanCount
                else -> horizontalSpacing / (2 * spanCount)
            }
        }

        private fun isFirstRow(i: Int) = i < spanCount
        private fun isFirstColumn(i: Int) = i % spanCount == 0
        private fun isLastColumn(i: Int) = (i + 1) % spanCount == 0
        /**
         * Rounds the row count up, e.g. 7 items in 3 columns give 2 + 1 = 3 rows.
         */
        private fun getRowCount(s: Int) = s / spanCount + (if (s % spanCount == 0) 0 else 1)
        /**
         * For 7 items the last row is positions 6 to 8, so only position 6 matches here.
         */
        private fun isInLastRow(i: Int, s: Int) =
            getRowCount(s).let { r -> (r - 1) * spanCount <= i && i < r * spanCount }
    }

    /**
     * 更新相册
     */
    private fun saveAlbum() {
        // Asks the glue to refresh and the repository's photo strategy, if it has one, to load
        // this user's photos. Every failed upload or reorder path calls this to resync.
        viewModel.glue.refresh()
        viewModel.glue.repository.photoStrategy?.shouldLoad(viewModel.userId)
    }

    /**
     *  上传图片
     */
    private fun uploadImage(media: List<AbsMediaBean>) {
        val activity = this.activity
        // A dialog needs a live activity, so nothing is uploaded when it is finishing or gone.
        if (activity == null || activity.isFinishing || activity.isDestroyed)
            return
        val localUris = media.map { it.sourceUri }
        val loading = UploadProgressDialog(activity).apply {
            show()
        }
        // Only the percentage is used, capped at 100 for the progress dialog.
        val uploadListener = { total: Long, uploadLen: Long, percent: Float, uploadId: Long ->
            loading.updateProgress(percent.toInt().coerceAtMost(100))
        }

        GlobalScope.launch(Dispatchers.IO) {
            val compressedUris = try {
                localUris.map {
                    // The cache file is named by a hash of the source URI, so picking the same
                    // image again reuses an earlier non-empty compressed file. When optimizing
                    // fails, the original path is uploaded instead.
                    val targetUriLocal = CacheDirectory.imageCacheDir()
                    val temp = File(targetUriLocal, HashUtil.hash(it))
                    if (temp.exists() && temp.length() > 0) {
                        temp.absolutePath
                    } else {
                        val outPath = temp.absolutePath
                        ImageOptimizer.optimizeFromPaths(it, outPath).let { success ->
                            if (success) {
                                temp.absolutePath
                            } else it
                        }
                    }
                }
            } catch (ignore: Exception) {
                // Any exception during compression discards the whole batch, which is then
                // reported as a network error.
                null
            }

            // The result is handled on the main thread because it shows toasts and dismisses the
            // dialog.
            launch(Dispatchers.Main) {
                if (compressedUris == null || compressedUris.isEmpty()) {
                    ToastUtil.show("网络错误")
                    DialogHelper.dismiss(loading)
                    saveAlbum()
                } else {
                    UploadType.IMAGE.uploadMultiFile(
                        { results ->
                            if (results.isNotEmpty() && results.all { it.isSuccess }) {
                                addPhoto(loading, ApiUserAddPhotoList(results.map { it.url }))
                            } else {
                                ToastUtil.show("网络错误")
                                DialogHelper.dismiss(loading)
                                saveAlbum()
                            }
                        },
                        uploadListener,
                        *compressedUris.toTypedArray()
                    ).attachToOwner(viewLifecycleOwner)
                }
            }
        }.attachToOwner(viewLifecycleOwner)
    }

    /**
     *  添加照片
     */
    private fun addPhoto(loading: UploadProgressDialog, photoList: ApiUserAddPhotoList) {
        // Registers the uploaded URLs with the server. On success the refresh is deferred through
        // photoUploaded, while reqBack dismisses the dialog and resyncs the album.
        reqSupervisorScope(
                PhotoApi::class.java,
                {
                    suspendApi<ApiResult<*>> { c -> addPhoto(photoList, c) }
                },
                success = {
                    ToastUtil.show("上传照片成功")
                    photoUploaded = true
                },
                fail = {
                    ToastUtil.show(message ?: "上传相片失败")
                },
                reqBack = {
                    DialogHelper.dismiss(loading)
                    saveAlbum()
                }
        )
    }

    /**
     * 更新照片位置
     */
    private fun updatePhotoPos() {
        // Sends the photo keys in the current grid order.
        reqSupervisorScope(
                PhotoApi::class.java,
                { suspendApi<ApiResult<*>> { c ->
                    updatePhotoPos(
                            ApiUserUpdatePhotoPosList(ArrayList<String>().apply {
                                userPhotoList.forEach {
                                    add(it.key)
                                }
                            })
                    , c) }
                },
                success = {
                    ToastUtil.show("照片排序更新成功")
                    UserModelRepositoryGlue.getInstance().repository.photoRepository
                            .replaceAlbum(viewModel.userId, userPhotoList)
                    viewModel.album.value = userPhotoList
                },
                fail = {
                    ToastUtil.show(message ?: "照片排序更新失败")
                    saveAlbum()
                }
        )
    }
}
