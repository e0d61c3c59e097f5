/*
 * Carries a login event type string with an optional Bundle of extras.
 */
package app.login.event;

import android.os.Bundle;

public class LoginEvent {

    public Bundle extras = null;
    public String type = "";

    public LoginEvent(String type, Bundle extras) {
        this.type = type;
        this.extras = extras;
    }
}
