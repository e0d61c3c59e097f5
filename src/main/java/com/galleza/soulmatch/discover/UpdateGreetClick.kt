/*
 * Handles a greet click: it refreshes the user's relations, captures the holder's id, position,
 * token and expr, then runs updateGreetWorkOnIo on IO.
 */
package com.galleza.soulmatch.discover

import android.view.View
import com.galleza.soulmatch.model.UserRecommendBean
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 点击立即打招呼执行逻辑
 */
internal class UpdateGreetClick(private val holder: DiscoverListFragment.DiscoverItemHolder, private val user: UserRecommendBean) : Function2<View, Int, Unit> {


    override fun invoke(view: View, position: Int) {
        UserModelRepositoryGlue.getInstance().refreshRelations(user.id)
        // These are read before launching because the holder may be rebound to another user before
        // the IO work runs.
        val helloUserId = holder.userId.toString()
        val helloPosition = holder.adapterPosition
        val helloToken = holder.token
        val helloExpr = holder.expr
        // GlobalScope lets the work continue after the fragment is destroyed.
        GlobalScope.launch(Dispatchers.IO) {
            updateGreetWorkOnIo(GlobalScope, helloUserId, helloPosition, helloToken, helloExpr, user, position)
        }
    }

}
