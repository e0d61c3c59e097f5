package infra.base.core.app.constant;

/**
 * The scheme of the app's own links, e.g. {@code localmeet://app?pname=homepage}.
 */
public final class AppSchemeConstants {
    public static final String localScheme = "localmeet";

    private AppSchemeConstants() {
    }
}
