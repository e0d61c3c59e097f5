package core.shared.app.base.util.config;

/**
 * The app's system UI settings: whether screens run immersive (navigation bar hidden).
 */
public final class SystemUiConfig {

    public static boolean immersive;

    private SystemUiConfig() {
    }
}
