/*
 * Contract for the four callbacks sent around each login and logout.
 */
package app.login;

public interface LoginListener {
    void beforeLogin();

    void afterLogin();

    void beforeLogout();

    void afterLogout();
}
