/*
 * Opens the link's url parameter in the web screen and adds the link's from value to that url when
 * the url carries none.
 */
package app.route

import android.content.Context
import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam

/**
 * pname=web&url=X&from=Y opens page X in the app's web screen.
 */
class WebRoute : BaseRoute() {

    override fun getPageName(): String {
        return "web"
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun handle(context: Context, uri: Uri, data: Any?, callback: MutableLiveData<Boolean?>) {
        val url = uri.getQueryParameter("url") ?: ""
        // A missing or blank url posts false and opens nothing.
        if (url.isBlank()) {
            callback.postValue(false)
            return
        }
        val from = uri.getQueryParameter("from") ?: ""
        val webKitParam = WebKitParam(url, true)
        // For example, with from=push, page?x=1 becomes page?x=1&from=push and page becomes
        // page?from=push. A url that already contains from= is left as it is.
        if (!webKitParam.url.contains("from=") && from.isNotBlank()) {
            webKitParam.url += (if (webKitParam.url.contains("?")) "&" else "?") + "from=$from"
        }
        InKeWebActivity.openLink(context, webKitParam)
        callback.postValue(true)
    }
}
