/*
 * Drives view types and binding from a list of Item objects. Each row's view type is the item's
 * getType value, and binding passes the item's getData result to the holder's bindData. Positions
 * outside the list and null items fall back to type 0 and to no binding.
 */
package com.quavatro.cyvozo.base.ui.recycleview.adapter;

import android.content.Context;
import android.view.ViewGroup;

import ui.holder.BaseViewHolder;
import ui.holder.Item;

import java.util.List;

public class InkeBaseRecyclerAdapter extends BaseRecyclerAdapter<Item> {

    public InkeBaseRecyclerAdapter(Context ctx) {
        super(ctx);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        List<Item> list = getItems();
        // position > size - 1 rejects indexes at or beyond the end; with 3 items, position 3
        // yields type 0.
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return 0;
        }
        Item item = list.get(position);
        if (item == null) {
            return 0;
        }
        return item.getType();
    }

    @Override
    public int getItemCount() {
        return getItems() == null ? 0 : getItems().size();
    }

    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        List<Item> list = getItems();
        if (list == null || list.size() == 0 || position > list.size() - 1) {
            return;
        }
        Item item = list.get(position);
        if (item == null) {
            return;
        }
        // bindData receives the item's data, not the Item itself, along with its position.
        holder.bindData(item.getData(), position);
    }
}
