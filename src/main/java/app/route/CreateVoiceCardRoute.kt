/*
 * Handles pname=createvoicecard by starting the voice card recorder through its Builder. The
 * link's parameters and data are not read.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.galleza.soulmatch.voice.VoiceCardCreateActivity

/**
 * pname=createvoicecard opens the voice card recorder.
 */
class CreateVoiceCardRoute : BaseRoute() {

    override fun getPageName(): String {
        return "createvoicecard"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        // Success is posted as soon as start returns, not when the screen appears.
        VoiceCardCreateActivity.Builder(context, true).start()
        callback.postValue(true)
    }
}
