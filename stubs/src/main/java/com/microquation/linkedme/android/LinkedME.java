// Stand-in for the LinkedME deep-link SDK (not served): no deep-link service is reachable here,
// so no shared link is ever handed to the app's LinkMEMiddleActivity.
package com.microquation.linkedme.android;

public final class LinkedME {
    /** Intent extra under which the service passes the link's LinkProperties. */
    public static final String LM_LINKPROPERTIES = "lmLinkProperties";

    private static final LinkedME INSTANCE = new LinkedME();

    private LinkedME() {
    }

    public static LinkedME getInstance() {
        return INSTANCE;
    }

    /** Whether a pending link may open its screen now. */
    public void setImmediate(boolean immediate) {
    }
}
