package app.banner;

import com.galleza.soulmatch.bean.GroupChatBean;

import e.v.a.DiffUtil;

import m.a0.c.Intrinsics;

/**
 * a looks only at the new item: an item whose change flag is set counts as changed. b matches
 * items by message id.
 */
public final class GroupChatDiffCallback extends DiffUtil.ItemCallback<GroupChatBean> {

    @Override
    public boolean a(GroupChatBean oldItem, GroupChatBean newItem) {
        Intrinsics.c(oldItem, "oldItem");
        Intrinsics.c(newItem, "newItem");
        return !newItem.isChange();
    }

    @Override
    public boolean b(GroupChatBean oldItem, GroupChatBean newItem) {
        Intrinsics.c(oldItem, "oldItem");
        Intrinsics.c(newItem, "newItem");
        return oldItem.getMsgId() == newItem.getMsgId();
    }

}
