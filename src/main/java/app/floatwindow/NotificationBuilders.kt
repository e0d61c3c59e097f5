package app.floatwindow

import androidx.core.app.NotificationCompat

/**
 * A builder on the default channel.
 */
fun createChannelBuilder(): NotificationCompat.Builder =
        NotificationBuilderFactory.createChannelBuilderWithDefault(null, 1, null)
