/*
 * Opens the charge screen for pname=charge and passes the link's from parameter as the arg_from
 * extra.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.content.Intent
import com.galleza.soulmatch.user.charge.UserChargeActivity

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
        val intent = Intent(context, UserChargeActivity::class.java)
        // A missing from becomes an empty string, so the extra is always set. true is posted once
        // startActivity returns.
        intent.putExtra("arg_from", uri.getQueryParameter("from") ?: "")
        context.startActivity(intent)
        callback.postValue(true)
    }
}
