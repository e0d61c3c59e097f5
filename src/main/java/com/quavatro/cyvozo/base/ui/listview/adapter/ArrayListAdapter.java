/*
 * Backs a ListView-style BaseAdapter with a replaceable List. setItems swaps the list and asks
 * attached views to redraw, while getCount and getItem read the list with null and range checks.
 * getView builds a row only once through createViewHolder, keeps the holder in the row's tag, and
 * rebinds it to the current item on every call. Row layouts come from BaseViewHolder subclasses,
 * which inflate their layout at construction and expose it through getView.
 */
package com.quavatro.cyvozo.base.ui.listview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Adapter for a list of items.
 */
@SuppressWarnings("unused")
public abstract class ArrayListAdapter<T> extends BaseAdapter {

    public List<T>        items;
    public Context        context;
    public LayoutInflater inflater;

    public ArrayListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * public adapter api
     **/

    public void setItems(List<T> items) {
        // The list is kept by reference, not copied, so changes made directly to it show only
        // after another notifyDataSetChanged.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so an item's id changes whenever items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String message = "getView:position:" + position;
        ItemViewHolder<T> holder;

        // A null convertView means no recycled row is available, so a holder is made and stored as
        // the tag; a recycled row already carries the holder set here earlier.
        if (convertView == null) {
            holder = createViewHolder(position, inflater);
            convertView = holder.getView();
            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else {
            holder = (ItemViewHolder<T>) convertView.getTag();
        }

        if (convertView != null) {
            // Binding runs on every call, for new and recycled rows alike, so a holder must fully
            // reset its views for the given item; getItem passes null for an out-of-range
            // position.
            holder.bind(getItem(position), position);
        }

        return convertView;
    }

    /**
     * Subclasses override this to supply the holder; position is that of the row that first needs
     * a new view, not of every row the holder will later show.
     */
    public ItemViewHolder<T> createViewHolder(int position, LayoutInflater inflater) {
        return null;
    }

    /** cell view holder **/

    public interface ItemViewHolder<T> {
        View getView();

        void bind(T model, int position);
    }

    public static abstract class BaseViewHolder<T> implements ItemViewHolder<T> {

        public View itemView;

        public BaseViewHolder(LayoutInflater inflater) {
            // getLayoutId is called from this constructor, before a subclass's own fields are set,
            // so it must return a constant rather than read instance state.
            this.itemView = inflater.inflate(getLayoutId(), null);

        }

        @SuppressWarnings("unused")
        public View findViewById(int id) {
            if (itemView == null) return null;
            return itemView.findViewById(id);
        }

        @Override
        public View getView() {
            return itemView;
        }

        public abstract int getLayoutId();
    }
}
