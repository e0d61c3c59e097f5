package app.im.task

import io.objectbox.BoxStore

/**
 * What a queued IM write task works on and hands to the next one: the user's store.
 */
class ImTaskState(val value: BoxStore)
