// Stand-in for the vivo push SDK's UPSNotificationMessage (not served): a notification's
// skip content (the app's payload).
package com.vivo.push.model;

public class UPSNotificationMessage {
    private String skipContent;

    public String getSkipContent() {
        return skipContent;
    }

    public void setSkipContent(String skipContent) {
        this.skipContent = skipContent;
    }
}
