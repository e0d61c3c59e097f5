/*
 * Opens a user's profile from a pname=userpage link, after checking that its uid is a plain string
 * of decimal digits.
 */
package app.route

import com.galleza.soulmatch.UserInfoActivity
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.global.ToastUtil
import app.log.Logger2
import android.app.Activity
import android.content.Intent
import com.galleza.soulmatch.buildLogMessage

/**
 * pname=userpage&uid=X opens the profile of user X.
 */
class UserPageRoute : BaseRoute() {

    override fun getPageName(): String {
        return "userpage"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val uid = uri.getQueryParameter("uid") ?: ""
        // A missing, blank or non-digit uid, such as "" or "-3", stops here with a log line, a
        // toast and false, so toInt only gets digit strings.
        if (uid.isBlank() || !TextUtils.isDigitsOnly(uid)) {
            Logger2.warn(buildLogMessage("UserPageRoute uid get fail"))
            ToastUtil.show("未发现用户id，跳转失败")
            callback.postValue(false)
            return
        }
        UserInfoActivity.Builder(context, uid.toInt()).start()
        callback.postValue(true)
    }
}
