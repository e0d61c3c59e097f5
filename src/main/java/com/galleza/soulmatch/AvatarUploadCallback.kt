/*
 * Handles the result of an avatar image upload. On success it records the upload, sends the
 * returned URL to the user API as the new portrait, and saves the parsed user model to the
 * fragment's repository. The reqBack handler then dismisses the loading dialog. On upload failure
 * it dismisses the dialog directly and shows the server's error or a default network tip.
 */
package com.galleza.soulmatch

import app.channel.ChannelUtil
import app.global.ToastUtil
import app.http.api.UserApi
import app.login.UserManager
import app.network.UploadResult
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.localmeet.R
import com.galleza.soulmatch.repository.utils.toEntity
import com.galleza.soulmatch.track.UploadImageTrack
import com.galleza.soulmatch.util.getGson
import com.galleza.soulmatch.util.reqSupervisorScope
import com.quavatro.cyvozo.common.plugin.model.UserModel
import app.log.Logger

class AvatarUploadCallback(
    private val fragment: UserInfoEditFragment,
    private val loading: IkLoadingDialog,
    private val path: String
) :
    (UploadResult) -> Unit {
    override fun invoke(ret: UploadResult) {
        if (ret.isSuccess()) {
            // Reports the upload as a success (1) with the local path and the URL, or an empty
            // string if there is none.
            UploadImageTrack.Companion().sendUploadResult(1, path, ret.getUrlOrEmpty())
            fragment.reqSupervisorScope(
                UserApi::class.java,
                {
                    uploadInfo(mapOf("portrait" to ret.getUrlOrEmpty()))
                },
                success = {
                    // 更新本地缓存
                    if (data != null) {
                        // A malformed response becomes null instead of throwing, so nothing is
                        // saved and no success toast appears. The exception is logged only when
                        // useHostSwitch is on.
                        val userModel = try {
                            getGson().fromJson(data, UserModel::class.java)
                        } catch (e: Exception) {
                            if (ChannelUtil.useHostSwitch) {
                                Logger.d(e.toString())
                            }
                            null
                        }
                        val userModelEntity = userModel?.toEntity()?.apply {
                            // The uid always comes from the logged-in user rather than the
                            // response, and rawString keeps the unparsed JSON.
                            uid = UserManager.ins().uid
                            rawString = data
                        }
                        userModelEntity?.let {
                            UserInfoEditFragment.getRepositoryOf(fragment).repository.save(it)
                            ToastUtil.show("更新头像成功")
                        }
                    }
                },
                fail = {
                    val errorMsg = errorMsg
                    ToastUtil.show(
                        if (errorMsg.isNullOrBlank()) fragment.resources.getString(R.string.net_tips) else errorMsg
                    )
                },
                reqBack = {
                    loading.dismiss()
                },
                filter = { errorCode == 0 }
            )
        } else {
            loading.dismiss()
            // Falls back to the net_tips string when there is no bean or its errorMsg is null.
            val tip = ret.bean?.errorMsg ?: fragment.resources.getString(R.string.net_tips)
            ToastUtil.show(tip)
        }
    }
}
