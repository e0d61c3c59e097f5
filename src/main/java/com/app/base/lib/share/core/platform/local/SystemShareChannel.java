package com.app.base.lib.share.core.platform.local;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.cyvozo.base.share.core.ShareTarget;
import com.quavatro.cyvozo.base.share.core.shareparam.ShareImage;

import java.io.File;

import app.share.content.ImageContent;
import app.share.content.ShareContent;
import share.core.ShareListener;
import share.platform.ShareChannel;

/**
 * 系统分享: an ACTION_SEND chooser with the text and link, or the local image.
 */
public class SystemShareChannel extends ShareChannel {

    public SystemShareChannel(Activity context, ShareListener callback) {
        super(context, callback);
    }

    @Override
    protected ShareTarget getTarget() {
        return ShareTarget.SYSTEM;
    }

    @Override
    protected boolean usesActivityContext() {
        return true;
    }

    @Override
    public void share(ShareContent content) {
        super.share(content);
        Intent send = new Intent(Intent.ACTION_SEND);
        // Non-image content, and image content that has no image, take the text branch.
        ShareImage image = content instanceof ImageContent ? ((ImageContent) content).getImage() : null;
        if (image != null && image.isLocalImage()) {
            send.setType("image/*");
            send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(image.getLocalImagePath())));
        } else {
            send.setType("text/plain");
            // A newline goes between summary and URL only when both are present: summary A and URL
            // B give "A\nB", a missing summary gives just "B", and when both are empty the text is
            // empty.
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(content.getSummary())) {
                text.append(content.getSummary());
            }
            if (!TextUtils.isEmpty(content.getTargetUrl())) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(content.getTargetUrl());
            }
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (!TextUtils.isEmpty(content.getTitle())) {
            send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        }
        getContext().startActivity(Intent.createChooser(send, content.getTitle()));
        if (getCallback() != null) {
            getCallback().onShareSuccess(getTarget(), 0);
        }
    }

    @Override
    public boolean isInstantShare() {
        return true;
    }
}
