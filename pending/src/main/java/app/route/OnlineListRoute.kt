package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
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
        UserOnlineTipActivity.launch(context)
        callback.postValue(true)
    }
}
