/*
 * Lets a user fill in a family's portrait, name and description and submits them either as a new
 * family or as an edit of an existing one. The form is in edit mode when a FamilyCreate arrives in
 * the "family" intent extra. Every field change stores a modified copy in the data LiveData. The
 * observer in onUiReady renders that value back into the views and enables the submit button only
 * when all three fields are non-blank. Submitting compresses and uploads a local portrait, swaps
 * the path for the returned URL, and then posts an edit when fid is positive or an add otherwise.
 * A successful add fetches the new group's info, checks the join request, opens the group chat and
 * finishes.
 */
package com.galleza.soulmatch.family.create

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.galleza.soulmatch.FamilyGroupChatActivity
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import app.http.api.ChatGroupApi
import app.family.http.FamilyApi
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.family.http.ApiChatGroupAddBean
import com.galleza.soulmatch.family.http.ApiChatGroupFamilyGroupInfo
import app.cache.attachToOwner
import app.cache.attachToView
import app.global.ToastUtil
import app.click.ClickGuard
import app.log.Logger2
import app.base.core.media.photo.PhotoSelector
import app.voice.util.DialogHelper

import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.imagepipeline.ImageOptimizer
import com.galleza.soulmatch.R
import com.galleza.soulmatch.action.updateFamilyConversation
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.family.http.ApiChatGroupAddParams
import com.galleza.soulmatch.family.http.ApiChatGroupEditParams
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.family.glue.FamilyModelRepositoryGlue
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.utils.ProguardKeep
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.photoselector.album.PhotoInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import app.keyboard.KeyboardUtil

class FamilyCreateOrEditActivity : BaseActivity() {
    /**
     * Holds the form state. Text watchers and the photo picker replace it with an edited copy, and
     * the observer in onUiReady draws it. It stays null until the first edit or an incoming extra.
     */
    val data by lazy { MutableLiveData<FamilyCreate>() }

