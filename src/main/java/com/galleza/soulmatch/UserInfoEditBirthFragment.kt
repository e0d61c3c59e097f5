/*
 * Lets the user choose a birth date on a wheel and save it to the profile. On view creation it
 * reads the profile field name from the arguments, then asks the server for a default adult birth
 * date. That date becomes the wheel's latest selectable date, and the wheel preselects either the
 * user's stored birth date or that limit. Each wheel selection updates the zodiac label and the
 * birth string. The title bar's right action sends that string under the field name, closes the
 * screen, and refreshes the view model shared with the activity.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.log.Logger2
import app.global.ToastUtil
import app.util2.DateUtils2
import app.env.AppEnv
import app.login.UserManager
import app.http.api.UserApi
import app.cache.BirthdayUtils
import app.common.lib.util.display.statusbar.StatusBarHelper
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.repository.utils.toEntity
import com.galleza.soulmatch.util.getGson
import com.cynorex.network.RetrofitManager
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.UserDataBean
import app.network.intercept.ApiResult
import com.galleza.soulmatch.http.ApiUserDefaultAdultBirthBean
import androidx.lifecycle.lifecycleScope
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.common.plugin.model.UserModel
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker
import kotlinx.android.synthetic.main.fragment_user_info_edit_birth.*
import java.util.Calendar

class UserInfoEditBirthFragment : BaseFragment() {

    // The view model must already exist in the activity; it is never created here.
    private val viewModel by activityViewModels<UserInfoViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                throw IllegalStateException("parentViewModel does not init")
            }
        }
    }

    /**
     * Profile field name sent as the single map key in updateProfile; it is an empty string when
     * the argument is absent.
     */
    private lateinit var key: String

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_info_edit_birth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            StatusBarHelper.with(it).apply {
                setLightStatusBar(true)
                apply()
            }
        }
        key = arguments?.getString("key") ?: ""
        // initInfo only starts a request, so applyBirthday runs later from a callback, after
        // initWidget has already run.
        initInfo()
        initWidget()
    }

    private fun initInfo() {
        RetrofitManager.request(UserApi::class.java, { api ->
            suspendApi<ApiResult<ApiUserDefaultAdultBirthBean>> { api.getDefaultAdultBirth(it) }
        }, {
            val bean = it.data

            val birthday: Calendar = BirthdayUtils.parseBirthday(bean?.adultBirth)
            // The server's date is parsed and used as the wheel's upper limit.
            applyBirthday(birthday)
        }, {
            // Fall back to the latest birth date of an adult.
            val birthday = Calendar.getInstance().apply {
                set(Calendar.YEAR, get(Calendar.YEAR) - 18)
            }
            // The fallback keeps today's month and day, for example turning today into the same
            // day eighteen years earlier.
            applyBirthday(birthday)
        }, onException = {
            val birthday = Calendar.getInstance().apply {
                set(Calendar.YEAR, get(Calendar.YEAR) - 18)
            }
            applyBirthday(birthday)
        }, scope = lifecycleScope)
    }

    private fun initWidget() {
        titleBar.setStatusHeight()
        titleBar.setRightClick {
            saveInfo()
        }

        titleBar.setLeftClick {
            findNavController().navigateUp()
        }

        birthdayDateWheel.setOnDateSelectedListener(object : DatePicker.OnDateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                val calendar = Calendar.getInstance()
                // The picker's month is one-based and Calendar's is zero-based, so picker month 3
                // becomes Calendar.MONTH 2.
                calendar.set(year, month - 1, day)
                constellation?.text = BirthdayUtils.getZodiacSign(calendar)
                birth = DateUtils2.formatDate(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH])
            }
        })
    }

    /**
     * Stays null until a date is selected; saving before that sends an empty string for the key.
     */
    private var birth: String? = null
    private fun saveInfo() {

        // Shown before the request starts and dismissed by the request's last callback.
        val dialog = IkLoadingDialog.Builder(requireContext()).show()

        RetrofitManager.request(UserApi::class.java, { api ->
            suspendApi<UserDataBean> { api.updateProfile(mapOf(key to (birth ?: "")), it) }
        }, {success ->
            findNavController().navigateUp()
            val data = success.data
            if (data == null) return@request

            val entity = try {
                // A parse failure is logged only in debug builds and yields null, which returns
                // before the refresh.
                getGson().fromJson(data, UserModel::class.java)
            } catch (ignore: Exception) {
                if (AppEnv.isDebug) {
                    Logger2.d(ignore.toString())
                }
                null
            }?.toEntity()?.apply {
                uid = UserManager.ins().uid
                rawString = success.data
            } ?: return@request

            // Reached only when the body parsed into an entity.
            viewModel.glue.refresh()
        }, {
            // Shows the server's message when it is not blank, otherwise the generic network tip.
            ToastUtil.show(it.errorMsg?.takeIf(String::isNotBlank) ?: resources.getString(R.string.net_tips))
        }, {
            dialog.dismiss()
        }, filter = { it.errorCode == 0}, scope = lifecycleScope)
    }

    private fun applyBirthday(
        birthday: Calendar,
    ) {
        // Dates later than the given limit cannot be selected.
        birthdayDateWheel.setMaxDate(birthday.timeInMillis)

        // Prefer the birth date the user already has, else preselect the given date.
        val birth = viewModel.userInfo.value?.birth
        if (birth.isNullOrBlank()) {
            // Calendar's zero-based month is converted back to the picker's one-based month.
            birthdayDateWheel.setDate(birthday[Calendar.YEAR], birthday[Calendar.MONTH] + 1, birthday[Calendar.DAY_OF_MONTH])
        } else {
            BirthdayUtils.parseBirthday(birth)
                .apply {
                    birthdayDateWheel.setDate(this[Calendar.YEAR], this[Calendar.MONTH] + 1, this[Calendar.DAY_OF_MONTH])
                }
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
