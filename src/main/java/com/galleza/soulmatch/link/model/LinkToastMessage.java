/*
 * A LinkMessage of type common.toast with error 0 and empty content and event.
 */
package com.galleza.soulmatch.link.model;

public final class LinkToastMessage extends LinkMessage {
    public LinkToastMessage() {
        super("common.toast", 0, null, null, 14, null);
    }
}
