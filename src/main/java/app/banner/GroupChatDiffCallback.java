package app.banner;

import com.galleza.soulmatch.bean.GroupChatBean;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * areContentsTheSame looks only at the new item: an item whose change flag is set counts as changed. areItemsTheSame matches
 * items by message id.
 */
public final class GroupChatDiffCallback extends DiffUtil.ItemCallback<GroupChatBean> {

    @Override
    public boolean areContentsTheSame(GroupChatBean oldItem, GroupChatBean newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return !newItem.isChange();
    }

    @Override
    public boolean areItemsTheSame(GroupChatBean oldItem, GroupChatBean newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.getMsgId() == newItem.getMsgId();
    }

}
