/*
 * Runs the first, guide step of the verification flow: a subtitle with an inline badge icon and a
 * start button. Pressing start checks for camera and storage permissions. If all are granted it
 * opens the camera aimed at a temp image path. When a non-empty photo comes back, it stores that
 * path in the activity-shared model and moves the model's stage on, which makes the host activity
 * swap in the next fragment. If any permission is missing it asks for them instead, and the user
 * has to press start again.
 */
package com.galleza.soulmatch.user.verify

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.log.Logger
import app.base.core.media.photo.PhotoSelector
import app.click.ClickGuard
import app.base.core.ui.widget.span.IconSpan
import app.global.ToastUtil
import app.media.temp.TempImageFile
import app.cache.FileUtils
import app.cache.attachToView
import app.main.common.viewmodel.ViewModelHelper
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.view.TimelineTitleBar
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PreUserVerifyFragment : BaseFragment() {

    /**
     * Assigned only in onViewCreated and only while an activity is attached, so the photo callback
     * checks isInitialized before writing to it.
     */
    lateinit var model: UserVerifyModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout comes from the other package's R class, while the view ids below come from
        // this package's R.
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_pre_user_verify, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState) // the model is shared with the host activity
        activity?.let { model = ViewModelHelper.of(it).get(UserVerifyModel::class.java)
        }

        // Back on the title bar finishes the whole hosting activity rather than popping a
        // fragment, and ClickGuard drops repeated fast taps.
        requireView().findViewById<TimelineTitleBar>(R.id.titleBar).setLeftClick { if (ClickGuard.isFastClick(it)) return@setLeftClick
            activity?.finish() }
        val builder = SpannableStringBuilder("获得官方认证标识 ")
        // The IconSpan covers the appended placeholder characters, and SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps text inserted at either edge from joining the span.
        builder.append("「**」", IconSpan(requireContext(), com.galleza.localmeet.R.drawable.icon_authentication_selected), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.append(" ，让交友更真实")
        requireView().findViewById<TextView>(R.id.sub_title).text = builder
        requireView().findViewById<TextView>(R.id.start).setOnClickListener { view-> if (ClickGuard.isFastClick(view)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // All three permissions must be granted; if even one is missing, the else branch
                // runs.
                if (ContextCompat.checkSelfPermission(view.context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(view.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(view.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // The path is fixed before the camera opens so the callback can check the very
                    // file the camera wrote to.
                    val path = TempImageFile.createTempImagePath()
                    PhotoSelector.takePhoto(activity, path, false, 1f, object : PhotoSelector.OnSelectedListener {
                        override fun onSelected(photos: MutableList<PhotoInfo>?) {
                            // With no photo returned, nothing changes and the stage stays at the
                            // guide.
                            if (photos.isNullOrEmpty()) {
                                return
                            }
                            // The model receives the path, not the PhotoInfo, so the file itself
                            // must hold data before it is used.
                            if (!FileUtils.INSTANCE.hasContent(path)) {
                                return
                            }
                            Logger.info("PreUserVerifyFragment.onTakePhoto():" + path)
                            if (!this@PreUserVerifyFragment::model.isInitialized) {
                                return
                            }
                            // The path is set before the stage so that the fragment shown for the
                            // next stage finds it already in place.
                            model.verify.value = path
                            // move on to the input stage
                            model.stage.value = 2
                        }
                    })
                } else {
                    // Nothing retries after the request; the start button has to be pressed again
                    // once permissions are granted.
                    ToastUtil.show("请打开照相机权限或者存储读写权限")
                    // The request is made on the activity, so the result is delivered to the
                    // activity rather than to this fragment.
                    activity?.let { ActivityCompat.requestPermissions(it, arrayOf(
                        Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 100) }
                }
            }.attachToView(view)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
