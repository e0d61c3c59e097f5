package com.galleza.soulmatch

import com.galleza.soulmatch.http.ApiV2MessageSendBean

/*
 * OnVoiceSubmitCallback
 * Called once a voice message has been sent.
 * Inputs / outputs:
 * - IMMessageListActivity params: activity: IMMessageListActivity.
 */
internal class OnVoiceSubmitCallback(
    private val activity: IMMessageListActivity
) : Function1<ApiV2MessageSendBean?, Unit> {
    override fun invoke(bean: ApiV2MessageSendBean?) {
        // Puts the panel back to the current input mode before the recording state is reset for
        // the next voice message.
        activity.dismissInputPanel()
        activity.resetVoiceRecord()
        activity.callInitNewUserPkg()
    }
}
