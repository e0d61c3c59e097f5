/*
 * Handles pname=homepage by launching the home screen without a tab, unlike HomeTabRoute, which
 * passes one. Link parameters and data are ignored.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.HomeActivity

/**
 * pname=homepage opens the home screen.
 */
class HomepageRoute : BaseRoute() {

    override fun getPageName(): String {
        return "homepage"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        HomeActivity.Launcher(context).start()
        callback.postValue(true)
    }
}
