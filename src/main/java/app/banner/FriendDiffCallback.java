package app.banner;

import com.galleza.soulmatch.repository.entity.UserFriendEntity;

import androidx.recyclerview.widget.DiffUtil;

import kotlin.jvm.internal.Intrinsics;

/**
 * areContentsTheSame treats two entries as equal only when the whole entities are equal. areItemsTheSame matches entries by
 * target id alone.
 */
public final class FriendDiffCallback extends DiffUtil.ItemCallback<UserFriendEntity> {

    @Override
    public boolean areContentsTheSame(UserFriendEntity oldItem, UserFriendEntity newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return Intrinsics.areEqual(oldItem, newItem);
    }

    @Override
    public boolean areItemsTheSame(UserFriendEntity oldItem, UserFriendEntity newItem) {
        Intrinsics.checkParameterIsNotNull(oldItem, "oldItem");
        Intrinsics.checkParameterIsNotNull(newItem, "newItem");
        return oldItem.getTargetId() == newItem.getTargetId();
    }

}
