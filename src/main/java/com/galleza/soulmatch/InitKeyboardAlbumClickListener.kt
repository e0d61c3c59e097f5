/*
 * Lets the user pick a photo for the chat from the camera or from the gallery. A tap that passes
 * the fast-click guard starts a main-thread coroutine, bound to the view by attachToView, which
 * shows AlumDialog with two choices. Choice 1 checks for idle link state and for camera and
 * storage permissions before taking a picture. Choice 2 opens GalleryActivity for a result. Both
 * permission answers and gallery results come back to the activity's standard callbacks under
 * request codes 0 and 101.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.cache.CameraUtils
import app.cache.attachToView
import app.click.ClickGuard
import app.global.ToastUtil
import app.log.Logger2
import com.galleza.soulmatch.link.LinkAlertManager
import com.quavatro.cyvozo.common.widget.gallery.GalleryActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 相册单击监听
 */
class InitKeyboardAlbumClickListener(private val activity: IMMessageListActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        // Rapid repeat taps are dropped here, before any coroutine or dialog is created.
        if (ClickGuard.isFastClick(v)) return
        GlobalScope.launch(Dispatchers.Main) {
            Logger2.log(buildLogMessage("onAlbumClick(): $v"))
            AlumDialog(activity) { item ->
                when (item) {
                    1 -> {
                        // When ensureIdle returns false, the camera choice ends at once, with no
                        // logging and no permission prompt.
                        if (!LinkAlertManager.ensureIdle()) return@AlumDialog
                        Logger2.log(buildLogMessage("onCameraClick(): $item"))
                        // All three permissions are required; one missing one is enough to prompt
                        // for all of them at once.
                        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                        {
                            // The prompt's answer goes to the activity's
                            // onRequestPermissionsResult with request code 0; this tap then ends,
                            // so the user must pick the camera again after granting.
                            ActivityCompat.requestPermissions(activity,
                                arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ),
                                0
                            )
                            return@AlumDialog
                        }
                        // With every permission granted, a toast is shown when no camera is
                        // counted; else the camera takes a picture, which onPictureToken sends.
                        if (CameraUtils.countCameras(activity) <= 0) {
                            ToastUtil.show("请打开照相机权限")
                        } else {
                            CameraUtils.companion.takePicture(activity)
                        }
                    }
                    2 -> {
                        val intent = Intent(activity, GalleryActivity::class.java)
                        // Video is turned off and events are disabled for this picker; the
                        // activity's hashCode is passed as its token.
                        intent.putExtra("extra.show.video", false)
                        intent.putExtra("extra.use.event", false)
                        intent.putExtra("extra.token", activity.hashCode())
                        // The picked result returns through the activity's onActivityResult under
                        // request code 101.
                        activity.startActivityForResult(intent, 101)
                    }
                }
            }.show()
        }.attachToView(v)
    }
}
