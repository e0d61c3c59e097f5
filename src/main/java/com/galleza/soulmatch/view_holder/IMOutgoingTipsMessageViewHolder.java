/*
 * Reuses the outgoing text holder but hides the content frame, the status and the avatar, leaving
 * the error text view as the visible tip with 5dp of extra line spacing.
 */
package com.galleza.soulmatch.view_holder;

import android.view.View;
import android.widget.FrameLayout;

import com.galleza.soulmatch.util.KotlinExtendKt;

public final class IMOutgoingTipsMessageViewHolder extends IMOutgoingTextMessageViewHolder {

    public IMOutgoingTipsMessageViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void buildContent(FrameLayout content) {
        super.buildContent(content);
        content.setVisibility(View.GONE);
        getStatus().setVisibility(View.GONE);
        getAvatar().setVisibility(View.GONE);
        getError().setLineSpacing(KotlinExtendKt.dpToPx(5.0F), 1f);
    }
}
