/*
 * Declares a single method that reports an integer count to callers.
 */
package app.chat.callback;

public interface CountProvider {
    int count();
}
