/*
 * Lets the user pick a new portrait from the album and take a verification photo with the camera,
 * checks each image for a face, and submits both for verification. The two image paths live in the
 * portrait and verify values of UserVerifyModel; observers draw them into the left and right
 * drawee views, and the model's stage is set to 1 on back and to 3 after a successful submission.
 * Face-check results show or hide the fail4001 and fail4002 labels and rewrite the error line
 * through showFailureMessage and refreshFailState, and a submission is refused while either label
 * is visible. Submitting optimizes local files on a background dispatcher, uploads them, swaps the
 * returned URLs into the model, and passes the two values to postUploadResult. The uploading flag
 * stops a second submission while one is running.
 */
package com.galleza.soulmatch.user.verify

import com.cynorex.network.suspendApi
import app.network.intercept.ApiResult
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.cache.FileUtils
import app.cache.attachToOwner
import app.cache.attachToView
import app.http.api.UserApi
import app.main.common.viewmodel.ViewModelHelper
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.UserVerifyParam
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.DetectFaceByGoogleTrack
import com.galleza.soulmatch.track.UploadImageTrack
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.util.detectFaceByGoogle
import com.galleza.soulmatch.util.dpToPx
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.TimelineTitleBar
import com.galleza.soulmatch.voice.widget.UploadProgressDialog
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.network.http.DefaultSubscriber
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import webview.HashUtil
import app.core.base.data.storage.CacheDirectory
import app.log.Logger2
import app.base.core.media.photo.PhotoSelector
import app.image.loader.ImageFileFetcher
import app.login.UserManager
import app.click.ClickGuard
import app.base.core.ui.widget.span.IconSpan
import app.global.ToastUtil
import app.media.temp.TempImageFile
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import java.io.File

class UserVerifyInputFragment : BaseFragment(){
    /**
     * Read from the repository's default instance on first access; getUserEntity then returns that
     * same value for the fragment's lifetime.
     */
    private val userLazy by lazy { UserModelRepositoryGlue.getInstance().getUser() }

    /**
     * Set by submit once its field checks pass. It is reset on each success, failure and exception
     * branch of the upload and submission, so the next tap can submit again.
     */
    private var uploading = false
    /**
     * Last code passed to showFailureMessage. refreshFailState reads it so that a 4003 state,
     * which marks both images, is not replaced by a single-image message.
     */
    private var failCode = 0
    private fun getUserEntity(): UserModelEntity? {
        return userLazy
    }

    /**
     * Runs face detection on a downloaded copy of the user's portrait. It keeps the portrait URL
     * it was created for, so a result that arrives after the user has picked another portrait is
     * ignored.
     */
    private class PortraitDetectCallback(
        private val portraitPath: String,
        private val fragment: UserVerifyInputFragment
    ) : Action1<String> {
        override fun call(path: String) {
            // Detection runs only when the downloaded file exists with content, so a failed
            // download never raises the no-face message.
            if (FileUtils.INSTANCE.hasContent(path) && !detectFaceByGoogle(path, DetectFaceByGoogleTrack.WHICH_PORTRAIT, false)) {
                // no face found in the downloaded portrait
                if (portraitPath == fragment.model.portrait.value) {
                    fragment.showFailureMessage(
                        4001, "当前头像未检测到人脸，请更换头像"
                    )
                }
            }
        }
    }

