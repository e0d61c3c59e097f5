/*
 * Gives RecyclerView adapters a shared list and holder setup. items holds the data and
 * getItemCount reads it. onCreateViewHolder builds either a loading-more footer or a subclass's
 * holder, then attaches the item click listener. addItem and insertItem change the list and send
 * the matching insert notification, while setItems sends none.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatro.cyvozo.base.ui.R;

import ui.holder.BaseViewHolder;
import ui.holder.SubtitleViewHolder;
import ui.holder.ViewHolderClickListener;
import ui.type.ViewTypeMarker;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<FT> extends RecyclerView.Adapter<BaseViewHolder<FT>> {
    /**
     * Starts as an empty list so addItem works before setItems; setItems may replace it with null,
     * which getItemCount treats as zero.
     */
    public List<FT> items = new ArrayList<FT>();
    public LayoutInflater inflater;
    public ViewHolderClickListener itemClickListener;

    public List<FT> getItems() {
        return items;
    }

    public void setItems(List<FT> items) {
        // No change is notified here; after replacing the list, the caller must call
        // notifyDataSetChanged or a finer notify.
        this.items = items;
    }

    public BaseRecyclerAdapter(Context ctx) {
        super();
        this.inflater = LayoutInflater.from(ctx);
    }

    abstract public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        // Integer.MAX_VALUE is a reserved view type for the loading-more footer, so subclasses
        // must not use it for their own rows.
        if (viewType == Integer.MAX_VALUE) {
            View loadingMore = inflater.inflate(R.layout.common_loading_more, parent, false);
            holder = new SubtitleViewHolder(loadingMore);
        } else {
            holder = onCreateItemViewHolder(parent, viewType);
        }

        // The listener is attached only at creation, so holders made before setOnItemClick get no
        // listener; only holders created afterwards receive it.
        if (itemClickListener != null) {
            holder.setClickListener(itemClickListener);
        }

        return holder;
    }

    public void setOnItemClick(ViewHolderClickListener l) {
        itemClickListener = l;
    }

    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setOnListSizeChangedListener(ViewTypeMarker listener) {

    }


    /**
     * 向列表末尾添加新的数据项
     */
    public void addItem(FT item) {
        int startIndex = items.size();
        items.add(item);
        // startIndex is the old size, which is the new item's position: with 5 items, the item
        // goes in and is announced at 5.
        notifyItemRangeInserted(startIndex, 1);
    }

    public void insertItem(FT item,int index) {
        // index must be between 0 and the current size; otherwise List.add throws
        // IndexOutOfBoundsException before any notification is sent.
        items.add(index,item);
        notifyItemInserted(index);
    }

}
