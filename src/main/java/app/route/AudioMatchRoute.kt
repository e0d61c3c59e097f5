package app.route

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.link.MatchManager

/**
 * pname=audiomatch starts a random voice match.
 */
class AudioMatchRoute : BaseRoute() {

    override fun getPageName(): String {
        return "audiomatch"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        // The match needs a screen to show its dialogs on.
        if (context !is FragmentActivity) {
            callback.postValue(false)
            return
        }
        MatchManager.startMatch(context, 1)
        callback.postValue(true)
    }
}
