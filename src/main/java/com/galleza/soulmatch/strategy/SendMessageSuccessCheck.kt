package com.galleza.soulmatch.strategy

import com.galleza.soulmatch.http.ApiV2MessageSendBean

/**
 * Keep this in step with the failure test in SendMessageBlock.
 */
internal val SendMessageSuccessCheck = { it: ApiV2MessageSendBean ->
    // error code 5005 is treated as a successful send as well
    it.errorCode == 0 || it.errorCode == 5005
}
