/*
 * Renders an outgoing chat message as an image bubble, or as a deletion marker when the message is
 * flagged illegal. buildContent inflates the image layout into the supplied frame and keeps the
 * image and delete views, which bindMessage later toggles, so buildContent has to run before any
 * bind. bindMessage first lets the outgoing parent set the background, avatar and extra comment,
 * then picks the image source.
 */
package com.galleza.soulmatch.view_holder;

import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.bean.IMMessageContent;
import com.galleza.soulmatch.bean.MessageBean;
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView;

import java.io.File;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class IMOutgoingImageMessageViewHolder extends IMOutgoingMessageViewHolder {
    public SafetySimpleDraweeView image;
    public View delete;

    public IMOutgoingImageMessageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public IMMessageViewHolder bindMessage(MessageBean message, SparseArray<Function1<MessageBean, Unit>> actions) {
        super.bindMessage(message, actions);
        // Illegal messages show only the delete view; the image is hidden and its source is left
        // as an earlier bind set it.
        if (message.isIllegal()) {
            delete.setVisibility(View.VISIBLE);
            image.setVisibility(View.GONE);
        } else {
            delete.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            IMMessageContent content = message.getContentBody();
            // A local file is preferred over the remote url while the upload is pending
            if (!StringsKt.isBlank(content.getImage_content().getLocalUrl())) {
                // The local path is wrapped as a file Uri, while the remote url below is passed
                // straight through as a string.
                image.setImageURI(Uri.fromFile(new File(content.getImage_content().getLocalUrl())));
            } else if (!StringsKt.isBlank(content.getImage_content().getUrl())) {
                image.setImageURI(content.getImage_content().getUrl());
            }
        }
        return this;
    }

    @Override
    public void buildContent(FrameLayout content) {
        // Padding is cleared so the image fills the bubble frame edge to edge.
        content.setPadding(0, 0, 0, 0);
        View.inflate(itemView.getContext(), R.layout.message_list_outgoing_image, content);
        image = content.findViewById(R.id.message_item_outgoing_image);
        delete = content.findViewById(R.id.message_item_outgoing_image_delete);
    }

    public final View getDelete() {
        return delete;
    }

    public final SafetySimpleDraweeView getImage() {
        return image;
    }

    public final void setDelete(View delete) {
        this.delete = delete;
    }

    public final void setImage(SafetySimpleDraweeView image) {
        this.image = image;
    }

}
