/*
 * Edits one text field of the user's profile. The field is picked by the "key" argument, and its
 * current value is read from the raw JSON held by the activity's shared UserInfoViewModel.
 * onViewCreated fills the field, then wires the title bar, the clear button, the live character
 * counter and the length limit. The right title-bar action sends the new value with
 * UserApi.updateProfile and navigates up on success. The left action navigates up without saving.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import app.channel.ChannelUtil
import app.login.UserManager
import app.keyboard.KeyboardUtil
import app.log.Logger2
import app.click.ClickGuard
import app.global.ToastUtil
import app.http.api.UserApi
import app.cache.attachToView
import app.common.lib.util.display.statusbar.StatusBarHelper
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.repository.utils.toEntity
import com.galleza.soulmatch.util.getGson
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.google.gson.internal.LinkedTreeMap
import com.quavatro.cyvozo.common.plugin.model.UserModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserInfoEditTextFragment : BaseFragment() {

    /**
     * ParentViewModelFactoryProvider's factory always throws, so the activity must already hold a
     * UserInfoViewModel; otherwise the first access to viewModel throws IllegalStateException.
     */
    private val viewModelLazy = activityViewModels<UserInfoViewModel>(ParentViewModelFactoryProvider)

    /**
     * Set in onViewCreated before loadText runs, because loadText and saveInfo both read it.
     */
    private lateinit var key: String

    val title get() = arguments?.getString("title").orEmpty()

    /**
     * Bundle.getInt returns 0 for a missing key, so 16 is used only when the fragment has no
     * arguments at all.
     */
    private val maxLength get() = arguments?.getInt("maxLength") ?: 16

    private val viewModel get() = viewModelLazy.value

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(com.galleza.localmeet.R.layout.fragment_user_info_edit_text, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            StatusBarHelper.with(it).apply {
                setLightStatusBar(true)
                apply()
            }
        }
        // A missing argument falls back to "".
        key = arguments?.getString("key") ?: ""
        loadText()
        initWidget()
    }

    @SuppressLint("SetTextI18n")
    private fun loadText() {
        // The view model's raw JSON object is parsed into a map so the value of this one key can
        // be read without a typed bean.
        val rawText = viewModel.userInfo.value?.rawString.orEmpty()
        val gson: LinkedTreeMap<*, *>? = try {
            getGson().fromJson(
                rawText,
                LinkedTreeMap::class.java
            )
        } catch (e: Exception) {
            if (ChannelUtil.useHostSwitch) Logger2.d(e.toString())
            null
        }
        // A failed parse or a missing key gives null, and setText(null) leaves the field empty.
        val value = gson?.get(key) as String?
        requireView().findViewById<AppCompatEditText>(R.id.textEditText).setText(value)
        // The counter is set by hand here because CountTextWatcher is attached only later, in
        // initWidget; for "abc" with maxLength 16 it shows "3/16".
        requireView().findViewById<TextView>(R.id.textCount).text =
            (requireView().findViewById<AppCompatEditText>(R.id.textEditText).text?.length
                ?: 0).toString() + "/" + maxLength
        requireView().findViewById<AppCompatEditText>(R.id.textEditText).requestFocus()
    }

    private fun initWidget() {
        // Hides the keyboard before saving, so it is already gone when the success path navigates
        // up.
        requireView().findViewById<UserSettingBar>(R.id.titleBar).setRightClick {
            KeyboardUtil.hideKeyboard(
                requireView().findViewById<AppCompatEditText>(R.id.textEditText)
            )
            saveInfo()
        }
        requireView().findViewById<UserSettingBar>(R.id.titleBar).setLeftClick {
            KeyboardUtil.hideKeyboard(
                requireView().findViewById<AppCompatEditText>(R.id.textEditText)
            )
            findNavController().navigateUp()
        }
        requireView().findViewById<UserSettingBar>(R.id.titleBar).setStatusHeight()
        requireView().findViewById<UserSettingBar>(R.id.titleBar).setTitle("修改" + title)
        // Returns early when ClickGuard.isFastClick reports true; otherwise it clears the text on
        // the main dispatcher, and CountTextWatcher then resets the counter to "0/maxLength".
        requireView().findViewById<ImageView>(R.id.textDelete).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                requireView().findViewById<AppCompatEditText>(R.id.textEditText).setText("")
            }.attachToView(v)
        }
        requireView().findViewById<AppCompatEditText>(R.id.textEditText)
            .addTextChangedListener(CountTextWatcher())
        // Installed after loadText, so the filter limits only later edits, not text that was
        // preloaded.
        requireView().findViewById<AppCompatEditText>(R.id.textEditText)
            .filters = arrayOf(InputFilter.LengthFilter(maxLength))
        requireView().findViewById<AppCompatEditText>(R.id.textEditText).requestFocus()
        KeyboardUtil.showKeyboard(
            requireView().findViewById<AppCompatEditText>(R.id.textEditText)
        )
    }

    private fun saveInfo() {
        val newText = requireView().findViewById<AppCompatEditText>(R.id.textEditText)
            .text.toString()
        // Whitespace-only input is rejected with a toast and no request is sent.
        if (newText.isBlank()) {
            ToastUtil.show(title + "不能为空")
            return
        }
        val loadingDialog = IkLoadingDialog.Builder(requireContext())
            .build()

        // Sends a one-entry map {key: newText}. A response counts as success only when
        // UploadInfoSuccessPredicate finds errorCode 0. reqBack dismisses the loading dialog, and
        // the request runs in the fragment's lifecycleScope.
        RetrofitManager.request(
            UserApi::class.java, { api ->
                val map = mapOf<String, String>(
                    key to newText
                )
                suspendApi<UserDataBean> { api.updateProfile(map, it) }
            }, success = {
                findNavController().navigateUp()
                it.data?.let { data ->
                    val model = try {
                        // The response data is parsed as a UserModel; a parse failure is logged
                        // only when ChannelUtil.useHostSwitch is set, and the refresh is then
                        // skipped.
                        getGson().fromJson(data, UserModel::class.java)
                    } catch (e: Exception) {
                        if (ChannelUtil.useHostSwitch) Logger2.d(e.toString())
                        null
                    }
                    // The converted entity gets the current uid and the raw response string before
                    // viewModel.glue.refresh() is called.
                    model?.toEntity()?.let { entity ->
                        entity.uid = UserManager.ins().uid
                        entity.rawString = it.data
                        viewModel.glue.refresh()
                    }
                }
            }, reqBack = {
                loadingDialog.dismiss()
            }, fail = {
                ToastUtil.show(
                    it.errorMsg.takeUnless { msg ->
                        msg.isNullOrBlank()
                    } ?: this@UserInfoEditTextFragment.resources.getString(com.galleza.localmeet.R.string.net_tips)
                )
            }, filter = UploadInfoSuccessPredicate, scope = lifecycleScope)
    }

    /**
     * Only afterTextChanged does any work. It rewrites the counter as current length over
     * maxLength, so typing a fifth character with maxLength 16 shows "5/16".
     */
    inner class CountTextWatcher : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun afterTextChanged(s: Editable?) {
            val editLength = s?.length ?: 0
            requireView().findViewById<TextView>(R.id.textCount).text =
                editLength.toString() + "/" + maxLength
        }
    }
}
