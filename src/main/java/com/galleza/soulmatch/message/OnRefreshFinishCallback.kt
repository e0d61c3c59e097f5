/*
 * Finishes the refresh layout's animation with a 0 ms delay; the StrategyStatus argument is not
 * read.
 */
package com.galleza.soulmatch.message

import com.galleza.soulmatch.StrategyStatus
import com.scwang.smartrefresh.layout.api.RefreshLayout

class OnRefreshFinishCallback(private val layout: RefreshLayout)  : (StrategyStatus) -> Unit {
    override fun invoke(it: StrategyStatus) {
        layout.finishRefresh(0)
    }
}
