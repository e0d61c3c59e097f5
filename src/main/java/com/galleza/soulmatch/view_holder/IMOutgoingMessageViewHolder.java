/*
 * Shared binding for messages the current user sent. It chooses the bubble background by illegal
 * state, loads the sender's avatar and VIP state from the user repository, and shows or hides the
 * extra comment strip. Subclasses call super.bindMessage first and then fill their own content,
 * and bindVip is an empty hook they may override.
 */
package com.galleza.soulmatch.view_holder;

import android.util.SparseArray;
import android.view.View;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.IMMessageContent;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.repository.entity.UserModelEntity;
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.galleza.soulmatch.view.MessageExtraCommentView;

import app.im.convert.IMExtraCommentHighlight;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public abstract class IMOutgoingMessageViewHolder extends IMMessageViewHolder {

    public final MessageExtraCommentView extraComment;

    public IMOutgoingMessageViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder on the item root rather than inside the content frame.
        this.extraComment = itemView.findViewById(R.id.messageExtraComment);
    }

    @Override
    public IMMessageViewHolder bindMessage(MessageBean message, SparseArray<Function1<MessageBean, Unit>> actions) {
        super.bindMessage(message, actions);
        if (message.isIllegal()) {
            getContent().setBackgroundResource(R.drawable.message_item_outgoing_delete);
        } else {
            getContent().setBackgroundResource(R.drawable.message_item_outgoing);
        }
        UserModelEntity sender = UserModelRepositoryGlue.Companion.getInstance(message.getSenderUserId()).getUser();
        // A null sender skips both avatar loading and bindVip.
        if (sender != null) {
            KotlinExtendKt.loadAvatar(getAvatar(), sender.getPortrait(), sender.getGender(), true, KotlinExtendKt.dpToPx(3.0F));
            bindVip(sender.isVip());
        }
        IMMessageContent content = message.getContentBody();
        List<String> texts = content.getExtraComment().getTextList();
        List<IMExtraCommentHighlight> highlights = content.getExtraComment().getHighlightList();
        // The strip stays hidden when there are neither texts nor highlights, or when
        // getSupportType returns false, even if comment content exists.
        if ((texts.isEmpty() && highlights.isEmpty()) || !getSupportType()) {
            extraComment.setVisibility(View.GONE);
        } else {
            extraComment.setVisibility(View.VISIBLE);
            extraComment.setTextList(texts, highlights);
        }
        return this;
    }

    public void bindVip(boolean isVip) {

    }
}
