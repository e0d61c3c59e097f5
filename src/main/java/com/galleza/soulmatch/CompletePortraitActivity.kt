/*
 * Runs a profile step where the user sets a portrait and then moves on to login or home. The
 * caller passes a gender and an optional existing portrait URL. The user can pick a photo from the
 * album or take one with the camera; the photo is uploaded, and the returned URL is stored in
 * portraitUrl, which enables the action button. Tapping the action button saves that URL to the
 * user profile and then calls goNext. Tapping skip calls goNext directly, but skip is only visible
 * when gender is 1.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.http.api.UserApi
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean
import app.cache.attachToView
import app.login.UserManager
import com.galleza.soulmatch.PhotoPicker
import app.global.util.StatusBarUtil
import app.global.ToastUtil
import app.click.ClickGuard
import app.login.api.LoginNavigatorImpl
import app.media.temp.TempImageFile
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiUserUpdateInfoParam
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.common.widget.dialog.InkeLoadingDialog
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import kotlinx.android.synthetic.main.activity_upload_portrait.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Each click handler drops rapid repeat taps with ClickGuard, then launches its work on the main
 * dispatcher and attaches the job to the tapped view.
 */
class CompletePortraitActivity : BaseActivity() {

    /**
     * Holds the intent's portrait until an upload succeeds and replaces it with the uploaded URL;
     * updateAvatar sends whatever it holds.
     */
    private var portraitUrl: String = ""

    /**
     * Read once in onCreate with a default of 0 when the extra is missing; only the value 1
     * changes the UI.
     */
    private var gender: Int = 0

    private var avatarUpdated: Boolean = false