    /**
     * An fid of 0 means a family that is not yet created, while a positive fid selects the edit
     * path in postCreateOrEdit. The fields are var, so the portrait can be rewritten in place
     * after upload.
     */
    data class FamilyCreate(
        var fid: Int = 0
        , var portrait: String // 本地磁盘路径或上传后的图床URL
        , var name: String
        , var description: String
    ) : Parcelable, ProguardKeep {
        companion object {
            /**
             * Callers change the copy rather than the original, so the shared EMPTY instance,
             * whose fields are var, is never modified.
             */
            fun copyOf(old: FamilyCreate): FamilyCreate {
                return FamilyCreate(old.fid, old.portrait, old.name, old.description)
            }

            @JvmField
            val CREATOR = ParcelCreator()

            /**
             * Fallback used while data is still null. It is always copied before a field is set.
             */
            val EMPTY = FamilyCreate(0, "", "", "")
        }

        /**
         * A value of only spaces counts as missing. This gates the submit button,
         * preCheckAndUploadPortrait and the create branch.
         */
        val isCompleted: Boolean
            get() = portrait.isNotBlank() && name.isNotBlank() && description.isNotBlank()

        override fun describeContents(): Int = 0
        /**
         * The write order (fid, portrait, name, description) must match the read order in
         * createFromParcel, or fields come back shifted.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(fid)
            dest.writeString(portrait)
            dest.writeString(name)
            dest.writeString(description)
        }

        class ParcelCreator : Parcelable.Creator<FamilyCreate> {
            /**
             * The !! operators rely on writeToParcel having written three non-null strings, which
             * holds because the fields are non-null String.
             */
            override fun createFromParcel(parcel: Parcel): FamilyCreate {
                return FamilyCreate(
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<FamilyCreate?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Returns silently if the form is empty or incomplete. A portrait starting with "http" counts
     * as already uploaded, as when editing an unchanged family, and goes straight to
     * postCreateOrEdit. Any other portrait is treated as a local file path that must be uploaded
     * first.
     */
    private fun preCheckAndUploadPortrait() {
        val fc = data.value ?: return
        if (!fc.isCompleted) return
        // This dialog is not cancelable, so every exit path below, success or failure, calls
        // DialogHelper.dismiss on it.
        val loading = IkLoadingDialog.Builder(this).apply { setCancelable(false) }.build()
        val isUploaded = fc.portrait.startsWith("http")
        if (isUploaded) {
            postCreateOrEdit(fc, loading)
        } else {
            // Image optimisation runs on the IO dispatcher. Any exception it throws becomes a null
            // path, which is then reported on the main thread.
            GlobalScope.launch(Dispatchers.IO) {
                val path = try {
                    ImageOptimizer.optimizeInPlace(fc.portrait)
                } catch (e: Exception) {
                    null
                }
                // Switches back to the main thread for the toasts, the upload call and the
                // follow-up request.
                GlobalScope.launch(Dispatchers.Main) {
                    if (path == null) {
                        DialogHelper.dismiss(loading)
                        ToastUtil.show("家族头像处理失败，请重新上传")
                    } else {
                        UploadType.IMAGE.uploadAsync(path, {
                            if (it.isSuccess) {
                                // fc is the same object as data.value, so the URL stays in the
                                // form state. A second submit then takes the "http" branch and
                                // does not upload again.
                                fc.portrait = it.urlOrEmpty
                                postCreateOrEdit(fc, loading)
                            } else {
                                DialogHelper.dismiss(loading)
                                // On failure the result's url, when non-null, is shown as the
                                // toast text. Otherwise a fixed message is used.
                                ToastUtil.show(it.url ?: "家族头像上传超时，请重新上传")
                            }
                        })
                    }
                }
            }.attachToOwner(this)
        }
    }

    /**
     * Both branches dismiss the loading dialog on success and on error. The edit branch also
     * finishes the activity on success, while the create branch finishes only through
     * gotoGroupChat's callback.
     */
    private fun postCreateOrEdit(vo: FamilyCreate, loading: Dialog) {
        Logger2.log(buildLogMessage("postCreateOrEdit:$vo"))
        if (vo.fid > 0) {
            // edit
            requestWithLifecycle(FamilyApi::class.java, {
                suspendApi<ApiResult<*>> { c -> updateGroup(ApiChatGroupEditParams(vo.fid, vo.name, vo.portrait, vo.description), c) }
            }, {
                // Refreshes the cached family model so other screens pick up the edited data.
                FamilyModelRepositoryGlue.getOrCreate(vo.fid).refresh()
                ToastUtil.show("修改家族资料成功")
                DialogHelper.dismiss(loading)
                finish()
            }, {
                // Prefers the server's message and falls back to fixed text when that message is
                // null or blank.
                ToastUtil.show(this.message.takeUnless { it.isNullOrBlank() } ?: "修改家族资料失败")
                DialogHelper.dismiss(loading)
            })
        } else {
            // create
            if (vo.isCompleted) {
                requestWithLifecycle(FamilyApi::class.java, {
                    suspendApi<ApiResult<ApiChatGroupAddBean>> { c -> addGroup(ApiChatGroupAddParams(vo.name, vo.portrait, vo.description), c) }
                }, {
                    // A success result without a body is handled like a failure. With a body,
                    // liveid becomes the new family id, which is stored on vo and recorded as the
                    // user's family before the chat opens.
                    val data = this.data
                    if (data != null) {
                        val fid = data.liveid
                        FamilyModelRepositoryGlue.getOrCreate(fid).refresh()
                        vo.fid = fid
                        UserModelRepositoryGlue.getInstance().updateFamilyId(fid)
                        // The dialog is dismissed and the activity finished only when
                        // gotoGroupChat invokes its callback, which every outcome there does.
                        gotoGroupChat(vo) {
                            DialogHelper.dismiss(loading)
                            finish()
                        }
                    } else {
                        ToastUtil.show(this.message.takeUnless { it.isNullOrBlank() } ?: "创建家族失败")
                        DialogHelper.dismiss(loading)
                    }
                }, {
                    ToastUtil.show(this.message.takeUnless { it.isNullOrBlank() } ?: "创建家族失败")
                    DialogHelper.dismiss(loading)
                })
            } else {
                ToastUtil.show("需填写所有资料才可创建家族")
                DialogHelper.dismiss(loading)
            }
        }
    }

    /**
     * Chains two requests: the group info fetch, then checkJoinRequest with the group's liveId (0
     * if the info is missing). callback runs once on every path, whether success, error result or
     * exception, at either stage.
     */
    private fun gotoGroupChat(vo: FamilyCreate, callback : () -> Unit) {
        //拉取群详情
        requestWithLifecycle(FamilyApi::class.java, {
            suspendApi<ApiResult<ApiChatGroupFamilyGroupInfo>> { c -> fetchFamilyGroupInfo(vo.fid, c) }
        }, {
            val itData = this.data
            val groupInfo = itData?.info
            // Copies the response's sendInterval onto the info object, defaulting to 0 when the
            // response has none.
            groupInfo?.sendInterval = itData?.sendInterval ?: 0
            requestWithLifecycle(ChatGroupApi::class.java, {
                suspendApi<ApiResult<*>> { c -> checkJoinRequest(groupInfo?.liveId ?: 0, c) }
            }, {
                // The group info is marked as first before it is handed to the chat screen's
                // launcher.
                groupInfo?.first = true
                FamilyGroupChatActivity.Launcher(this@FamilyCreateOrEditActivity, groupInfo, vo.fid).start()
                updateFamilyConversation()
                callback()
            }, {
                ToastUtil.show(this.message.takeUnless { it.isNullOrBlank() } ?: "进入家族群聊失败")
                callback()
            }, onException = {
                ToastUtil.show("进入家族群聊失败")
                callback()
            })
        }, {
            ToastUtil.show(this.message.takeUnless { it.isNullOrBlank() } ?: "进入家族群聊失败")
            callback()
        }, onException = {
            ToastUtil.show("进入家族群聊失败")
            callback()
        })
    }

    /**
     * Runs after the first layout pass, via decorView.post, so any value set from the intent extra
     * is already in data. The observer then renders it as soon as it is registered on a started
     * activity.
     */
    private fun onUiReady() {
        val viewRoot = findViewById<LinearLayout>(R.id.container)
        // Tapping the background hides the soft keyboard.
        viewRoot.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                KeyboardUtil.hideKeyboard(v)
            }.attachToView(v)
        }

        val viewPortrait = findViewById<SafetySimpleDraweeView>(R.id.portrait)
        viewPortrait.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // Only the first returned photo is used, and only if its path is non-blank.
                PhotoSelector.selectPhotos(
                    this@FamilyCreateOrEditActivity,
                    true,
                    1.0f,
                    4
                ) { photos: List<PhotoInfo> ->
                    if (photos.isNotEmpty()) {
                        photos[0].path?.takeIf { it.isNotBlank() }?.let { path ->
                            val currVO = data.value ?: FamilyCreate.EMPTY
                            // Copy then set, so neither EMPTY nor the current value is mutated in
                            // place.
                            data.value = FamilyCreate.copyOf(currVO).also { it.portrait = path }
                        }
                    }
                }
            }.attachToView(v)
        }

