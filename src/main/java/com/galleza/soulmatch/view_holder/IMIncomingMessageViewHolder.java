/*
 * Base for incoming message rows. bindMessage runs the parent binding, then picks the bubble
 * background from the message status, fills the avatar and VIP state from the sender's stored user
 * record, and hides the financial line. Subclasses add their own content and may override bindVip,
 * and detaching a row unbinds its message.
 */
package com.galleza.soulmatch.view_holder;

import android.annotation.SuppressLint;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.bean.MessageStatus;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public abstract class IMIncomingMessageViewHolder extends IMMessageViewHolder {
    public IMIncomingMessageViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    @Override
    @SuppressLint({"SetTextI18n"})
    public IMMessageViewHolder bindMessage(MessageBean message, SparseArray<Function1<MessageBean, Unit>>
            actions) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        Intrinsics.checkParameterIsNotNull(actions, "actions");
        super.bindMessage
                (message, actions);
        // The stored status is an int compared with the ordinal of LOCAL_FAIL, so reordering the
        // MessageStatus constants changes which messages get the failure background.
        if (message.getMessageStatus() == MessageStatus.LOCAL_FAIL.ordinal()) {
            this.getContent().setBackgroundResource(R.drawable.message_item_incoming_delete);
        } else {
            this.getContent().setBackgroundResource(R.drawable.message_item_incoming);
        }

        // When no user entity is returned, the avatar is cleared and the VIP state is turned off.
        UserModelEntity entity = UserModelRepositoryGlue.getInstance(message.getSenderUserId()).getUser();
        if (entity != null) {
            KotlinExtendKt.loadAvatar(this.getAvatar(), entity.getPortrait(), entity
                    .getGender(), true, KotlinExtendKt.dpToPx(3.0F));
            this.bindVip(entity.isVip());

        } else {
            ((ImageView) this.getAvatar()).setImageDrawable(null);
            this.bindVip(false);
        }
        getFinancial().setVisibility(View.GONE);
        return this;
    }

    /**
     * Empty hook; subclasses that show a VIP marker override it.
     */
    public void bindVip(boolean vip) {
    }

    /**
     * Looks the view up on every call instead of caching it; the cast throws if the id does not
     * belong to a TextView.
     */
    public final TextView getFinancial() {
        View view = this.itemView.findViewById(R.id.message_item_financial);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.message_item_financial)");
        return (TextView)view;
    }

    public final View getUnread() {
        View view = this.itemView.findViewById(R.id.message_item_unread);
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.message_item_unread)");
        return view;
    }

    @Override
    public void onViewDetached(MessageBean message) {
        Intrinsics.checkParameterIsNotNull(message, "message");
        this.unbindMessage(message);
    }
}