    /**
     * Final step of a submission: list must be exactly [portrait, verify]. Each entry must either
     * start with "http" or be a local file with content. A valid pair is sent with
     * submitAuthentication, and on success the model's stage moves to 3.
     */
    private fun postUploadResult(list: List<String>) {
        Logger2.log(buildLogMessage("urls=$list"))
        // 数据异常
        if (list.size != 2) {
            ToastUtil.show("数据异常，请重新认证")
            uploading = false
            return
        }
        // Finds the first entry that is neither a URL nor a readable file. When none matches,
        // orEmpty yields a blank string and the isBlank check lets submission continue.
        list.firstOrNull { url ->
            return@firstOrNull url.startsWith("http").not() && FileUtils.INSTANCE.hasContent(url).not()
        }.orEmpty().also {
            Logger2.log(buildLogMessage("illegal=$it"))
            if (it.isBlank().not()) {
                ToastUtil.show("数据异常，请重新认证")
                uploading = false
                return
            }
        }

        // The order matters: index 0 is the portrait and index 1 the verification photo, as built
        // by submit.
        val param = UserVerifyParam(list[0], list[1])
        // Every callback clears uploading. On fail, the server's code goes to showFailureMessage,
        // so 4003 marks both images and 4001 or 4002 marks one. Any other code changes no label
        // and only rewrites the error line. A blank server message is replaced with the default
        // hint.
        reqSupervisorScope(UserApi::class.java,
            reqAction = {
                suspendApi<ApiResult<*>> { submitAuthentication(param, it) }
            },
            success = {
                ToastUtil.show("上传成功")

                val userModelGlue = UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
                val user = userModelGlue.getUser()
                if (user?.portrait != list[0]) {
                    // A reload is needed only when the stored portrait differs from the submitted
                    // one, which is the case after a new portrait was uploaded.
                    userModelGlue.refreshUserModels()
                }
                model.stage.setValue(3)

                uploading = false
            },
            fail = {
                val message = this.message
                showFailureMessage(
                    failCode = this.code,
                    message = if (message.isNullOrBlank()) "请确认当前头像与认证照片是您本人，否则将无法通过认证" else message
                )
                uploading = false
            },
            onException = {
                ToastUtil.show("上传失败")
                uploading = false
            }
        )
    }

