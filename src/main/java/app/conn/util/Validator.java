/*
 * A single-method check on a value, so it can be written as a lambda, as ConnTimeouts does for its
 * range.
 */
package app.conn.util;

public interface Validator<T> {
    boolean isValid(T value);
}
