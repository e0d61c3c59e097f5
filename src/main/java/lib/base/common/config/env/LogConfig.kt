package lib.base.common.config.env

import app.channel.ChannelUtil

/**
 * Whether the extra diagnostic logs are written: only in the test environment.
 */
object LogConfig {
    val enabled: Boolean
        get() = ChannelUtil.isTestEnvironment()
}
