package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import android.content.Intent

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
        // The recorder comes with its part: it is started by its class name.
        val intent = Intent().setClassName(context, "com.galleza.soulmatch.voice.VoiceCardCreateActivity")
        intent.putExtra("can_cancel", true)
        context.startActivity(intent)
        callback.postValue(true)
    }
}
