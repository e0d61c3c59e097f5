/*
 * Holds the platform name, token and open id for one third-party login request; those three are
 * final, while retryCount is a mutable counter starting at 0.
 */
package app.login.model;

public class LoginParams {

    public int retryCount = 0;

    public final String platform;
    public final String token;
    public final String openId;

    public LoginParams(String platform, String token, String openId) {
        this.platform = platform;
        this.token = token;
        this.openId = openId;
    }

    public String getToken() {
        return this.token;
    }

    public String getPlatform() {
        return this.platform;
    }

    public String getOpenId() {
        return this.openId;
    }

    public int getRetryCount() {

        return retryCount;
    }

}
