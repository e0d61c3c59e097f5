package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.riskcontrol.RiskControlActivity

/**
 * pname=verification&user_id=X&riskType=Y&riskId=Z&msg=M opens the risk-control check the server
 * asked for (the link of a RiskVerifyModel).
 */
class VerificationRoute : BaseRoute() {

    override fun getPageName(): String {
        return "verification"
    }

    /**
     * The check blocks a login, so it opens without the Login and info_complete checks.
     */
    override fun isEnabled(): Boolean {
        return false
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        RiskControlActivity.RiskControlLauncher(
            context,
            uri.getQueryParameter("user_id") ?: "",
            uri.getQueryParameter("riskType") ?: "",
            uri.getQueryParameter("riskId") ?: "",
            uri.getQueryParameter("msg") ?: ""
        ).launch()
        callback.postValue(true)
    }
}
