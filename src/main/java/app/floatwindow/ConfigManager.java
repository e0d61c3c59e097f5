/*
 * Lazily creates a process-wide ConfigManager and hands out its config field. The instance is
 * volatile, so a thread that sees it non-null also sees it fully constructed.
 */
package app.floatwindow;

public class ConfigManager {
    public volatile static ConfigManager instance = null;
    public Config config;

    public static class ConfigEntry{
        public ConfigEntry(Config config, String key,String value){

        }
    }

    public static ConfigManager getInstance() {
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both saw null from each building an instance.
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public Config getConfig() {
        return config;
    }

    public static class Config{

    }
}
