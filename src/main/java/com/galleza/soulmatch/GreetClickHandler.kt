/*
 * Handles a click with an index by refreshing the relations of the poster's uid, logging it, and
 * starting UpdateGreetWorkOnIO on the IO dispatcher. It also reports a tease-click event for the
 * post.
 */
package com.galleza.soulmatch

import android.view.View
import com.galleza.soulmatch.networkretrofit.apiReportEvent
import com.galleza.soulmatch.networkretrofit.teaseClickParam
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import app.log.Logger2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GreetClickHandler(val activity: TimelinePostActivity) : (View, Int) -> Unit {
	override fun invoke(view: View, which: Int) {
		UserModelRepositoryGlue.getInstance().refreshRelations(TimelinePostActivity.bridgeGetBean(activity).uid)
		Logger2.log(buildLogMessage("tease click:${TimelinePostActivity.bridgeGetBean(activity).uid}"))
		GlobalScope.launch(Dispatchers.IO) {
			UpdateGreetWorkOnIO(this, activity).run()
		}
		// Only index 0 sends the post-id event; the refresh, log and background work run for every
		// index.
		if (which == 0) {
			apiReportEvent(teaseClickParam(TimelinePostActivity.bridgeGetBean(activity).postId))
		}
	}


}