    companion object {

        /**
         * The extra keys "gender" and "portrait" must match the keys onCreate reads; a null
         * portrait ends up as an empty portraitUrl.
         */
        fun start(
            context: Context,
            gender: Int,
            portrait: String?
        ) {
            val intent = Intent(context, CompletePortraitActivity::class.java)
            intent.putExtra("gender", gender)
            intent.putExtra("portrait", portrait)
            context.startActivity(intent)
        }
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_portrait)
        gender = intent.getIntExtra("gender", 0)
        portraitUrl = intent.getStringExtra("portrait").orEmpty()
        initView()
    }

    private fun initView() {
        rootView.apply {
            // Adds the status bar height to the existing top padding and keeps the other three
            // sides, so the layout starts below the status bar.
            setPadding(paddingLeft, StatusBarUtil.getStatusBarHeight(this@CompletePortraitActivity), paddingRight, paddingBottom)
        }
        txt_action.apply {
            // The button starts disabled; its final state is set at the end of initView from
            // portraitUrl.
            isEnabled = false
        }
        img_skip.apply {
            setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    goNext()
                }.attachToView(v)
            }
            // With gender 1 the skip button is visible and the action reads as finishing. Any
            // other value, including the default 0, hides skip but still reserves its space, and
            // the action reads as a next step.
            if (gender == 1) {
                visibility = View.VISIBLE
                txt_action.setText(R.string.complete_info_done)
            } else {
                visibility = View.INVISIBLE
                txt_action.setText(R.string.complete_info_next_step)
            }
        }

        img_camera.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                showSourceDialog()
            }.attachToView(v)
        }

        txt_action.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                updateAvatar()
            }.attachToView(v)
        }
        // The colour span covers the whole highlighted phrase, from 0 to text.length, and is then
        // placed between a fixed prefix and suffix.
        val span = "五官清晰的真人照片".let { text ->
            val span = SpannableString(text)
            span.setSpan(ForegroundColorSpan(Color.parseColor("#2889fe")), 0, text.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            span
        }
        txt_tips.text = SpannableStringBuilder("*上传").append(span).append(", 才能通过审核")

        // An existing portrait counts as already chosen, so the user can submit without uploading
        // a new one. A blank string leaves submit disabled.
        if (portraitUrl.isNotBlank()) {
            img_portrait.setImageURI(portraitUrl)
            txt_action.isEnabled = true
        } else {
            txt_action.isEnabled = false
        }
    }

    private fun updateAvatar() {
        val loadingDialog = InkeLoadingDialog(this)
        // Only errorCode 0 counts as success; any other code goes to onFailure, where a null or
        // blank errorMsg falls back to the generic network tip. The button stays disabled while
        // the request runs and is re-enabled on every outcome.
        // The request itself runs off the main thread, so the screen is updated before it.
        loadingDialog.show()
        txt_action.isEnabled = false
        // success runs only when filter passes. Its block enables the button before navigating,
        // and navigation happens only when the response carries non-null data.
        requestWithLifecycle(UserApi::class.java, reqAction = {
            suspendApi<UserDataBean> { updateInfo(ApiUserUpdateInfoParam(
                portrait = portraitUrl,
                gender = -1
            ), it) }
        }, success = {
            avatarUpdated = true
            loadingDialog.dismiss()
            txt_action.isEnabled = true
            if (this.data != null) {
                onSaveComplete()
            }
        }, fail = {
            ToastUtil.show(this.errorMsg.let { if (it.isNullOrBlank()) getString(R.string.net_tips) else it})
            loadingDialog.dismiss()
            txt_action.isEnabled = true
        }, onException = {
            loadingDialog.dismiss()
            txt_action.isEnabled = true
        }, filter = { this.errorCode == 0 })
    }

    /**
     * Called only from the success path of updateAvatar, after the dialog is dismissed.
     */
    private fun onSaveComplete() {
        goNext()
    }

    /**
     * Also reached from skip, so it must work when no avatar was saved.
     */
    private fun goNext() {
        // Falls back to an empty login type when UserManager has none.
        val loginType = if (UserManager.ins().loginType != null) {
            UserManager.ins().loginType!!.loginType
        } else ""
        val navigator = LoginNavigatorImpl.navigator
        if (navigator != null)
            // When a navigator exists, this screen shows the login dialog and stays open; it does
            // not finish itself on this path.
            navigator.showLoginDialogWithFlags(this, loginType!!, true, "")
        else {
            // Without a navigator, the screen asks to go home and finishes on the first value
            // observed, whether true, false or null, unless it is already finishing.
            RouterComponent.navigateHome(this).observe(this, object : Observer<Boolean> {
                override fun onChanged(t: Boolean?) {
                    if (this@CompletePortraitActivity.isFinishing) {
                        return
                    }
                    this@CompletePortraitActivity.finish()
                }
            })
        }
    }

    private fun uploadImage(path: String) {
        // Shows the local file in the preview at once by prefixing the absolute path with the file
        // scheme, before the upload finishes.
        img_portrait.setImageURI("file:///$path")
        val dialog = InkeLoadingDialog(this)
        dialog.show()
        // On failure, portraitUrl and the button state keep their earlier values, so a previously
        // set portrait can still be submitted. The toast shows result.url when present, otherwise
        // a fixed message.
        UploadType.IMAGE.uploadAsync(path, { result ->
            if (!result.isSuccess) {
                ToastUtil.show(result.url ?: "头像上传超时，请重新上传")
                dialog.dismiss()
                return@uploadAsync
            }
            // Only now does the uploaded URL replace the old one and enable submit.
            portraitUrl = result.urlOrEmpty
            txt_action.isEnabled = true
            dialog.dismiss()
        })
    }

    /**
     * Index 0 picks from the album and index 1 uses the camera. Both paths upload only the first
     * returned photo, and only if its path is non-blank.
     */
    private fun showSourceDialog() {
        val builder = IkBottomSheetDialog.MenuTitleBuilder(this)
        builder.setItems(arrayListOf<CharSequence>("相册", "拍照"), object : IkBottomSheetDialog.OnMenuItemClickListener {
            override fun onSelect(dialog: DialogInterface, which: Int) {
                when (which) {
                    0 -> {
                        PhotoPicker.pickImages(this@CompletePortraitActivity, true, 1.0f, 4, object : PhotoPicker.OnPhotosSelected{
                            override fun onSelected(photos: MutableList<PhotoInfo>) {
                                if (photos.isNotEmpty()) {
                                    photos[0].path?.takeIf { it.isNotBlank() }?.let { path ->
                                        uploadImage(path)
                                    }
                                }
                            }

                        })
                    }
                    1 -> {
                        // When ensureIdle returns false the camera option does nothing, but the
                        // menu is still dismissed below.
                        if (LinkAlertManager.ensureIdle()) {
                            // All three permissions must be granted. If any one is missing, all
                            // three are requested with request code 100 and no capture starts from
                            // this tap.
                            if (ContextCompat.checkSelfPermission(this@CompletePortraitActivity, Manifest.permission.CAMERA)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this@CompletePortraitActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED
                                && ContextCompat.checkSelfPermission(this@CompletePortraitActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                == PackageManager.PERMISSION_GRANTED) {
                                // The URI from TempImageFile is handed to cropImage, and the
                                // cropped result goes through the same upload path as album picks.
                                val uri = TempImageFile.saveImageToMediaStore()
                                PhotoPicker.cropImage(this@CompletePortraitActivity, uri, true, 1.0f, object : PhotoPicker.OnPhotosSelected{
                                    override fun onSelected(photos: MutableList<PhotoInfo>) {
                                        if (photos.isNotEmpty()) {
                                            photos[0].path?.takeIf { it.isNotBlank() }?.let { path ->
                                                uploadImage(path)
                                            }
                                        }
                                    }

                                })
                            } else {
                                ActivityCompat.requestPermissions(this@CompletePortraitActivity, arrayOf(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                ), 100)
                            }
                        }
                    }
                }
                // Runs after every menu choice, including when the camera branch returned early
                // through the permission request or the idle check.
                dialog.dismiss()
            }
        })
        // Cancel passes a null listener, so it only closes the sheet.
        builder.setNegativeButtonDefault(resources.getString(R.string.cancel), null)

        builder.create().show()
    }

}
