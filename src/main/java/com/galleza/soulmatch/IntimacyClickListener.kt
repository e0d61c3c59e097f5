/*
 * Starts an audio link from a tap on a UserInfoFragment's view. After a repeated-tap check, it
 * compares the fragment's intimacy value with its threshold, shows a tip when below, and otherwise
 * requests diamond financial info through UserRelationApi. A non-empty item list starts the link
 * and, when the view model holds a param, reports the param's fields to DiscoveryBehaviorWrapper
 * on the IO dispatcher.
 */
package com.galleza.soulmatch

import android.view.View
import app.cache.attachToView
import app.http.api.UserRelationApi
import app.click.ClickGuard
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.http.ApiLinkFinancialBean
import com.galleza.soulmatch.link.LinkAlertManager
import com.galleza.soulmatch.util.reqSupervisorScope
import pelvoRio.goAudioLink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntimacyClickListener(private val fragment: UserInfoFragment) : View.OnClickListener{
    override fun onClick(view: View) {

        // Quick repeated taps on the same view return here, so no second request is launched.
        if (ClickGuard.isFastClick(view)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {

            // The check is strictly below, so a value of 10 with a threshold of 10 goes on to the
            // request.
            if (fragment.intimacyValue < fragment.intimacyThreshold) {

                fragment.showIntimacyTip()
                return@launch

            } else {


                fragment.reqSupervisorScope(UserRelationApi::class.java, {
                    loadUserDiamondFinancialInfo(fragment)
                }, {
                        val data = this

                    // A null data field skips the whole branch, just as an empty item list does
                    // below.
                    data.data?.let {financialData: ApiLinkFinancialBean ->

                        if (financialData.items.isEmpty()) {
                            // This returns from the result lambda only, so no link starts when
                            // there are no items.
                            return@reqSupervisorScope
                        }

                        LinkAlertManager.startLink(
                            fragment.viewModel.userId,
                            false
                        )

                        // Without a param the link still starts, but no behavior report is sent.
                        fragment.viewModel.param?.let { param ->
                            GlobalScope.launch(Dispatchers.IO) {
                                try {
                                    DiscoveryBehaviorWrapper.goAudioLink(
                                        sceneId = param.sceneId,
                                        itemId = param.itemId,
                                        index = param.position,
                                        token = param.token,
                                        expr = param.expr
                                    )
                                } catch (e: Exception) {
                                }
                                GlobalScope.launch(Dispatchers.Main) {
                                }
                            }
                        }
                    }

                })
            }
        }.attachToView(view)

    }
}
