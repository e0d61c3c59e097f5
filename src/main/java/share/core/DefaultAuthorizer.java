/*
 * Fallback Authorizer: debuggable builds throw at once, and other builds report failure, passing
 * the image path as the message.
 */
package share.core;

import app.context.AppContext;

public class DefaultAuthorizer implements Authorizer {

    @Override
    public void authorize(String imagePath, String shareTarget, AuthCallback callback) {
        if (AppContext.isDebuggable()) {
            throw new RuntimeException("impossible");
        }
        if (callback != null) {
            callback.onFailure(imagePath);
        }
    }
}