    /**
     * Checks that both images are set and that no upload is running. It then uploads whichever
     * images are still local files and finally calls postUploadResult.
     */
    private fun submit() {
        val portrait = model.portrait.value.takeIf { it.isNullOrBlank().not() }
        if (portrait.isNullOrBlank()) {
            ToastUtil.show("请更换用户头像")
            return
        }
        val verify = model.verify.value.takeIf { it.isNullOrBlank().not() }
        if (verify.isNullOrBlank()) {
            ToastUtil.show("请更换认证照片")
            return
        }

        // This check comes after the field checks, so a missing image is reported even while an
        // upload is running.
        if (uploading) {
            ToastUtil.show("正在上传认证照片，请稍后")
            return
        }
        uploading = true

        val filePaths = listOf(portrait, verify)
            .filter { it.startsWith("http").not() && FileUtils.INSTANCE.hasContent(it) }

        // When nothing needs uploading, the else branch sends the values as they are, and
        // postUploadResult rejects any unreadable local path.
        if (filePaths.isNotEmpty()) {
            (requireActivity() as BaseActivity).let { context ->
                val uploadDialog =
                    UploadProgressDialog(context)
                        .apply {
                            updateState("正在上传认证照片")
                            show()
                        }

                // Only the rate argument is used; it is truncated to an Int for the dialog.
                val progress: (fileIndex: Long, total: Long, rate: Float, speed: Long) -> Unit =
                    { _, _, rate, _ ->
                        uploadDialog.updateProgress(rate.toInt())
                    }

                // Optimization runs off the main thread. Any exception turns the whole result into
                // null, which is reported below as a network failure.
                GlobalScope.launch(Dispatchers.Default) {
                    val optimizedFilePaths = try {
                        filePaths.map {
                            ImageOptimizer.optimizeInPlace(it)
                        }
                    } catch (e: Exception) {
                        null
                    }

                    // UI work goes back to Main. The fragment's view is checked again because it
                    // may have been destroyed while images were optimized.
                    GlobalScope.launch(Dispatchers.Main) {
                        if (!isDetached && view != null) {
                            // optimizing the local images failed
                            if (optimizedFilePaths.isNullOrEmpty()) {
                                uploading = false
                                uploadDialog.dismiss()
                                ToastUtil.show("网络不给力")
                            } else if (hasFailViewVisible()) {
                                uploading = false
                                uploadDialog.dismiss()
                                view?.findViewById<TextView>(R.id.error)?.text?.toString()?.let {
                                    ToastUtil.show(it)
                                }
                            } else {
                                // Uploads all optimized paths in one call; onRequestBack receives
                                // the results and the progress listener drives the dialog.
                                UploadType.IMAGE.uploadMultiFile(
                                    onRequestBack = {
                                        fun onFailed() {
                                            uploading = false
                                            uploadDialog.dismiss()
                                            ToastUtil.show("网络不给力")
                                        }

                                        if (!isDetached && view != null) {

                                            val first = it.firstOrNull()
                                            // If any result reports failure the whole attempt
                                            // fails; the first != null test makes sure an empty
                                            // result list does not count as a failure here.
                                            if (first != null && it.any { result -> !result.isSuccess() }) {
                                                onFailed()
                                                return@uploadMultiFile
                                            }
                                            // Fail labels are checked again after the network
                                            // round trip, for the same reason as before the
                                            // upload.
                                            if (hasFailViewVisible()) {
                                                uploading = false
                                                uploadDialog.dismiss()
                                                view?.findViewById<TextView>(R.id.error)?.text?.toString()?.let {
                                                    ToastUtil.show(it)
                                                }
                                                return@uploadMultiFile
                                            }

                                            // URLs are taken in result order, and the loop below
                                            // pairs them by index with optimizedFilePaths.
                                            val uploadedUrls = it.map {
                                                it.getUrl()
                                            }.toList()

                                            // For each optimized path: report the upload, delete
                                            // the local file, and replace whichever model value
                                            // equals that path with its URL. For example, with
                                            // filePaths = ["/cache/b.jpg"] matching verify,
                                            // uploadedUrls[0] becomes model.verify, and the
                                            // observer redraws the right image.
                                            optimizedFilePaths.forEachIndexed { index, optimizedPath ->
                                                UploadImageTrack.Companion().sendUploadResult(
                                                    UploadImageTrack.TYPE_VERIFY,
                                                    optimizedPath,
                                                    uploadedUrls[index]
                                                )
                                                FileUtils.INSTANCE.deleteFile(optimizedPath)
                                                if (optimizedPath == model.portrait.value) {
                                                    model.portrait.value = uploadedUrls[index]
                                                } else if (optimizedPath == model.verify.value) {
                                                    model.verify.value = uploadedUrls[index]
                                                }
                                            }

                                            uploadDialog.dismiss()

                                            // The model's current values are read back rather than
                                            // uploadedUrls, so an image that was already a URL is
                                            // sent as well.
                                            postUploadResult(
                                                listOf(
                                                    model.portrait.value.orEmpty(),
                                                    model.verify.value.orEmpty()
                                                )
                                            )
                                        }
                                    },
                                    listener = progress,
                                    paths = *optimizedFilePaths.toTypedArray()
                                ).also {
                                    // The upload request is handed to attachToOwner with the
                                    // view's lifecycle owner.
                                    it.attachToOwner(viewLifecycleOwner)
                                }
                            }
                        }
                    }
                }.also {
                    // The outer coroutine is attached to the fragment itself.
                    it.attachToOwner(this)
                }
            }
        } else {
            postUploadResult(listOf(portrait, verify))
        }
    }

    /**
     * Assigned in onViewCreated; isLazyLoadEnabled checks isInitialized because it can run before
     * that.
     */
    lateinit var model: UserVerifyModel

