package app.device.phone.info.config;

/**
 * Device facts sent with requests.
 */
public final class PhoneInfoConfig {

    /** The system's HTTP user agent (device and OS), "" when the system gives none. */
    public static String userAgent = System.getProperty("http.agent", "");

    private PhoneInfoConfig() {
    }
}
