package core.feature.app.timeline

import android.view.View
import app.cache.attachToView
import app.click.ClickGuard
import com.galleza.soulmatch.view.timelineVHPickClickBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/** The empty timeline row of one's own profile: after the fast-click guard, picks images for a new post. */
class TimelineVHPickClickListener(val itemView: View) : View.OnClickListener {
    override fun onClick(view: View) {
        if (ClickGuard.isFastClick(view)) return
        GlobalScope.launch(Dispatchers.Main) {
            timelineVHPickClickBody(view)
        }.attachToView(view)
    }
}
