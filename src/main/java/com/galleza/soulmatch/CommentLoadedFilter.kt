package com.galleza.soulmatch

object CommentLoadedFilter : (TimelinePostActivity.ListItem<*>) -> Boolean {
    override fun invoke(it: TimelinePostActivity.ListItem<*>): Boolean {
        // Only items whose type2 is exactly 5 match; every other value is rejected.
        return it.type == 5
    }
}
