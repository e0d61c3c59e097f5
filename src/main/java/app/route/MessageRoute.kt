/*
 * Opens a chat from a pname=message link whose uid must be a string of decimal digits. create
 * builds such a link from an int uid, for example uid 42 gives pname=message&uid=42.
 */
package app.route

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.global.ToastUtil
import app.log.Logger2
import com.galleza.soulmatch.IMMessageListActivity
import com.galleza.soulmatch.buildLogMessage
import infra.base.core.app.constant.AppSchemeConstants

/**
 * pname=message&uid=X opens the chat with user X.
 */
class MessageRoute : BaseRoute() {

    companion object {
        @JvmStatic
        fun create(uid: Int): String {
            return "${AppSchemeConstants.localScheme}://app?pname=message&uid=$uid"
        }
    }

    override fun getPageName(): String {
        return "message"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val uid = uri.getQueryParameter("uid") ?: ""
        // A missing, blank or non-digit uid, such as "-5" or "12a", fails this check, so toInt
        // below only sees digits. The user gets a toast and the callback gets false.
        if (uid.isBlank() || !TextUtils.isDigitsOnly(uid)) {
            Logger2.warn(buildLogMessage("MessageRoute uid get fail"))
            ToastUtil.show("未发现用户id，跳转失败")
            callback.postValue(false)
            return
        }
        IMMessageListActivity.MessageListLauncher(context, uid.toInt()).start()
        callback.postValue(true)
    }
}
