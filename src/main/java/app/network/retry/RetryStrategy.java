/*
 * Gives a retry limit and the delay before a given retry attempt.
 */
package app.network.retry;

public interface RetryStrategy {
    int getMaxRetries();
    long getDelay(int retryCount);
}
