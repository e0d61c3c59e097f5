package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.app.Application
import android.content.Intent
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
        val intent = Intent(context, RiskControlActivity::class.java)
        intent.putExtra("user_id", uri.getQueryParameter("user_id") ?: "")
        intent.putExtra("riskType", uri.getQueryParameter("riskType") ?: "")
        intent.putExtra("riskId", uri.getQueryParameter("riskId") ?: "")
        intent.putExtra("risk_msg", uri.getQueryParameter("msg") ?: "")
        if (context is Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        callback.postValue(true)
    }
}
