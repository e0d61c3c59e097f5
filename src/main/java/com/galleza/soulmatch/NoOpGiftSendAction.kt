/*
 * A function object for GiftSendBean callbacks that ignores its argument and returns nothing.
 */
package com.galleza.soulmatch

import com.galleza.soulmatch.http.GiftSendBean

internal object NoOpGiftSendAction : (GiftSendBean) -> Unit {

    // Intentionally does nothing.
    override fun invoke(p1: GiftSendBean) {
    }

}
