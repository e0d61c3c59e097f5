package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.content.Intent

/**
 * pname=charge&from=X opens the charge screen.
 */
class ChargeRoute : BaseRoute() {

    override fun getPageName(): String {
        return "charge"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        // The charge screen comes with its part: it is started by its class name.
        val intent = Intent().setClassName(context, "com.galleza.soulmatch.user.charge.UserChargeActivity")
        intent.putExtra("arg_from", uri.getQueryParameter("from") ?: "")
        context.startActivity(intent)
        callback.postValue(true)
    }
}
