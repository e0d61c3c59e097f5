package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.app.Activity
import android.content.Intent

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
        // The family screen comes with its part: it is started by its class name.
        val intent = Intent().setClassName(context, "com.galleza.soulmatch.family.FamilyEntryActivity")
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        context.startActivity(intent)
        callback.postValue(true)
    }
}
