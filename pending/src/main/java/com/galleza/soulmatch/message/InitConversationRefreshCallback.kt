package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import i.r.a.b.a.j_2

class InitConversationRefreshCallback(private val refreshLayout: j_2) :
    (StrategyStatus) -> Unit {
    /**
     * The status is never read; every outcome calls a(0) alike.
     */
    override fun invoke(strategyStatus: StrategyStatus) {
        refreshLayout.a(0)
    }
}
