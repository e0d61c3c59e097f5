package app.floatwindow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.soulmatch.bean.TimelineNotifyBean;

/**
 * Common base that lets the adapter bind any row type with one call; each subclass fills its view
 * from a TimelineNotifyBean.
 */
public abstract class TimelineViewHolder extends RecyclerView.ViewHolder {
    public abstract void bind( TimelineNotifyBean timelineNotifyBean);

    public TimelineViewHolder( View view) {
        super(view);
    }
}
