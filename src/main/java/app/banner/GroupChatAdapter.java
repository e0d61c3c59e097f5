/*
 * Shows group chat messages held in an AsyncListDiffer that uses GroupChatDiffCallback. Each view
 * type encodes both the message type and whether the current user sent it, and onCreateViewHolder
 * resolves it through the config map in GroupChatViewHolder.Companion. Binding rows near the top
 * of a long list calls the optional loadMoreAction. Rows are filled in onViewAttachedToWindow,
 * which clears each message's change flag and passes the shared viewFactories map to the holder.
 */
package app.banner;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.bean.GroupChatBean;
import com.galleza.soulmatch.view_holder.GroupChatViewHolder;

import app.log.Logger2;

import java.util.List;

import kotlin.collections.CollectionsKt;

import androidx.recyclerview.widget.AsyncListDiffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GroupChatAdapter extends RecyclerView.Adapter<GroupChatViewHolder> {

    public final SparseArray<Function1<GroupChatBean, Unit>> viewFactories;
    public final AsyncListDiffer<GroupChatBean> differ;
    public final Function0<Unit> loadMoreAction;

    public GroupChatAdapter(Function0<Unit> loadMoreAction) {
        this.loadMoreAction = loadMoreAction;
        this.viewFactories = new SparseArray<>();
        this.differ = new AsyncListDiffer<>(this, new GroupChatDiffCallback());
    }

    /**
     * Default-argument constructor: when bit 0 of mask is set, the adapter is built with no
     * load-more callback.
     */
    public GroupChatAdapter(Function0<Unit> loadMoreAction, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : loadMoreAction);
    }

    public final SparseArray<Function1<GroupChatBean, Unit>> getViewFactories() {
        return viewFactories;
    }

    public final void submitList(List<GroupChatBean> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // AsyncListDiffer ignores a resubmitted list that is the very same instance, so a fresh
        // copy makes sure edits to the caller's list are diffed. The copy also isolates the differ
        // from later changes the caller makes.
        this.differ.submitList(CollectionsKt.toList(list));
    }

    @Override
    public void onBindViewHolder(GroupChatViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        // near the top of a long list, ask for older messages
        if (position < 5 && differ.getCurrentList().size() > 20) {
            if (this.loadMoreAction != null) {
                this.loadMoreAction.invoke();
            }
        }

        View itemView = holder.itemView;
        Intrinsics.checkExpressionValueIsNotNull(itemView, "holder.itemView");
        if (!itemView.isAttachedToWindow()) {
            return;
        }
        this.onViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return this.differ.getCurrentList().size();
    }

    @Override
    public int getItemViewType(int position) {
        GroupChatBean chatBean = differ.getCurrentList().get(position);
        boolean sender = chatBean.isSelfSent();
        // Messages the user sent keep their type and all others are negated: type 3 becomes 3 when
        // sent and -3 when received. Type 0 maps to 0 either way.
        return sender ? chatBean.getType() : chatBean.getType() * -1;
    }

    @Override
    public GroupChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Logger2.info(GlobalUtilKt.buildLogMessage("GroupChatAdapter.onCreateViewHolder():" + viewType));
        // A view type missing from the config, or a config that returns no holder, falls through
        // to the entry stored under Integer.MAX_VALUE.
        GroupChatViewHolder.ViewHolderConfig viewHolderConfig = GroupChatViewHolder.Companion.getConfig().get(viewType);
        if (viewHolderConfig != null) {
            GroupChatViewHolder groupChatViewHolder = viewHolderConfig.createViewHolder(parent);
            if (groupChatViewHolder != null) {
                return groupChatViewHolder;
            }
        }
        // unknown view types fall back to the default holder
        return GroupChatViewHolder.Companion.getConfig().get(Integer.MAX_VALUE).createViewHolder(parent);
    }

    @Override
    public void onViewAttachedToWindow(GroupChatViewHolder holder) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        if ((holder.getAdapterPosition() >= 0) && (holder.getAdapterPosition() < getItemCount())) {
            GroupChatBean bean = differ.getCurrentList().get(holder.getAdapterPosition());
            // GroupChatDiffCallback counts a message as changed while this flag is set, so
            // clearing it on bind means the same object is not rebound on the next diff unless it
            // is flagged again.
            bean.setChange(false);
            Intrinsics.checkExpressionValueIsNotNull(bean, "message");
            holder.bind(bean, viewFactories);
        }
    }

}
