/*
 * Allows up to ten retries, with no delay before any of them.
 */
package app.network.retry;

public class DefaultRetryStrategy implements RetryStrategy {
    @Override
    public int getMaxRetries() {
        return 10;
    }

    @Override
    public long getDelay(int retryCount) {
        return 0;
    }
}
