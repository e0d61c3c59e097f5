/*
 * Holder for the footer row of the timeline notification list; bind leaves the view as inflated.
 */
package app.floatwindow;

import android.view.View;

import com.galleza.soulmatch.bean.TimelineNotifyBean;

public final class TimelineFooterViewHolder extends TimelineViewHolder {

    public TimelineFooterViewHolder( View view) {
        super(view);
    }

    @Override
    public void bind(TimelineNotifyBean timelineNotifyBean) {
    }
}
