/*
 * Handles the video-chat click on a UserInfoFragment. Below the intimacy threshold it only shows a
 * tip. Otherwise it loads the user's financial info through reqSupervisorScope, and if the bean
 * has items it starts the video link and reports it through DiscoveryBehaviorWrapper.goVideoLink
 * on the IO dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import pelvoRio.goVideoLink
import app.http.api.UserRelationApi
import app.click.ClickGuard
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.util.reqSupervisorScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class VideoChatClickListener(private val fragment: UserInfoFragment) : View.OnClickListener {

    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        val job = GlobalScope.launch(Dispatchers.Main) {
            // The comparison is strict, so a value equal to the threshold is enough: 10 with a
            // threshold of 10 goes on to the financial check.
            if (fragment.intimacyValue < fragment.intimacyThreshold) {
                fragment.showIntimacyTip()
            } else {
                // The request lambda calls the UserRelationApi extension, so it runs with that API
                // as its receiver.
                fragment.reqSupervisorScope(
                    UserRelationApi::class.java,
                    { loadUserDiamondFinancialInfo(fragment) },
                    success = {
                        val it = this
                        val bean = it.data ?: return@reqSupervisorScope
                        if (bean.items.isEmpty()) {
                            // Null data or an empty items list ends here silently, with no video
                            // link and no report.
                            return@reqSupervisorScope
                        } else {
                            fragment.startVideoLink()
                            // startVideoLink has already run, so a missing param only skips the
                            // report.
                            val param = fragment.viewModel.param ?: return@reqSupervisorScope
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    DiscoveryBehaviorWrapper.goVideoLink(param.sceneId, param.itemId, param.position, param.token, param.expr)
                                } catch (e: Exception) {
                                    // reporting failures are ignored
                                }
                                // switch back to the main thread once reporting is done
                                GlobalScope.launch(Dispatchers.Main) { }
                            }
                        }
                    }
                )
            }
        }
        job.attachToView(view)
    }
}
