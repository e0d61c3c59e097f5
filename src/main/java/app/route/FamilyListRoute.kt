/*
 * Handles pname=familylist by starting the family entry screen. Link parameters and data are
 * ignored, and because the route is enabled, the router runs the default Login and info_complete
 * checks first.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.family.FamilyEntryActivity

/**
 * pname=familylist opens the family list.
 */
class FamilyListRoute : BaseRoute() {

    override fun getPageName(): String {
        return "familylist"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        FamilyEntryActivity.Builder(context).start()
        callback.postValue(true)
    }
}
