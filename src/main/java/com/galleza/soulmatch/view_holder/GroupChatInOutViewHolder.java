/*
 * Abstract base for group chat holders whose bind only checks its arguments; subclasses supply the
 * real binding.
 */
package com.galleza.soulmatch.view_holder;

import android.util.SparseArray;
import android.view.View;

import com.galleza.soulmatch.bean.GroupChatBean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class GroupChatInOutViewHolder extends GroupChatViewHolder{

    public GroupChatInOutViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView,"itemView");
    }

    /**
     * Throws if message or actions is null, and binds nothing here.
     */
    @Override
    public void bind(GroupChatBean message, SparseArray<Function1<GroupChatBean,
            Unit>> actions) {
        Intrinsics.checkParameterIsNotNull(message,"message");
        Intrinsics.checkParameterIsNotNull(actions,"actions");
    }
}
