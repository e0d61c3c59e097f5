package app.network;

/**
 * Answer of a network request, typed by its response (VerifiedListCallback names it with the
 * verification list's response).
 */
public interface Callback<T> {
}
