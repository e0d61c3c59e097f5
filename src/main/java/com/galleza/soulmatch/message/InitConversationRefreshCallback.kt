/*
 * Ends the pull-to-refresh animation with a 0 ms delay, whatever StrategyStatus is reported.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout

class InitConversationRefreshCallback(private val refreshLayout: RefreshLayout) :
    (StrategyStatus) -> Unit {
    override fun invoke(strategyStatus: StrategyStatus) {
        refreshLayout.finishRefresh(0)
    }
}
