/*
 * Row for an incoming image message. buildContent inflates the image layout into the content frame
 * and keeps references to the image view and a deleted-message view. bindMessage, after the
 * parent's binding, shows one of the two and loads the picture. Because bindMessage reads the
 * fields directly, buildContent must have run before any bind.
 */
package com.galleza.soulmatch.view_holder;

import android.annotation.SuppressLint;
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
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class IMIncomingImageMessageViewHolder extends IMIncomingMessageViewHolder {
    public SafetySimpleDraweeView image;
    public View delete;

    public IMIncomingImageMessageViewHolder(View itemView) {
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
        // Illegal messages show only the delete view and load no image.
        if (message.isIllegal()) {
            this.delete.setVisibility(View.VISIBLE);
            this.image.setVisibility(View.GONE);
        } else {
            this.delete.setVisibility(View.GONE);
            this.image.setVisibility(View.VISIBLE);
            IMMessageContent content = message.getContentBody();
            // The local file path takes precedence over the remote URL, and a value that is empty
            // or only whitespace counts as missing. When both are blank, setImageURI is not called
            // and the view keeps whatever it showed before.
            if (!StringsKt.isBlank(content.getImage_content().getLocalUrl())) {
                this.image.setImageURI(Uri.fromFile(new File(content.getImage_content().getLocalUrl())));
            } else if (!StringsKt.isBlank(content.getImage_content().getUrl())) {
                this.image.setImageURI(content.getImage_content().getUrl());
            }
        }

        return this;
    }

    @Override
    public void buildContent(FrameLayout content) {
        Intrinsics.checkParameterIsNotNull(content, "content");
        // Zero padding lets the image fill the content frame.
        content.setPadding(0, 0, 0, 0);
        View view = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull(view, "itemView");
        View.inflate(view.getContext(), R.layout.message_list_incoming_image, content);
        view = content.findViewById(R.id.message_item_incoming_image);
        Intrinsics.checkExpressionValueIsNotNull(view, "content.findViewById(R.i…sage_item_incoming_image)");
        this.image = (SafetySimpleDraweeView) view;
        view = content.findViewById(R.id.message_item_incoming_image_delete);
        Intrinsics.checkExpressionValueIsNotNull(view, "content.findViewById(R.i…em_incoming_image_delete)");
        this.delete = view;
    }

    /**
     * Throws UninitializedPropertyAccessException if buildContent has not set the field yet; the
     * setter rejects null.
     */
    public final SafetySimpleDraweeView getImage() {
        SafetySimpleDraweeView image = this.image;
        if (image != null) {
            return image;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("image");
            return null;
        }
    }

    public final void setImage(SafetySimpleDraweeView image) {
        Intrinsics.checkParameterIsNotNull(image, "<set-?>");
        this.image = image;
    }

    /**
     * Same contract as getImage, applied to the delete view.
     */
    public final View getDelete() {
        View delete = this.delete;
        if (delete != null) {
            return delete;
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("delete");
            return null;
        }
    }

    public final void setDelete(View delete) {
        Intrinsics.checkParameterIsNotNull(delete, "<set-?>");
        this.delete = delete;
    }
}
