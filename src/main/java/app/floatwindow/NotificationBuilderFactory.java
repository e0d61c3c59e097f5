/*
 * Creates NotificationCompat builders on the application context for a given channel. The mask
 * variant swaps in the app's default channel id when bit 1 is set.
 */
package app.floatwindow;

import android.content.Context;

import androidx.core.app.NotificationCompat;

import app.context.AppContext;

public final class NotificationBuilderFactory {

    public final static NotificationCompat.Builder createChannelBuilder(String channelId) {
        Context context = AppContext.getAppContext();
        return new NotificationCompat.Builder(context, channelId);
    }

    // Bit 1 of mask set means the default channel is used
    public static NotificationCompat.Builder createChannelBuilderWithDefault(String channelId, int mask, Object marker) {
        // With mask 1 the passed channelId is ignored, so callers may pass null; with mask 0 it is
        // kept. The marker is never read.
        if ((mask & 1) != 0) {
            channelId = "LOCALMEET_DEFAULT_CHANNEL";
        }
        return createChannelBuilder(channelId);
    }
}
