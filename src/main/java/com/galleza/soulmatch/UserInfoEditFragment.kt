/*
 * Shows the signed-in user's profile fields as an editable list and lets the user change the
 * avatar. A fixed list of InfoKV entries sets each row's key, editor type and display item.
 * refreshInfoList hands those items to InfoAdapter, whose AsyncListDiffer rebinds rows flagged as
 * changed, and getClickAction turns a tapped row into a navigation or a picker. An avatar goes
 * from showAvatarSourceDialog to uploadAvatar, which can demand a detected face. uploadInfo sends
 * changed fields to the profile API and saves the returned user locally, and the internal
 * companion opens the private members to other code in the module.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import app.http.api.UserApi
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.UserDataBean
import com.galleza.soulmatch.view.WheelPickerDialog
import com.cynorex.network.suspendApi
import app.cache.AppFileUtil as FileUtils
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.networkretrofit.UploadType
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toEntity
import com.galleza.soulmatch.util.detectFaceByGoogle
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.common.plugin.model.UserModel
import app.click.ClickGuard
import app.global.ToastUtil
import app.channel.ChannelUtil
import app.login.UserManager
import app.log.Logger2
import app.base.core.media.photo.PhotoSelector
import com.quavatro.cyvozo.photoselector.album.PhotoInfo
import app.media.temp.TempImageFile
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_user_info_edit.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.floatwindow.UserInfoEditFragmentDirections

class UserInfoEditFragment : BaseFragment() {

    /**
     * Scoped to the activity, so every fragment of the same activity shares one UserInfoViewModel,
     * and NewInstanceFactory needs the view model to have a no-argument constructor.
     */
    private val viewModelDelegate = activityViewModels<UserInfoViewModel> { ViewModelProvider.NewInstanceFactory() }
    val viewModel: UserInfoViewModel
        get() = viewModelDelegate.value

    private val infoAdapter = InfoAdapter()
    private val repository = UserModelRepositoryGlue.getInstance()

    /**
     * Row order here is the on-screen order, and getClickAction finds an entry by its index in the
     * adapter's list, so the submitted list must keep this exact order. Titles must stay unique
     * because the diff callback matches rows by title.
     */
    private val originalInfoItemList = listOf(
        InfoKV("nick", Type.TEXT, UserInfoItem.DefaultInfoItem(name = "昵称"), selectLength = 15),
        InfoKV("gender", Type.GENDER, UserInfoItem.DefaultInfoItem(name = "性别", enabled = false)),
        InfoKV("birth", Type.BIRTH, UserInfoItem.DefaultInfoItem(name = "生日")),
        InfoKV(
            "description",
            Type.TEXT,
            UserInfoItem.DefaultInfoItem(name = "内心独白"),
            selectLength = 32,
            lines = 3
        ),
        InfoKV("marital", Type.PICKER, UserInfoItem.DefaultInfoItem(name = "情感状态")),
        InfoKV("height", Type.PICKER, UserInfoItem.DefaultInfoItem(name = "身高")),
        InfoKV("weight", Type.PICKER, UserInfoItem.DefaultInfoItem(name = "体重")),
        InfoKV("appointment", Type.PICKER, UserInfoItem.DefaultInfoItem(name = "接受约会"))
    )

    @Suppress("MemberVisibilityCanBePrivate")
    fun readUserInfoCache(): String {
        // Returns an empty string, not the asset text, once the fragment is detached or has no
        // context.
        if (isDetached) return ""
        return context?.let {
            // useLines drops line terminators and the fold joins lines with no separator, so a
            // two-line asset "a" and "b" becomes "ab".
            resources.assets.open("user_page/userInfoSettingCache").bufferedReader()
                .useLines { lines -> lines.fold("") { some, text -> "$some$text" } }
        } ?: ""
    }

    //初始化widget
    private fun initWidget() {
        userInfoRecyclerView.layoutManager = LinearLayoutManager(context)
        userInfoRecyclerView.adapter = infoAdapter
        userInfoRecyclerView.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                // The divider drawable replaces the default list divider between rows.
                it.setDrawable(resources.getDrawable(R.drawable.divier, null))
            })

        // Listeners get the fragment itself and reach its private members through the companion
        // functions below.
        barBack.setOnClickListener(InitWidgetBackClickListener(this))

        userInfoAvatar.setOnClickListener(InitWidgetAvatarClickListener(this))
    }


    @Suppress("MemberVisibilityCanBePrivate")
    fun formatValue(key: String, value: Any?): String {
        // Only Double values are reformatted; any other value, null included, goes through
        // toString, so null becomes "null".
        return if (value is Double) {
            when (key) {
                "gender" -> {
                    when (value) {
                        // For gender only, 1.0 maps to male, 0.0 to female, and any other number
                        // to the "unknown" label.
                        1.0 -> "男"
                        0.0 -> "女"
                        else -> "谜"
                    }
                }
                else -> value.toInt()
            }
        } else {
            // Other numeric keys are cut to an integer, so a height of 170.6 shows as "170".
            value
        }.toString()
    }

    private fun refreshInfoList() {
        // A new list is built on each call because AsyncListDiffer ignores a resubmitted list it
        // already holds. The items themselves are the same objects, edited in place, so their
        // changed flag is what makes the differ rebind them.
        infoAdapter.submitList(ArrayList<UserInfoItem>(originalInfoItemList.size).apply {
            originalInfoItemList.forEach { add(it.data) }
        }.toList())
    }

    private fun uploadAvatar(path: String) {
        // Does nothing until the view model holds the user's info.
        val info = viewModel.userInfo.value ?: return
        // Only authenticated users must pass face detection. On failure a toast is shown and
        // nothing is uploaded.
        if (info.authentication) {
            // 已认证，检测是否是真人
            if (!detectFaceByGoogle(path, 2, false)) {
                // 检测不通过，给提示
                ToastUtil.showLongToast("当前头像未检测到人脸，请更换头像")
                return
            }
        }
        val loading = IkLoadingDialog.Builder(context).build()
        // The loading dialog and the path go to AvatarUploadCallback, which handles the upload
        // result.
        UploadType.IMAGE.uploadAsync(path, AvatarUploadCallback(this, loading, path), null)
    }

    /**
     * 更新用户个人信息
     */
    private fun uploadInfo(uploadMap: Map<String, String>) {
        // Without a context no dialog can be built, so the request is skipped.
        val context = context ?: return
        val loading = IkLoadingDialog.Builder(context).build()

        reqSupervisorScope(
            UserApi::class.java,
            { suspendApi<UserDataBean> { c -> updateProfile(uploadMap, c) } },
            success = {
                data?.let { data ->
                    var entity: UserModelEntity? = null
                    // 本地json转换为实体并且存入人物总表
                    try {
                        // A parse failure yields null, so nothing is saved. The exception is
                        // logged only when ChannelUtil.useHostSwitch is set.
                        getGson().fromJson(data, UserModel::class.java)
                    } catch (e: Exception) {
                        if (ChannelUtil.useHostSwitch) {
                            Logger2.d(e.toString())
                        }
                        null
                    }?.toEntity()?.let { user ->
                        entity = user.also {
                            // The uid is replaced with the current user's uid, and the raw
                            // response text is kept with the entity.
                            it.uid = UserManager.ins().uid
                            it.rawString = data
                        }
                    }

                    // Saves only if both parsing and toEntity produced an entity.
                    entity?.let(repository.repository::save)

                }
            },
            fail = {},
            cancel = {},
            reqBack = { loading.dismiss() }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_user_info_edit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            ImmersionBar.with(this).apply {
                // Dark status bar text suits the light page background.
                statusBarDarkFont(true)
            }.init()
        }
        initWidget()

        // 读取资料设置(失败时读缓存)，再以用户资料填充列表
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher with the fragment and this coroutine scope passed in.
            loadPropertyMap(this@UserInfoEditFragment, this)
        }
        // Runs without waiting for the coroutine above, so rows can first show their defaults,
        // with unset values shown as the placeholder.
        refreshInfoList()

    }

    /**
     * 弹出头像选择窗口
     */
    private fun showAvatarSourceDialog() {
        // The dialog is not shown while the activity is finishing or destroyed.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return

        IkBottomSheetDialog.MenuTitleBuilder(requireContext()).apply {
            setItems(listOf("相册", "拍照"), object : IkBottomSheetDialog.OnMenuItemClickListener {
                override fun onSelect(di: DialogInterface?, which: Int) {
                    // Checked again on selection because the activity can finish while the sheet
                    // is open.
                    if (activity.isFinishing || activity.isDestroyed) return
                    when (which) {
                        0 -> {
                            // Album choice. The first returned photo is uploaded only if its path
                            // is not blank and FileUtils reports the file has content.
                            PhotoSelector.selectPhotos(activity,
                                true,
                                1.0f,
                                4,
                                object : PhotoSelector.OnSelectedListener {
                                    override fun onSelected(result: MutableList<PhotoInfo>?) {
                                        if (result == null || result.isEmpty()) return
                                        val path = result[0].path
                                        if (path.isNullOrBlank()) return
                                        if (!FileUtils.hasContent(result[0].path)) return
                                        uploadAvatar(result[0].path)
                                    }
                                })
                        }
                        1 -> {
                            // Nothing happens for the camera choice unless
                            // LinkAlertManager.ensureIdle() returns true, yet the sheet is still
                            // dismissed.
                            if (LinkAlertManager.ensureIdle()) {
                                // 仅检测相册，存储，相机使用权限
                                if (ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.CAMERA
                                    ) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                    || ContextCompat.checkSelfPermission(
                                        activity,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    ) != PackageManager.PERMISSION_GRANTED
                                ) {
                                    // If any of the three permissions is missing, all three are
                                    // requested with request code 100 and no photo is taken now,
                                    // so the user must pick the camera option again after
                                    // granting.
                                    ActivityCompat.requestPermissions(
                                        activity,
                                        arrayOf(
                                            Manifest.permission.CAMERA,
                                            Manifest.permission.READ_EXTERNAL_STORAGE,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                        ), 100
                                    )
                                } else {
                                    // A fresh temp path is made for each capture, and the result
                                    // passes the same path and content checks as the album branch.
                                    val tempImagePath = TempImageFile.createTempImagePath()
                                    PhotoSelector.takePhoto(
                                        activity, tempImagePath, true, 1.0f,
                                        object : PhotoSelector.OnSelectedListener {
                                            override fun onSelected(result: MutableList<PhotoInfo>?) {
                                                if (result == null || result.isEmpty()) return
                                                val path = result[0].path
                                                if (path.isNullOrBlank()) return
                                                if (!FileUtils.hasContent(result[0].path)) return
                                                uploadAvatar(result[0].path)
                                            }
                                        })
                                }
                            }
                        }
                    }
                    // Dismisses the sheet after either choice, including when a guard above
                    // returned early... no: only when no guard returned early, because those
                    // returns leave before this line.
                    di?.dismiss()
                }
            })
            setNegativeButtonDefault(this@UserInfoEditFragment.resources.getString(R.string.cancel), null)
        }
            .create()
            .show()

    }

    private fun getClickAction(index: Int): () -> Unit {
        // The index comes from the adapter's list, so it matches this list only while both keep
        // the same order.
        val item = originalInfoItemList[index]
        return when (item.type) {
            Type.TEXT -> fun() {
                // ClickGuard is keyed on the RecyclerView, so fast taps on different rows are also
                // throttled together.
                if (ClickGuard.isFastClick(userInfoRecyclerView)) return
                // Passes the key, title, length limit and line count, so the text editor knows
                // which field it edits and its limits.
                findNavController()
                    .navigate(
                        UserInfoEditFragmentDirections.factory.actionToUserInfoEditTextFragment(
                            item.key,
                            item.data.title,
                            item.selectLength,
                            item.lines
                        )
                    )
            }

            // ClickActionWheelPicker gets the fragment and the row's InfoKV and serves directly as
            // the row's click action.
            Type.PICKER -> ClickActionWheelPicker(this, item)

            Type.BIRTH -> fun() {
                if (ClickGuard.isFastClick(userInfoRecyclerView)) return
                findNavController().navigate(UserInfoEditFragmentDirections.factory.actionToUserInfoEditBirthFragment(item.key))
            }

            else -> {
                {}
            }
        }
    }

    /**
     * Each function forwards to a private member of the given fragment, so code outside the class
     * can call it without widening visibility.
     */
    internal companion object {
        fun getInfoItemsOf(fragment: UserInfoEditFragment) = fragment.originalInfoItemList
        fun formatValueOf(fragment: UserInfoEditFragment, key: String, value: Any?) = fragment.formatValue(key, value)
        fun refreshInfoListOf(fragment: UserInfoEditFragment) = fragment.refreshInfoList()
        fun readUserInfoCacheOf(fragment: UserInfoEditFragment) = fragment.readUserInfoCache()
        fun uploadInfoOf(fragment: UserInfoEditFragment, map: Map<String, String>) = fragment.uploadInfo(map)
        fun showAvatarSourceDialogFor(fragment: UserInfoEditFragment) = fragment.showAvatarSourceDialog()
        fun getRepositoryOf(fragment: UserInfoEditFragment) = fragment.repository
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * selectLength and lines only matter to TEXT rows. list and default are mutable so they can be
     * filled after the fixed list is built.
     */
    data class InfoKV(
        val key: String,
        val type: Type,
        val data: UserInfoItem,
        val selectLength: Int = 0,
        val lines: Int = 1,
        var list: List<String> = emptyList(),
        var default: Int = 0
    ) {
        override fun toString(): String {
            return "InfoKV(key=$key, type=$type, data=$data, selectLength=$selectLength," +
                    " lines=$lines, list=$list, default=$default)"
        }
    }

    /**
     * The private constructor lets only nested subclasses such as DefaultInfoItem extend this
     * class. changed starts as true so a new item always binds.
     */
    abstract class UserInfoItem private constructor(
        val title: String,
        val enabled: Boolean,
        var value: String? = null,
        var changed: Boolean = true
    ) {

        class DefaultInfoItem(
            name: String,
            enabled: Boolean = true,
            value: String? = null
        ) : UserInfoItem(name, enabled, value)
    }

    abstract class InfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every row binds the same three things: label, display text and tap action.
         */
        abstract fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit)
    }

    class NormalInfoVH(itemView: View) : InfoViewHolder(itemView) {

        private val name = itemView.findViewById<TextView>(R.id.userInfoItemPropertyName)
        private val value = itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)

        var clickAction: (() -> Unit)? = null

        init {
            // The listener is set once per holder and runs whatever clickAction the latest bind
            // stored, so a recycled holder runs its current row's action.
            itemView.setOnClickListener(NormalInfoVHClickListener(this))
        }

        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            name.text = propertyName
            // The "not set" placeholder from onBindViewHolder is shown in grey, and real values in
            // the theme's black.
            if (propertyValue == "未设置") {
                value.setTextColor(Color.parseColor("#9497B1"))
            } else {
                value.setTextColor(itemView.resources.getColor(R.color.soul_match_fort_color_black))
            }
            value.text = propertyValue
            // Stored so the click listener set in init can call it.
            this.clickAction = clickAction
        }

        companion object {
            fun getClickActionOf(holder: NormalInfoVH) = holder.clickAction

            fun create(parent: ViewGroup): NormalInfoVH {
                return NormalInfoVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_user_info_edit, parent, false)
                )
            }
        }
    }

    /**
     * Holder for disabled rows: the arrow is hidden, no click listener is set, and clickAction is
     * ignored.
     */
    private class HiddenArrowVH constructor(itemView: View) : InfoViewHolder(itemView) {
        override fun bind(propertyName: String, propertyValue: String, clickAction: () -> Unit) {
            // Views are looked up again on each bind, since this holder keeps no view fields.
            with(itemView.findViewById<ImageView>(R.id.userInfoItemNext)) {
                visibility = View.INVISIBLE
            }
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyName).text = propertyName
            if (propertyValue == "未设置") {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
                    .setTextColor(Color.parseColor("#9497B1"))
            } else {
                itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue)
                    .setTextColor(itemView.resources.getColor(R.color.soul_match_fort_color_black))
            }
            itemView.findViewById<TextView>(R.id.userInfoItemPropertyValue).text = propertyValue

        }

        companion object {
            fun create(parent: ViewGroup): HiddenArrowVH {
                return HiddenArrowVH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_user_info_edit, parent, false)
                )
            }
        }
    }

    /**
     * An inner class, so it can call the fragment's getClickAction for each bound row.
     */
    private inner class InfoAdapter() : RecyclerView.Adapter<InfoViewHolder>() {
        private val diffCallback = object : DiffUtil.ItemCallback<UserInfoItem>() {
            override fun areItemsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean =
                oldItem.title == newItem.title

            // Old and new items are usually the same object, so the value test is always true;
            // changed decides whether the row redraws.
            override fun areContentsTheSame(oldItem: UserInfoItem, newItem: UserInfoItem): Boolean =
                !newItem.changed && oldItem.value == newItem.value
        }
        private val differ = AsyncListDiffer(this, diffCallback)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InfoViewHolder {
            // View type 2 comes from getItemViewType for disabled items; any other type gets a
            // normal row.
            return when (viewType) {
                2 -> {
                    HiddenArrowVH.create(parent)
                }
                else -> {
                    NormalInfoVH.create(parent)
                }
            }
        }

        override fun getItemCount(): Int = differ.currentList.size

        override fun getItemViewType(position: Int): Int {
            return if (!differ.currentList[position].enabled) {
                2
            } else {
                1
            }
        }

        override fun onBindViewHolder(holder: InfoViewHolder, position: Int) {
            val infoItem = differ.currentList[position]
            holder.bind(
                infoItem.title,
                infoItem.value ?: "未设置",
                getClickAction(differ.currentList.indexOf(infoItem))
            )
            // Cleared after binding so the next submitList skips this row unless its item is
            // flagged as changed again.
            infoItem.changed = false
        }

        fun submitList(list: List<UserInfoItem>) {
            // Diffing runs off the main thread, so the visible list updates some time after this
            // call returns.
            differ.submitList(list)
        }
    }

    /**
     * Picks the click action for a row in getClickAction: TEXT and BIRTH navigate, PICKER opens a
     * wheel picker, and GENDER does nothing.
     */
    enum class Type {
        TEXT, PICKER, GENDER, BIRTH
    }
}
