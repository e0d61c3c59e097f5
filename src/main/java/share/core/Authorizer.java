/*
 * Asynchronously authorizes an image for a share target, reporting start, success with a path, or
 * failure.
 */
package share.core;

public interface Authorizer {
    void authorize(String imagePath, String shareTarget, AuthCallback callback);

    interface AuthCallback {
        void onSuccess(String imagePath);

        void onStart();

        void onFailure(String msg);
    }

}
