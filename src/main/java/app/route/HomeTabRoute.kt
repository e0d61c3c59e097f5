package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.HomeActivity

/**
 * pname=hometab&tab=X opens the home screen on tab X (hall, message, mine, discover or timeline).
 */
class HomeTabRoute : BaseRoute() {

    override fun getPageName(): String {
        return "hometab"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        HomeActivity.Launcher(context, uri.getQueryParameter("tab") ?: "").start()
        callback.postValue(true)
    }
}
