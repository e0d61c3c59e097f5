package app.route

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
        if (uid.isBlank() || !TextUtils.isDigitsOnly(uid)) {
            Logger2.warn(buildLogMessage("UserPageRoute uid get fail"))
            ToastUtil.show("未发现用户id，跳转失败")
            callback.postValue(false)
            return
        }
        // The profile screen comes with its part: it is started by its class name.
        val intent = Intent().setClassName(context, "com.galleza.soulmatch.UserInfoActivity")
        intent.putExtra("user_id", uid.toInt())
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        callback.postValue(true)
    }
}
