/*
 * RecyclerView adapter over a mutable list of timeline notifications. The layout resource id
 * doubles as the view type, so onCreateViewHolder inflates it directly and picks the holder class
 * by the same id. Callers change items through getItems, and the adapter itself never notifies
 * RecyclerView of those changes.
 */
package app.floatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.TimelineNotifyBean;

import java.util.ArrayList;

public final class TimelineNotifyAdapter extends RecyclerView.Adapter<TimelineViewHolder> {
    public final ArrayList<TimelineNotifyBean> getItems() {
        return this.items;
    }

    public final ArrayList<TimelineNotifyBean> items = new ArrayList<>();

    public void onBindViewHolder(TimelineViewHolder holder, int position) {
        // Binding is left to each holder subclass, so each row type fills its own view.
        holder.bind(this.items.get(position));
    }

    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        TimelineNotifyBean timelineNotifyBean = this.items.get(position);

        // Like wins when both flags are set. For example, isLike false with isComment true gives
        // the comment layout, and an item with neither gets the footer.
        return timelineNotifyBean.isLike() ? R.layout.item_timeline_notify_like :
                timelineNotifyBean.isComment() ? R.layout.item_timeline_notify_comment :
                        R.layout.item_timeline_notify_footer;
    }

    public TimelineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        TimelineViewHolder timelineViewHolder;
        switch (viewType) {
            case R.layout.item_timeline_notify_like:
                timelineViewHolder = new TimelineNotifyItemHolder(view);
                break;
            case R.layout.item_timeline_notify_comment:
                timelineViewHolder = new CommentNotifyHolder(view);
                break;
            // Any view type other than the like and comment layouts gets the footer holder.
            default:
                timelineViewHolder = new TimelineFooterViewHolder(view);
                break;
        }
        return timelineViewHolder;
    }
}
