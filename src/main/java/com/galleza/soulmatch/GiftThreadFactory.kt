/*
 * Creates threads all named "soulmatch-gift-thread" for the gift manager's dispatcher.
 */
package com.galleza.soulmatch

import java.util.concurrent.ThreadFactory

internal object GiftThreadFactory : ThreadFactory {
    override fun newThread(r: Runnable) = Thread(r, "soulmatch-gift-thread")
}
