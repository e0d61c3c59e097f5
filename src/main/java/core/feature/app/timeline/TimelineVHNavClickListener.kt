package core.feature.app.timeline

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.view.timelineVHNavClickBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The profile's timeline row title: after the fast-click guard, opens the user's timeline page. */
class TimelineVHNavClickListener : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            timelineVHNavClickBody(view)
        }.attachToView(view)
    }
}
