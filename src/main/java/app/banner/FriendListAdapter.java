/*
 * Shows a friend list in a RecyclerView, where each row uses one of two layouts chosen by the
 * entity's type. Submitted lists go through an AsyncListDiffer driven by FriendDiffCallback, and
 * the differ's current list is the only source for item count, view type and binding. The view
 * type is the layout resource id itself, so onCreateViewHolder inflates it directly and picks the
 * matching holder class. Rows are filled in onViewAttachedToWindow, and onBindViewHolder forwards
 * there only when the view is already attached, so a holder is bound either while on screen or
 * when it next attaches.
 */
package app.banner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.adapter.FansViewHolder;
import com.galleza.soulmatch.adapter.FriendListViewHolder;
import com.galleza.soulmatch.custom.FriendListType;
import com.galleza.soulmatch.repository.entity.UserFriendEntity;

import java.util.List;

import androidx.recyclerview.widget.AsyncListDiffer;

import kotlin.jvm.internal.Intrinsics;

public final class FriendListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FriendDiffCallback diffCallback = new FriendDiffCallback();
    /**
     * The differ computes changes off the main thread and notifies this adapter; its current list
     * changes only after a diff completes.
     */
    public final AsyncListDiffer<UserFriendEntity> differ = new AsyncListDiffer<>(this, diffCallback);

    public FriendListAdapter(int type) {
    }

    public final void submitList(List<UserFriendEntity> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        differ.submitList(list);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        // FOLLOWER entries get the fans layout and every other type gets the plain friend layout;
        // getType holds an enum ordinal, which is why it is compared against FOLLOWER.ordinal().
        return differ.getCurrentList().get(position).getType() == FriendListType.FOLLOWER.ordinal() ? R.layout.item_fans_friend_list : R.layout.item_friend_list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        // A detached view is skipped here because onViewAttachedToWindow binds it once it
        // attaches.
        if (!itemView.isAttachedToWindow()) {
            return;
        }
        this.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // The adapter position is -1 while a holder has no position, and the current list may have
        // shrunk, so the range check keeps the lookup inside the list.
        if ((holder.getAdapterPosition() >= 0) && (holder.getAdapterPosition() < getItemCount())) {
            UserFriendEntity bean = differ.getCurrentList().get(holder.getAdapterPosition());
            // The view type is recomputed from the same list entry, so each cast matches the
            // holder class that onCreateViewHolder built for that layout.
            switch (getItemViewType(holder.getAdapterPosition())) {
                case R.layout.item_friend_list: {
                    FriendListViewHolder friendListHolder = (FriendListViewHolder) holder;
                    Intrinsics.checkExpressionValueIsNotNull(bean, "bean");
                    friendListHolder.bind(bean);
                    break;
                }
                case R.layout.item_fans_friend_list: {
                    FansViewHolder fansHolder = (FansViewHolder) holder;
                    Intrinsics.checkExpressionValueIsNotNull(bean, "bean");
                    fansHolder.bind(bean);
                    break;
                }
                default: break;

            }

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // Any view type other than the fans layout gets a FriendListViewHolder.
        switch (viewType) {
            case R.layout.item_fans_friend_list: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                viewHolder = new FansViewHolder(view);
                break;
            }
            default: {
                Intrinsics.checkExpressionValueIsNotNull(view, "view");
                viewHolder = new FriendListViewHolder(view);
                break;
            }
        }
        return viewHolder;
    }

}
