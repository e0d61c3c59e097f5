package com.galleza.soulmatch

object CommentLoadedFilter : (TimelinePostActivity.ListItem<*>) -> Boolean {
    override fun invoke(it: TimelinePostActivity.ListItem<*>): Boolean {
        // Only comment items (type exactly 5) match; every other value is rejected.
        return it.type == 5
    }
}
