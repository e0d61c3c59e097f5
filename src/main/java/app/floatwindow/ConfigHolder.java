package app.floatwindow;

/**
 * Takes a ConfigManager entry in its constructor but keeps nothing from it.
 */
public class ConfigHolder {

    public ConfigHolder(ConfigManager.ConfigEntry entry) {
    }
}
