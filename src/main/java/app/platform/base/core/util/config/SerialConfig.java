package app.platform.base.core.util.config;

/**
 * Whether the device serial may be read from Build.SERIAL before the fallbacks are tried.
 */
public final class SerialConfig {
    public static boolean enabled = true;

    private SerialConfig() {
    }
}
