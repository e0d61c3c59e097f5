/*
 * Runs one outgoing message through two stages. invokeSuspend runs beforeSend on the caller's
 * thread, records a local message carrying the resulting flag, and enqueues a SendMessageBlock
 * through ImCenter only when that flag is true.
 */
package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.ImCenter
import com.galleza.soulmatch.bean.IMMessageContent
import com.galleza.soulmatch.bean.MessageType
import com.galleza.soulmatch.http.ApiV2MessageSendBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue

internal class SendMessageTask(
        val strategy: MessageStrategy,
        val beforeSend: () -> Pair<Boolean, IMMessageContent>,
        val type: MessageType,
        val sendCallback: ((result: ApiV2MessageSendBean?) -> Unit)?
) {
    fun invokeSuspend() {
        val (sendFlag, content) = beforeSend()
        // A local message is created even when preparation failed, with sendFlag false.
        val localMessage = strategy.createLocalMessage(type, content, sendFlag)
        val gender = UserModelRepositoryGlue.getInstance().user?.gender
        // logic version 2 only for a known user with gender 0, otherwise 1
        val logicVersion = if (gender == 0) 2 else 1
        if (sendFlag) {
            ImCenter.enqueueTextMessage(SendMessageBlock(this, content, logicVersion, localMessage))
        }
    }
}
