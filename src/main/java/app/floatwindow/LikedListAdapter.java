/*
 * Recycler adapter for CardLikeBean items, built on HeaderFooterAdapter's data hooks. getDataCount
 * and bindItem index the items list directly, and createItem inflates one row layout. The stored
 * click and long-click callbacks are handed to each holder when it binds. replaceItems and
 * addItems are the two update paths, and each sends its matching change notification.
 */
package app.floatwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.LikedListViewHolder;
import com.galleza.soulmatch.bean.CardLikeBean;

import app.recycler.HeaderFooterAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class LikedListAdapter extends HeaderFooterAdapter<LikedListViewHolder> {
    public final ArrayList<CardLikeBean> items = new ArrayList();
    public Function1<? super Integer, Unit> onItemClickListener;
    public Function2<? super Integer, ? super Integer, Unit> onItemLongClickListener;

    @Override
    public int getDataItemViewType(int position) {
        // Every data row reports the same view type, so createItem always builds the same holder.
        return 1;
    }

    @Override
    public void bindItem(LikedListViewHolder holder, int position) {
        CardLikeBean item = items.get(position);
        // The listeners are passed as they are at bind time, and either one may still be null.
        holder.bindData(item, onItemClickListener, onItemLongClickListener);

    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        onItemClickListener = listener;
    }

    /**
     * Clears before copying, so the list ends up holding exactly friendList's elements, then
     * issues a full refresh.
     */
    public final void replaceItems(List<CardLikeBean> friendList) {
        items.clear();
        items.addAll(friendList);
        notifyDataSetChanged();
    }

    public final void addItems(List<CardLikeBean> addList) {
        // positionStart is captured before adding. For example, with 10 items and 5 added, it
        // reports a 5-item insertion at data index 10.
        int positionStart = items.size();
        items.addAll(addList);
        notifyItemRangeInserted(positionStart, items.size() - positionStart);
    }

    @Override
    public LikedListViewHolder createItem(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_like_list, parent, false);
        return new LikedListViewHolder(view);
    }

    @Override
    public int getDataCount() {
        return items.size();
    }

    public final void setOnItemLongClickListener(Function2<? super Integer, ? super Integer, Unit> listener) {
        onItemLongClickListener = listener;
    }

}
