/*
 * Handles a click on a nearby greet button. It refreshes relation data for the clicked user. On a
 * background coroutine it then sends a chat-click track and, when state is 0, a sayHello report
 * built from the holder's user id, adapter position, token and expr.
 */
package com.galleza.soulmatch.discover

import android.view.View
import app.tabs.DiscoverTrackerKt.sendDiscoverTrack
import com.galleza.soulmatch.discovery.DiscoveryBehaviorWrapper
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import pelvoRio.PelvoRioKt.sayHello
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class NearByUpdateGreetClick(
    private val holder: DiscoverNearByFragment.DiscoverItemHolder,
    private val user: UserRecommendBean,
) : Lambda<Unit>(2), (View, Int) -> Unit {

    override fun invoke(v: View, state: Int) {
        UserModelRepositoryGlue.getInstance().refreshRelations(user.id)
        // Holder fields are read on the calling thread before launching, so the reported values
        // belong to the clicked row even if the holder is rebound before the coroutine runs.
        val helloUserId = holder.userId.toString()
        val helloPosition = holder.adapterPosition
        val helloToken = holder.token
        val helloExpr = holder.expr
        // GlobalScope keeps reporting independent of the fragment's lifecycle; failures in either
        // report are swallowed.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                sendDiscoverTrack(
                    DiscoverItemChatClickTrack(
                        user.id.toString(),
                        1
                    )
                )
                // Any nonzero state sends only the chat-click track.
                if (state == 0) {
                    sayHello(
                        DiscoveryBehaviorWrapper,
                        "discNear",
                        helloUserId,
                        helloPosition,
                        helloToken,
                        helloExpr
                    )
                }
            } catch (e: Exception) {
                // reporting failures are ignored
            }
            // hand back to the main thread once reporting is done
            GlobalScope.launch(Dispatchers.Main) {
            }
        }
    }
}
