package app.lib.core.common.util.executor;

/**
 * Where background tasks run: on the app's Rx IO executor (true) or on the platform's AsyncTask
 * executor.
 */
public final class ExecutorConfig {
    public static boolean useRxExecutor = true;

    private ExecutorConfig() {
    }
}
