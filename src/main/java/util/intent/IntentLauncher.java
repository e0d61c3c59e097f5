package util.intent;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class IntentLauncher {
    private IntentLauncher() {
    }

    /**
     * Starts the intent's activity; from a context that is not an activity it opens in a new
     * task. Nothing happens when no activity handles the intent.
     */
    public static void launch(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("IntentLauncher", "no activity for " + intent, e);
        }
    }
}