        val viewName = findViewById<AppCompatEditText>(R.id.name)
        viewName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // A null Editable leaves the state unchanged.
                val length = s?.length ?: return
                // For example, pasting 20 characters deletes positions 16 to 20 and shows the
                // toast. That deletion fires afterTextChanged again with length 16, and it is this
                // second call that stores the name.
                if (length > 16) {
                    s.delete(16, length)
                    ToastUtil.show("最多输入16个字")
                } else {
                    val text = s.toString()
                    val oldVO = data.value ?: FamilyCreate.EMPTY
                    // Skipping equal text breaks the loop between the observer's setText and this
                    // watcher, which would otherwise set data again.
                    if (oldVO.name != text) {
                        data.value = FamilyCreate.copyOf(oldVO).also { it.name = text }
                    }
                }
            }
        })
        viewName.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtil.hideKeyboard(v)
            }
        }

        val viewDesc = findViewById<AppCompatEditText>(R.id.description)
        viewDesc.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val length = s?.length ?: return
                // Same rule as the name field, with a 200-character limit. Pasting 250 characters
                // is cut back to 200, and the resulting second callback stores the text.
                if (length > 200) {
                    s.delete(200, length)
                    ToastUtil.show("最多输入200个字")
                } else {
                    val text = s.toString()
                    val oldVO = data.value ?: FamilyCreate.EMPTY
                    if (oldVO.description != text) {
                        data.value = FamilyCreate.copyOf(oldVO).also { it.description = text }
                    }
                }
            }
        })
        viewDesc.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                KeyboardUtil.hideKeyboard(v)
            }
        }

        val viewCreate = findViewById<TextView>(R.id.create)
        // The button starts disabled and dimmed until the observer sees a complete form.
        viewCreate.isEnabled = false // 初始化时禁用按钮
        viewCreate.alpha = 0.5f
        viewCreate.setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                preCheckAndUploadPortrait()
            }.attachToView(v)
        }

        data.observe(this, Observer {
            if (it != null) {
                if (it.portrait.startsWith("http")) {
                    viewPortrait.setImageURI(it.portrait)
                } else {
                    viewPortrait.setImageURI("file://${it.portrait}")
                }
                // Setting the text only when it differs keeps the user's cursor in place and
                // avoids re-triggering the watcher.
                if (viewName.text?.toString() != it.name) {
                    viewName.setText(it.name)
                    viewName.setSelection(it.name.length)
                }
                if (viewDesc.text?.toString() != it.description) {
                    viewDesc.setText(it.description)
                    viewDesc.setSelection(it.description.length)
                }
                viewCreate.isEnabled = it.isCompleted // 只有完整信息时启用
                // The button's opacity follows its enabled state: 1.0 when complete, 0.5
                // otherwise.
                viewCreate.alpha = if (viewCreate.isEnabled) 1.0f else 0.5f
            }
        })
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_create)
        val titleGuideline =  findViewById<Space>(R.id.titleGuideline)
        // The status bar is transparent (see isStatusBarColorTransparent), so this spacer is given
        // the status bar's height to push the title below it.
        titleGuideline.layoutParams = LinearLayout.LayoutParams(0, getStatusBarHeight())
        findViewById<FrameLayout>(R.id.back).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }.attachToView(v)
        }
        // The presence of the extra switches the screen to edit mode: it retitles the page, hides
        // the hints, relabels the button and seeds data with the existing family.
        intent?.getParcelableExtra<FamilyCreate>("family")?.let {
            findViewById<TextView>(R.id.title).text = "编辑家族资料"
            findViewById<TextView>(R.id.hints).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.create).text = "保存更改"
            data.value = it
        }
        // Defers view wiring to the next main-loop pass, after the layout has been attached.
        window.decorView.post {
            onUiReady()
        }
    }

    /**
     * Passing a family opens the form in edit mode, while null opens an empty create form.
     */
    class Launcher constructor(private val context: Context, private val family: FamilyCreate? = null) {
        fun start() {
            val intent = Intent(context, FamilyCreateOrEditActivity::class.java).apply {
                family?.let { putExtra("family", it) }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK. CLEAR_TOP is added in that case as well.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            }
            context.startActivity(intent)
        }
    }
}
