package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftSendBean

/**
 * A stateless no-op, so one shared object serves every gift send.
 */
object GiftSendCallback : (GiftSendBean) -> Unit {
    override fun invoke(bean: GiftSendBean) {
        // Nothing to do after a gift is sent.
    }
}
