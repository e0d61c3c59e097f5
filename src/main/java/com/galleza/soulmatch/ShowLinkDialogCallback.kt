/*
 * Handles a link type picked in a user-info dialog: 0 starts an audio link for the viewed user
 * through LinkAlertManager, 1 starts a video link through the fragment, and other values start
 * nothing. It then reports the same choice on an IO coroutine, passing the view model's param
 * fields to the discovery behavior wrapper.
 */
package com.galleza.soulmatch

import pelvoRio.goAudioLink
import pelvoRio.goVideoLink
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.link.LinkAlertManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class ShowLinkDialogCallback(
    private val fragment: UserInfoFragment
) : (Int) -> Unit {

    override fun invoke(type: Int) {
        when (type) {
            0 -> {
                LinkAlertManager.startLink(fragment.viewModel.userId, false)
            }
            1 -> {
                fragment.startVideoLink()
            }
            else -> {

            }
        }
        // The return comes after the switch, so a missing param skips only the report and the link
        // still starts.
        val params = fragment.viewModel.param ?: return
        // Report the chosen link type in the background; failures are ignored
        GlobalScope.launch(Dispatchers.IO) {

            try {
                // Types other than 0 and 1 send no report, just as the switch above starts no link
                // for them.
                when (type) {
                    0 -> {
                        DiscoveryBehaviorWrapper.goAudioLink(
                            sceneId = params.sceneId,
                            itemId = params.itemId,
                            index = params.position,
                            token = params.token,
                            expr = params.expr
                        )
                    }
                    1 -> {
                        DiscoveryBehaviorWrapper.goVideoLink(
                            sceneId = params.sceneId,
                            itemId = params.itemId,
                            index = params.position,
                            token = params.token,
                            expr = params.expr
                        )
                    }
                }
            } catch (e: Exception) {

            }


            GlobalScope.launch(Dispatchers.Main) {

            }

        }
    }

}
