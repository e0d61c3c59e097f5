package lib.update;

import com.galleza.common.appupdate.entity.UpdateError;

import lib.common.appupdate.core.UpdateManager;

/** Reports a failed update step to the failure listener the app set. */
public final class UpdateReporter {
    private UpdateReporter() {
    }

    public static void report(int code) {
        UpdateManager.getInstance().onFailure(new UpdateError(code));
    }

    public static void reportMessage(int code, String message) {
        UpdateManager.getInstance().onFailure(new UpdateError(code, message));
    }
}
