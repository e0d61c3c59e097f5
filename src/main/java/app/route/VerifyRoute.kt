/*
 * Handles pname=verify by giving the verification screen's Builder the context and calling its
 * build. Link parameters are not read.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.user.verify.UserVerifyActivity

/**
 * pname=verify opens the real-person verification, unless the user is verified already.
 */
class VerifyRoute : BaseRoute() {

    override fun getPageName(): String {
        return "verify"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        // true is posted once build returns, whatever build chose to do.
        UserVerifyActivity.Builder(context).build()
        callback.postValue(true)
    }
}
