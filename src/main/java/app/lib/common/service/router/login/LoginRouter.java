package app.lib.common.service.router.login;

import android.content.Context;

/**
 * Opens the login screens. Looked up with ServiceProvider.getService(LoginRouter.class); the
 * implementation is registered by LoginComponent.
 */
public interface LoginRouter {

    /** The login sheet, in a new task: works from any context. */
    void showLoginDialog(Context context, String fromSource);

    /** The login sheet over the calling activity. */
    void showLoginOverlay(Context context, String fromTag);

    /** Phone-number login, with the number filled in when one is given. */
    void openPhoneLogin(Context context, String fromPhoneLogin, String setPhoneNumber);

    /** Hands a page (phone binding, agreements) to the login navigator. */
    void delegatePhoneBind(Context context, String fromSource, String setPhoneNumber);
}
