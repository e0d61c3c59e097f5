package lib.update.callback;

/**
 * Handed to an asynchronous parser with the response; the parsers of this app parse synchronously
 * and never call it back.
 */
public interface UpdateCallback {
}
