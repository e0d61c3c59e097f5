/*
 * Shows a tip row by reusing the incoming text holder's layout while hiding the content frame, the
 * financial line, status, avatar and unread marker, which leaves the view from getError as the
 * visible part.
 */
package com.galleza.soulmatch.view_holder;

import android.view.View;
import android.widget.FrameLayout;

import com.galleza.soulmatch.util.KotlinExtendKt;

import kotlin.jvm.internal.Intrinsics;

public final class IMInComingTipsMessageViewHolder extends IMIncomingTextMessageViewHolder {

    public IMInComingTipsMessageViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
    }

    @Override
    public void buildContent(FrameLayout content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        super.buildContent(content);
        content.setVisibility(View.GONE);
        this.getFinancial().setVisibility(View.GONE);
        this.getStatus().setVisibility(View.GONE);
        this.getAvatar().setVisibility(View.GONE);
        this.getUnread().setVisibility(View.GONE);
        // Adds 5dp of extra spacing between lines, with a spacing multiplier of 1.
        this.getError().setLineSpacing(KotlinExtendKt.dpToPx(5.0F), 1.0F);
    }
}
