package shared.framework.core.base.app.keys;

/**
 * Turns a name into the key it is stored under in preferences (ExecuteControl$LifeSpan).
 */
public final class StringKeys {

    public static String toKey(String name) {
        return name;
    }
}
