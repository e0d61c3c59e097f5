/*
 * Opens the family daily list web page in InKeWebActivity on a tap, after the same fast-click
 * check the other chat listeners use.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import com.quavatro.cyvozo.common.widget.webkit.InKeWebActivity
import com.quavatro.cyvozo.mechanism.network.H5Url
import com.quavatro.cyvozo.mechanism.servicecenter.webservice.WebKitParam
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class FamilyGroupChatWebClickListener(
    private val activity: FamilyGroupChatActivity,
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            InKeWebActivity.openLink(
                activity,
                WebKitParam(H5Url.FAMILY_DAILY_LIST.url+ activity.viewModel.familyId, true)
            )
        }.attachToView(view)
    }
}