    /**
     * Has a side effect: it resets the shared stage to 1 whenever the model exists. It always
     * returns true.
     */
    override fun isLazyLoadEnabled(): Boolean {
        if (::model.isInitialized) {
            model.stage.setValue(1)
        }
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_user_verify_input, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an activity the method returns before the model is assigned, and no listeners
        // are set up.
        val activity = activity ?: return

        // Obtained with the host activity rather than the fragment, so its values can outlive this
        // fragment's view.
        model = ViewModelHelper.of(activity).get(UserVerifyModel::class.java)
        view.findViewById<TimelineTitleBar>(R.id.titleBar)
            .setLeftClick { view ->
                if (ClickGuard.isFastClick(view)) {
                    return@setLeftClick
                }
                // The back button only moves the stage to 1; navigation itself follows from the
                // stage change.
                model.stage.setValue(1)
            }

        // Every time the view is created, the portrait is reset to the stored user portrait,
        // replacing any previously picked local path.
        model.portrait.setValue(getUserEntity()?.portrait)
        model.portrait.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(key: String?) {
                if (key != null) {
                    if (key.startsWith("/")) {
                        view.findViewById<SafetySimpleDraweeView>(R.id.portraitLeft)
                            .setImageURI("file://$key")
                    } else {
                        view.findViewById<SafetySimpleDraweeView>(R.id.portraitLeft).setImageURI(key)
                    }
                }
            }
        })

        view.findViewById<TextView>(R.id.clickLeft)
            .setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }

                GlobalScope.launch(Dispatchers.Main) {
                    PhotoSelector.selectPhotos(
                        getActivity(),
                        true,
                        1.0F, 4,
                        object : PhotoSelector.OnSelectedListener {
                            override fun onSelected(list: MutableList<PhotoInfo>?) {
                                if (list.isNullOrEmpty()) {
                                    return
                                }
                                // Only the first selected photo is used, and an entry with no path
                                // is ignored.
                                list[0]?.path?.let {
                                    Logger2.log(buildLogMessage("onSelectPhoto():$it"))

                                    // The model is updated before detection, so the new image is
                                    // drawn even when it is rejected. A pass clears only the 4001
                                    // label through refreshFailState.
                                    model.portrait.setValue(it)

                                    if (!detectFaceByGoogle(it, DetectFaceByGoogleTrack.WHICH_PORTRAIT, false)) {
                                        showFailureMessage(
                                            4001, "当前头像未检测到人脸，请更换头像"
                                        )
                                    } else {
                                        refreshFailState(4001)
                                    }
                                }
                            }
                        }
                    )
                }.let {
                    it.attachToView(v)
                }
            }

        // Same rendering rule as the portrait observer, applied to the right image.
        model.verify.observe(viewLifecycleOwner, object : Observer<String> {
            override fun onChanged(key: String?) {
                if (key != null) {
                    if (key.startsWith("/")) {
                        view.findViewById<SafetySimpleDraweeView>(R.id.portraitRight)
                            .setImageURI("file://$key")
                    } else {
                        view.findViewById<SafetySimpleDraweeView>(R.id.portraitRight)
                            .setImageURI(key)
                    }
                }
            }
        })

        view.findViewById<TextView>(R.id.clickRight)
            .setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                // If any of these three is not granted, all are requested and this tap stops
                // there; the camera opens only on a later tap with every permission granted.
                val neededPermissions = arrayOf(
                    android.Manifest.permission.CAMERA,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                GlobalScope.launch(Dispatchers.Main) {
                    neededPermissions.forEach {
                        val permission = ContextCompat.checkSelfPermission(v.context, it)
                        if (permission != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(
                                activity,
                                neededPermissions,
                                100
                            )
                            return@launch
                        }
                    }

                    // The target path is created before the camera opens. The callback then checks
                    // that a file was actually written there before it is used.
                    val imageFile = TempImageFile.createTempImagePath()
                    PhotoSelector.takePhoto(
                        getActivity(),
                        imageFile,
                        false,
                        1F,
                        object : PhotoSelector.OnSelectedListener {
                            override fun onSelected(list: MutableList<PhotoInfo>?) {
                                if (list.isNullOrEmpty()) {
                                    return
                                }

                                if (FileUtils.INSTANCE.hasContent(imageFile).not()) {
                                    return
                                }

                                Logger2.log(buildLogMessage("onTakePhoto():$imageFile"))
                                // delete the previously taken photo
                                model.verify.value?.also {
                                    FileUtils.INSTANCE.deleteFile(it)
                                }
                                model.verify.setValue(imageFile)

                                // Unlike the portrait checks, this call passes no third argument.
                                detectFaceByGoogle(imageFile, DetectFaceByGoogleTrack.WHICH_VERIFY).let {
                                    if (!it) {
                                        showFailureMessage(
                                            4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄"
                                        )
                                    } else {
                                        refreshFailState(4002)
                                    }
                                }
                            }
                        }
                    )
                }.let {
                    it.attachToView(v)
                }
            }

        // While a fail label is visible, the submit button shows the current error line as a toast
        // and does not submit.
        view.findViewById<TextView>(R.id.verify)
            .setOnClickListener { v ->
                if (ClickGuard.isFastClick(v)) {
                    return@setOnClickListener
                }
                GlobalScope.launch(Dispatchers.Main) {
                    if (hasFailViewVisible()) {
                        view.findViewById<TextView>(R.id.error).text.toString().also {
                            ToastUtil.show(it)
                        }
                        return@launch
                    }
                    submit()
                }.let {
                    it.attachToView(v)
                }
            }

        // Both images get a placeholder chosen from the stored gender (1 selects the first
        // drawable, anything else including null the second), 5dp rounded corners, and no fade-in.
        val portraitLeft = view.findViewById<SafetySimpleDraweeView>(R.id.portraitLeft)
        val hierarchyLeft = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(
            if (getUserEntity()?.gender == 1) {
                com.galleza.localmeet.R.mipmap.ic_avatar_default_male
            } else {
                com.galleza.localmeet.R.mipmap.ic_avatar_default_female
            }
        ).setRoundingParams(RoundingParams.fromCornersRadius(dpToPx(5F))).setFadeDuration(0)
            .build()
        portraitLeft.hierarchy = hierarchyLeft

        val portraitRight = view.findViewById<SafetySimpleDraweeView>(R.id.portraitRight)
        val hierarchyRight = GenericDraweeHierarchyBuilder(resources).setPlaceholderImage(
            if (getUserEntity()?.gender == 1) {
                com.galleza.localmeet.R.mipmap.ic_avatar_default_male
            } else {
                com.galleza.localmeet.R.mipmap.ic_avatar_default_female
            }
        ).setRoundingParams(RoundingParams.fromCornersRadius(dpToPx(5F))).setFadeDuration(0)
            .build()
        portraitRight.hierarchy = hierarchyRight

        // Checks the stored portrait for a face when the screen opens. The copy is cached under
        // the hash of its URL plus "_verify", so later visits skip the download. In both paths the
        // message appears only while the model still holds this portrait.
        getUserEntity()?.portrait?.takeIf { it.isNotBlank() }?.also { portrait ->
            val targetName =
                HashUtil.hash(portrait)
            val cachedPortrait = File(CacheDirectory.getCacheDir(), "${targetName}_verify")
            if (FileUtils.INSTANCE.hasContent(cachedPortrait.absolutePath)) {
                if (!detectFaceByGoogle(cachedPortrait.absolutePath, DetectFaceByGoogleTrack.WHICH_PORTRAIT, false)) {
                    if (portrait == model.portrait.value) {
                        showFailureMessage(
                            4001, "当前头像未检测到人脸，请更换头像"
                        )
                    }
                }
            } else {
                // On a cache miss the image is fetched under the cache file's name, and
                // PortraitDetectCallback runs on the main thread.
                ImageFileFetcher.fetchImageAsFile(
                    portrait, cachedPortrait.name,
                    0, 0
                )
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(PortraitDetectCallback(portrait, this))
                    .subscribe(DefaultSubscriber("detect portrait error.$portrait"))
            }
        }

        // A verify value survives in the model when the view is recreated, so it is checked again.
        // A blank value is left alone. With no value at all, the camera button is clicked on the
        // user's behalf.
        model.verify.value?.let { verify ->
            val detectFaceBySdk = {
                detectFaceByGoogle(verify, DetectFaceByGoogleTrack.WHICH_VERIFY).let {
                    if (!it) {
                        showFailureMessage(
                            4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄"
                        )
                    }
                }
            }

            if (verify.isBlank().not()) {
                detectFaceBySdk.invoke()
            }
        } ?: run {
            // no verify photo yet, open the camera
            view.findViewById<TextView>(R.id.clickRight).performClick()
        }
    }

    /**
     * Hides the label for the given code. If no label is left visible, it shows the default hint
     * with code 0. Otherwise, unless the last code was 4003, it re-shows the remaining label's
     * message. Example: both labels shown, portrait fixed: 4001 is hidden, 4002 is still visible,
     * so showFailureMessage(4002, …) rewrites the error line.
     */
    private fun refreshFailState(failCode: Int) {

        when (failCode) {
            4001 -> {
                view?.findViewById<TextView>(R.id.fail4001)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.fail4001)?.text = ""
            }

            4002 -> {
                view?.findViewById<TextView>(R.id.fail4002)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.fail4002)?.text = ""
            }

            else -> {}
        }

        // With the last code at 4003 and one label still visible, neither branch runs and the
        // error line keeps its text.
        if (hasFailViewVisible().not()) {
            showFailureMessage(0, "请确认当前头像与认证照片是您本人，否则将无法通过认证")
        } else if (this@UserVerifyInputFragment.failCode != 4003) {
            if (view?.findViewById<TextView>(R.id.fail4001)?.visibility == View.VISIBLE) {
                showFailureMessage(4001, "当前头像未检测到人脸，请更换头像")
            } else if (view?.findViewById<TextView>(R.id.fail4002)?.visibility == View.VISIBLE) {
                showFailureMessage(4002, "真人认证照片未检测到人脸，请使用原相机并关闭美颜重新拍摄")
            }
        }
    }

    /**
     * Reports whether either label is visible; with no view it returns false, which lets callers
     * proceed.
     */
    private fun hasFailViewVisible(): Boolean {
        return view?.findViewById<TextView>(R.id.fail4001)?.visibility == View.VISIBLE
                    || view?.findViewById<TextView>(R.id.fail4002)?.visibility == View.VISIBLE
    }

    /**
     * 4001 and 4002 show one label and 4003 shows both, each with a reason text that differs for
     * 4003. Code 0 hides both and puts the plain message on the error line. Any other code touches
     * no label but still writes the message with the warning prefix. The code is always stored in
     * failCode.
     */
    private fun showFailureMessage(failCode: Int, message: String) {
        val reason = if (failCode == 4003) "非同一人" else "不合格"
        when (failCode) {
            4001 -> {
                view?.findViewById<TextView>(R.id.fail4001)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.fail4001)?.text = reason
            }

            4002 -> {
                view?.findViewById<TextView>(R.id.fail4002)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.fail4002)?.text = reason
            }

            4003 -> {
                view?.findViewById<TextView>(R.id.fail4001)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.fail4002)?.visibility = View.VISIBLE
                view?.findViewById<TextView>(R.id.fail4001)?.text = reason
                view?.findViewById<TextView>(R.id.fail4002)?.text = reason
            }

            0 -> {
                view?.findViewById<TextView>(R.id.fail4001)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.fail4002)?.visibility = View.GONE
                view?.findViewById<TextView>(R.id.fail4001)?.text = ""
                view?.findViewById<TextView>(R.id.fail4002)?.text = ""
            }
        }

        if (failCode == 0) {
            view?.findViewById<TextView>(R.id.error)?.text = message
        } else {
            // The prefix text carries an IconSpan built from ic_warning, and the message follows
            // after two spaces.
            SpannableStringBuilder().apply {
                append(
                    "提示:",
                    IconSpan(
                        requireContext(),
                        com.galleza.localmeet.R.drawable.ic_warning
                    ),
                    SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                append("  $message")
            }.also {
                view?.findViewById<TextView>(R.id.error)?.text = it
            }
        }
        // Stored last so that refreshFailState sees the code whose message is currently shown.
        this.failCode = failCode
    }
}
