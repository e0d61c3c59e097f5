/*
 * Handles pname=onlinelist by starting the online-users screen from any Context.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.app.Activity
import android.content.Intent
import com.galleza.soulmatch.UserOnlineTipActivity

/**
 * pname=onlinelist opens the list of users who just came online.
 */
class OnlineListRoute : BaseRoute() {

    override fun getPageName(): String {
        return "onlinelist"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val intent = Intent(context, UserOnlineTipActivity::class.java)
        // A context that is not an Activity has no task to start into, so NEW_TASK is needed or
        // startActivity throws. CLEAR_TOP drops any activities above an existing instance of the
        // screen.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
        callback.postValue(true)
    }
}
