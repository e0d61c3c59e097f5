/*
 * Callback contract for a share result: completion with the SDK response, an error code, or
 * cancellation.
 */
package share.platform2;

/**
 *shareCallBack
 */
public interface ShareListener {
    /**
     * A do-nothing instance for callers that must pass a listener but ignore the result.
     */
    ShareListener EMPTY_LISTENER = new ShareListener() {
        @Override
        public void onComplete(Object response) {

        }

        @Override
        public void onError(int errorCode) {

        }

        @Override
        public void onCancel() {

        }
    };

    void onComplete(Object response);
    void onError(int errorCode);
    void onCancel();
}
