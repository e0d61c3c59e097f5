package com.galleza.soulmatch

import kotlinx.coroutines.delay

/*
 * Dismisses the input panel, waits 300 ms and tracks click "6".
 *
 * @receiver IMMessageListActivity Hosting activity.
 *
 * @return None.
 */
private suspend fun IMMessageListActivity.delayAndTrackClick() {
    dismissInputPanel()
    // Tracking happens 300 ms after dismissal. If the coroutine is cancelled during the delay, the
    // click is not tracked.
    delay(300)
    trackClick("6")
}
