/*
 * Shows a list of user photos full screen, one page per photo, with a page counter and, when
 * viewing one's own photos, a delete button. ContentLauncher puts the list, start index and
 * watch-other flag into intent extras, and the activity reads them back in onCreate. The activity
 * then builds a UserPhotoContentImageView on a posted runnable. That view hosts a ViewPager whose
 * PhotoPagerAdapter makes one PhotoViewFragment per entity, and each fragment loads its photo URL
 * with Fresco. A confirmed delete calls the photo API, refreshes the local photo repository, drops
 * the page, and then either updates the counter or closes the viewer.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.zoom.zoomable.DoubleTapGestureListener
import com.facebook.zoom.zoomable.ZoomableDraweeView
import com.galleza.common.ui.dialog.IkAlertDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiUserDeletePhotoBean
import com.galleza.soulmatch.repository.entity.UserPhotoEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.viewpager.InkeViewPager

import app.floatwindow.Dismissible
import app.http.api.PhotoApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import app.cache.attachToView
import app.global.ToastUtil
import app.log.Logger2
import app.click.ClickGuard

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserPhotoContentActivity : BaseActivity(), Dismissible.DismissCallback {

    /**
     * Assigned only in onCreate's non-empty branch, which is also the only place that posts
     * showContent, so showContent never reads it unset.
     */
    private lateinit var content: ArrayList<UserPhotoEntity>

    override fun onDismiss(): Boolean = Dismissible.DismissCallback.DismissCallbackDefaults.canDismiss(this)

    override fun onConfirm() = Dismissible.DismissCallback.DismissCallbackDefaults.emptyConfirm(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These extra keys must match the ones ContentLauncher.start writes. A null list finishes
        // silently, while an empty list shows a toast first.
        val intentContent = intent.getParcelableArrayListExtra<UserPhotoEntity>("extra_content")
        if (intentContent == null) {
            finish()
        } else if (intentContent.size <= 0) {
            ToastUtil.show("数据异常，请连续客服人员")
            finish()
        } else {
            content = intentContent
            // Building the view is deferred until after onCreate returns. showContent rechecks
            // isFinishing and isDestroyed because the activity may close before the runnable runs.
            window.decorView.post { showContent() }
        }
    }


    override fun isDarkFont(): Boolean {
        return false
    }

    override fun isStatusBarColorTransparent(): Boolean {
        return true
    }

    private fun showContent() {
        if (!isFinishing && !isDestroyed) {
            // Defaults to 0 when the extra is missing. The index is not range-checked here before
            // it reaches setData.
            val index = intent.getIntExtra("extra_indicator", 0)
            val contentView = UserPhotoContentImageView(this)
            // Defaults to true, so the delete button stays hidden unless the launcher passes
            // false.
            contentView.setIsWatchOther(intent.getBooleanExtra("extra_isWatchOther", true))
            contentView.setData(content, index)

            setContentView(contentView)
        }
    }

    /**
     * Packs a photo list, the starting page index and whether the photos belong to someone else
     * into an intent for UserPhotoContentActivity.
     */
    class ContentLauncher(
        private val ctx: Context,
        private val content: ArrayList<UserPhotoEntity>,
        private val index: Int,
        private val watchOther: Boolean
    ) {

        fun start() {
            val intent = Intent(ctx, UserPhotoContentActivity::class.java)
            intent.putParcelableArrayListExtra("extra_content", content)
            intent.putExtra("extra_indicator", index)
            intent.putExtra("extra_isWatchOther", watchOther)
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-activity context such as the Application.
            if (ctx is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(intent)
        }

    }

    /**
     * Full-screen pager view with back and delete buttons and a 1-based "current/total" counter.
     */
    class UserPhotoContentImageView @JvmOverloads
    constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr), View.OnAttachStateChangeListener {

        private val pager: ViewPager
        private val adapter: PhotoPagerAdapter
        // When this is null, dismissOrFinish finishes the hosting activity instead. A detach also
        // dismisses it.
        private var presenter: Dismissible? = null

        init {
            inflate(context, R.layout.view_userinfo_content_photo, this)

            findViewById<ImageView>(R.id.image_back).setOnClickListener {
                // ClickGuard drops rapid repeat taps, so one burst of taps closes the viewer once.
                if (ClickGuard.isFastClick(it)) return@setOnClickListener
                GlobalScope.launch(Dispatchers.Main) { dismissOrFinish() }.attachToView(it)
            }

            pager = findViewById<InkeViewPager>(R.id.image_viewpager)

            // The cast means this view must be created with a BaseActivity context, or
            // construction throws.
            val activity = (context as BaseActivity)
            adapter = PhotoPagerAdapter(activity.supportFragmentManager, 0)
            pager.adapter = adapter

            addOnAttachStateChangeListener(this)
            pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) = Unit

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) = Unit

                @SuppressLint("SetTextI18n")
                override fun onPageSelected(position: Int) {
                    // Positions are 0-based, so position 2 of five pages shows "3/5".
                    findViewById<TextView>(R.id.tv_photo_index).text = "${position + 1}/${adapter.count}"
                }

            })
        }

        override fun onViewAttachedToWindow(v: View?) {
            Logger2.info(buildLogMessage("onViewAttachedToWindow()"))
        }

        override fun onViewDetachedFromWindow(v: View?) {
            Logger2.info(buildLogMessage("onViewDetachedFromWindow()"))
            // The listener removes itself, so the presenter is dismissed on the first detach only.
            removeOnAttachStateChangeListener(this)
            presenter?.dismiss()
        }

        fun setPresent(present: Dismissible) {
            presenter = present
        }

        fun setData(imgList: ArrayList<UserPhotoEntity>, index: Int) {
            // This stores the caller's ArrayList reference without copying it, so removeItem also
            // shrinks the list the activity holds in content.
            adapter.imgList = imgList
            adapter.notifyDataSetChanged()
            // This comes after notifyDataSetChanged so the pager already knows the new count when
            // the page is selected.
            pager.currentItem = index
            findViewById<TextView>(R.id.tv_photo_index).text = "${index + 1}/${adapter.count}"
        }

        /**
         * 是否是浏览他人的视图（如不是浏览和自己，则显示删除按钮）
         */
        fun setIsWatchOther(watchOther: Boolean) {
            // INVISIBLE hides the icon but keeps its layout space. In the other branch only the
            // click listener is attached, and visibility is left as the layout sets it.
            if (watchOther) {
                findViewById<ImageView>(R.id.image_delete).visibility = View.INVISIBLE
            } else {
                findViewById<ImageView>(R.id.image_delete).setOnClickListener {
                    if (ClickGuard.isFastClick(it)) return@setOnClickListener
                    GlobalScope.launch(Dispatchers.Main) { confirmDelete() }.attachToView(it)
                }
            }
        }

        private fun confirmDelete() {
            val builder = IkAlertDialog.Builder(context).apply {
                setCancelable(false)
                setMessage(resources.getString(R.string.user_photo_delete_tips))
                setNegativeButton(resources.getString(R.string.cancel), null)

                // Cancel passes a null listener and simply closes the dialog. The dialog cannot be
                // cancelled by tapping outside it.
                setPositiveButton(resources.getString(R.string.confirm), DialogInterface.OnClickListener { dialog, _ ->
                    val baseActivity = (context as BaseActivity)
                    baseActivity.requestWithLifecycle(
                        PhotoApi::class.java,
                        { suspendApi<ApiResult<*>> { c -> deletePhoto(ApiUserDeletePhotoBean(pager.currentItem), c) } },
                        {
                            dialog.dismiss()
                            // The entity is read before removeItem, because after removal the same
                            // index points at the next photo.
                            val photoEntity = adapter.imgList[pager.currentItem]
                            Logger2.debug("abc test: 移除一张照片数据 url${photoEntity.url} , key:${photoEntity.key}")
                            // 从本地移除 photo
                            UserModelRepositoryGlue.getInstance().repository.photoRepository.refresh(photoEntity.uid, photoEntity.key)
                            // The ?. call skips the reload hint when photoStrategy is null.
                            UserModelRepositoryGlue.getInstance().repository.photoStrategy?.shouldLoad(photoEntity.uid)
                            // 从UI中移除
                            adapter.removeItem(pager.currentItem)
                            // Deleting the only remaining photo closes the viewer instead of
                            // showing an empty pager.
                            if (adapter.imgList.size == 0) {
                                dismissOrFinish()
                            } else {
                                // resetData
                                val newIndex =
                                    if (pager.currentItem < adapter.count) pager.currentItem else pager.currentItem - 1
                                // Example: with three photos, deleting index 2 leaves a count of
                                // 2, so newIndex becomes 1 and the counter shows "2/2". Deleting
                                // index 0 leaves the index at 0 and shows "1/2".
                                this@UserPhotoContentImageView.findViewById<TextView>(R.id.tv_photo_index).text = "${newIndex + 1}/${adapter.count}"
                                // Because getItemPosition returns POSITION_NONE, this rebuilds
                                // every page so the remaining photos shift into place.
                                adapter.notifyDataSetChanged()
                            }
                            ToastUtil.show("删除成功")
                        },
                        {
                            // An API failure result and a thrown exception both end in the same
                            // toast, and the page list stays unchanged.
                            ToastUtil.show("删除照片失败！")
                        },
                        onException = {
                            ToastUtil.show("删除照片失败！")
                        }
                    )
                })
            }
            builder.show()
        }

        private fun dismissOrFinish() {
            // The activity is finished only when no presenter has been set.
            presenter?.dismiss() ?: (context as Activity).finish()
        }

        inner class PhotoPagerAdapter(fragmentManager: FragmentManager, behavior: Int) :
            FragmentStatePagerAdapter(fragmentManager, behavior) {

            /**
             * Replaced wholesale by setData and then changed in place by removeItem.
             */
            var imgList = ArrayList<UserPhotoEntity>()

            override fun getCount(): Int = imgList.size

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                return super.instantiateItem(container, position)
            }

            /**
             * Each call builds a new fragment and passes the entity under the "photoEntity" key
             * that PhotoViewFragment reads.
             */
            override fun getItem(position: Int): Fragment {
                val photoViewFragment = PhotoViewFragment()
                val bundle = Bundle()
                bundle.putParcelable("photoEntity", imgList[position])
                photoViewFragment.arguments = bundle
                return photoViewFragment
            }

            fun removeItem(position: Int) {
                // A position past the end is ignored, so a stale index cannot throw here.
                if (position < imgList.size) {
                    imgList.removeAt(position)
                }
            }

            override fun getItemPosition(`object`: Any): Int {
                // Marking every item as changed makes the pager drop and recreate all fragments on
                // each notifyDataSetChanged, which is how a deleted page disappears.
                return PagerAdapter.POSITION_NONE
            }
        }
    }

    /**
     * Shows one zoomable photo from its "photoEntity" argument, with an in-review label.
     */
    class PhotoViewFragment : Fragment() {
        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.item_user_album_content, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            val args = arguments
            // The unconditional cast throws if the argument is missing, so this fragment only
            // works when created through PhotoPagerAdapter.getItem.
            val photoEntity = args?.getParcelable<UserPhotoEntity>("photoEntity") as UserPhotoEntity
            val photoView: ZoomableDraweeView = view.findViewById(R.id.zoomPhotoView)
            photoView.setIsLongpressEnabled(true)
            photoView.setTapListener(object : DoubleTapGestureListener(photoView) {
                // A single tap finishes the hosting activity directly, bypassing any presenter.
                // Double-tap zoom still comes from DoubleTapGestureListener.
                override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                    val context = context
                    // only finish activity
                    if (context is Activity) {
                        context.finish()
                    }
                    return true
                }
            })
            val controller = Fresco.newDraweeControllerBuilder()
                .setUri(photoEntity.url)
                .build()
            photoView.controller = controller
            // The placeholder shows while the URL loads. A fade duration of 0 makes the loaded
            // image replace it at once.
            photoView.hierarchy.setPlaceholderImage(R.mipmap.ic_post_cover, ScalingUtils.ScaleType.FIT_CENTER)
            photoView.hierarchy.setFadeDuration(0)

            val photoInReview = view.findViewById<TextView>(R.id.photoInReview)
            // Only a status of exactly 0 shows the in-review label, and every other value hides
            // it.
            photoInReview.visibility = if (photoEntity.status == 0) View.VISIBLE else View.GONE
        }

        override fun onDestroyView() {
            super.onDestroyView()
        }

    }
}
