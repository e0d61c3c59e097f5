/*
 * Sends one queued message over the network and returns the request's Job. It posts the content
 * with the task's type, the strategy's userId and the logic version through MessageApi. On success
 * it removes the pending local copy, reloads the first page and refreshes conversations. The
 * raw-result callback notifies both the task and strategy callbacks, then sends anything other
 * than error code 0 or 5005 to sendMessageFail.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.StrategyStatus
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageBean
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.http.ApiV2MessageSendParam
import com.galleza.soulmatch.util.toJson2
import com.cynorex.network.RetrofitManager
import kotlinx.coroutines.Job
import app.http.api.MessageApi
import app.network.CallbackWrapper
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import app.log.Logger2

internal class SendMessageBlock(private val task: SendMessageTask, private val content: IMMessageContent, private val logicVersion: Int, private val localMessage: MessageBean) : () -> Job {

    override fun invoke(): Job {
        Logger2.log(buildLogMessage("MessageStrategy sendMessage type: ${task.type} content: ${content.toJson2()}"))
        return RetrofitManager.request(MessageApi::class.java, action = {
            suspendApi<ApiV2MessageSendBean> { c -> it.sendMessage(ApiV2MessageSendParam(task.type.value, task.strategy.userId, content, logicVersion = logicVersion), c) }
        }, success = {
            if (task.strategy.localMessageList.remove(localMessage)) {
                // remove returns false if the local message is already gone, and then the update
                // is skipped.
                task.strategy.updateLocalMessages()
            }
            task.strategy.loadFirst()
            val callback: ((StrategyStatus) -> Unit)? = null
            ImCenter.refreshConversations(callback)
        }, reqBack = CallbackWrapper {
            // Both callbacks run before the status check, so they also receive null or failed
            // results.
            task.sendCallback?.invoke(it)
            task.strategy.sendCallback?.invoke(it)
            try {
                // Exceptions raised while building these log lines are swallowed, so the status
                // check below still runs.
                Logger2.log(buildLogMessage("cwMessageStrategy message send status===${it?.errorCode}"))
                Logger2.log(buildLogMessage("cwMessageStrategy message send result===$it"))
            } catch (e: Exception) {
            }
            // For example, errorCode 5005 logs success, while errorCode 1 or a null result passes
            // the content and local message to sendMessageFail.
            if (it == null || (it.errorCode != 0 && it.errorCode != 5005)) {
                task.strategy.sendMessageFail(it, content, localMessage)
            } else {
                Logger2.log(buildLogMessage("MessageStrategy message send success"))
            }
        }, filter = SendMessageSuccessCheck)
    }
}
