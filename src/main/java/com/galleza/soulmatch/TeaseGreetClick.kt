/*
 * Handles a tease action on a timeline post. It refreshes relations for the post's user, logs the
 * tap, sends a chat-click track on the IO dispatcher and, for action 0, reports the event.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.networkretrofit.apiReportEvent
import com.galleza.soulmatch.networkretrofit.teaseClickParam
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.track.PostChatClickTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.Logger

class TeaseGreetClick(
    private val holder: TimelineFragment.TimelineAdapter.FallsHolder,
    private val fragment: TimelineFragment
) : (View, Int) -> Unit {

    override fun invoke(view: View, action: Int) {
        UserModelRepositoryGlue.getInstance().refreshRelations(holder.uid)

        Logger.info(buildLogMessage("tease click:${holder.uid}"))

        GlobalScope.launch(Dispatchers.IO) {
            // null when tracking failed
            val result = try {
                // Tab 0 is tracked as the recommend feed with tap 1, and any other tab as the
                // follow feed with tap 4.
                PostChatClickTrack(if (fragment.tabIndex == 0) "dynaRecommend" else "dynaFollow").apply {
                    bind(holder.bean)
                    setTap(if (fragment.tabIndex == 0) 1 else 4)
                    send()
                }
                Unit
            } catch (ignore: Exception) {
                null
            }

            GlobalScope.launch(Dispatchers.Main) {
                result
            }
        }

        // Runs without waiting for the tracking coroutine to finish.
        if (action == 0) {
            apiReportEvent(teaseClickParam(holder.bean.post.postId))
        }
    }

}
