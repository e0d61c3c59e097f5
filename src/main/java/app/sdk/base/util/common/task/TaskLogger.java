package app.sdk.base.util.common.task;

import app.log.Logger2;

/**
 * Names the task the logs being collected belong to, and logs the change.
 */
public class TaskLogger {
    private static final TaskLogger INSTANCE = new TaskLogger();

    private volatile String task;

    public static TaskLogger getInstance() {
        return INSTANCE;
    }

    public void setTask(String task) {
        this.task = task;
        Logger2.info("log upload task: " + task);
    }
}
