/*
 * Base for rows with no sender; its constructor hides the avatar, error and status views, and also
 * the financial line when the layout has one.
 */
package com.galleza.soulmatch.view_holder;

import android.view.View;
import android.widget.TextView;

import com.galleza.localmeet.R;

import kotlin.jvm.internal.Intrinsics;

public abstract class IMNoSourceViewHolder extends IMMessageViewHolder {
    public IMNoSourceViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull(itemView, "itemView");
        // A missing financial view is tolerated here, while the other three views are reached
        // through getters.
        TextView financial = (TextView)this.itemView.findViewById(R.id.message_item_financial);
        if (financial != null) {
            financial.setVisibility(View.GONE);
        }

        this.getAvatar().setVisibility(View.GONE);
        this.getError().setVisibility(View.GONE);
        this.getStatus().setVisibility(View.GONE);
    }
}
