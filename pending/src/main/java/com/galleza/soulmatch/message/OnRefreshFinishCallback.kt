package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import i.r.a.b.a.j_2

class OnRefreshFinishCallback(private val layout: j_2)  : (StrategyStatus) -> Unit {
    /**
     * The status is never read; it behaves the same as InitConversationRefreshCallback.
     */
    override fun invoke(it: StrategyStatus) {
        layout.a(0)
    }
}
