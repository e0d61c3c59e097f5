/*
 * Builds a highlighted CharSequence from plain text and a list of HighlightBean entries. Each
 * bean's ranges are turned into end-exclusive pairs, and its action names are resolved into
 * HighlightAction objects through an action builder. If the bean's own actions fail, its
 * baseActions are tried instead. The groups that resolve are sorted and then run one by one
 * against a single shared SpannableStringBuilder. The two highlightAnalysis overloads differ only
 * in whether each action runs through executeTimed with a messageId or through executeOnBuilder.
 */
package com.galleza.soulmatch.util

import android.text.SpannableStringBuilder
import app.cache.ColorHighlightAction
import app.cache.ReplaceHighlightAction
import app.cache.RouteHighlightAction
import java.util.concurrent.TimeoutException

/**
 * Each call creates new instances, so no action object is shared between beans; an unknown name
 * yields null, which fails the whole list in resolveActions.
 */
private val defaultActionBuilder: (String) -> HighlightAction<*>? = { actionName ->
    val action = ReplaceHighlightAction()
    when (actionName) {
        "color" -> ColorHighlightAction()
        "router" -> RouteHighlightAction()
        "img" -> DefaultImageAction()
        "replace" -> action
        else -> null
    }
}

/**
 * Returns (true, actions) only if the list passes isActionListValid, every name resolves and every
 * bindJson returns true; otherwise it returns (false, empty). An empty list gives (true, empty),
 * so baseActions are not consulted for it.
 */
private fun List<ActionBean>.resolveActions(
    actionBuilder: (String) -> HighlightAction<*>?, ranges: List<Pair<Int, Int>>
): Pair<Boolean, List<HighlightAction<*>>> {
    if (!isActionListValid()) {
        return false to emptyList()
    }
    return map {
        val action = actionBuilder(it.name)
        if (action == null) {
            // This non-local return abandons the whole map on the first unknown name.
            return@resolveActions false to emptyList()
        }
        // json and ranges are set here because bindJson runs only after the map has built every
        // action.
        action.json = it.param
        action.ranges = ranges
        action
    }.run {
        // all stops at the first false, so later actions are never bound.
        if (all { it.bindJson() }) true to this else false to emptyList()
    }
}

// An image action can't be combined with color, replace or router actions.
private fun List<ActionBean>.isActionListValid(): Boolean {
    val names = map { it.name }
    if (!names.contains("img")) {
        return true
    }
    if (names.contains("color") || names.contains("replace") || names.contains("router")) {
        return false
    }
    return true
}

/**
 * Accepts an end-exclusive range that lies within the text; for length 5, (2, 5) passes and (3, 2)
 * fails.
 */
fun SpannableStringBuilder.checkRange(range: Pair<Int, Int>): Boolean {
    val (start, end) = range
    if (end < start) {
        return false
    }
    return start <= length && end <= length && start >= 0 && length >= 0
}

suspend fun highlightAnalysis(
    text: String, beans: List<HighlightBean>, messageId: Long,
    actionBuilder: (String) -> HighlightAction<*>? = defaultActionBuilder
): CharSequence {
    val builder = SpannableStringBuilder(text)
    // This is only reached when the range has at least two elements, because the size check
    // short-circuits first.
    fun List<Int>.isRangeOrdered(): Boolean = get(0) <= get(1)

    try {
        // For example, ranges [[2, 4], [3], [5, 1]] become [(2, 5)].
        beans.map { bean ->
            // Invalid ranges become (-1, -1) and are dropped; the end is made exclusive.
            val ranges: List<Pair<Int, Int>> = bean.ranges.map { range ->
                if (range.size <= 1 || !range.isRangeOrdered()) (-1 to -1) else
                    (range[0] to range[1] + 1)
            }.filter {
                it.first != -1 && it.second != -1
            }
            // If the primary actions are valid they are used; otherwise baseActions are tried, and
            // null is returned when both fail, which filterNotNull then removes.
            bean.actions.resolveActions(actionBuilder, ranges).run {
                if (first) {
                    return@run second
                }
                val baseActions = bean.baseActions.orEmpty()
                val (valid, actions) = baseActions.resolveActions(actionBuilder, ranges)
                if (valid) actions else null
            }
        }.filterNotNull()
            .run {
                // When no bean produced a group, the untouched builder is returned.
                if (isEmpty()) {
                    return@highlightAnalysis builder
                }
                this
            }
            .sortedBy { it.maxByOrNull { action -> action.type }?.type ?: -1 }
            .suspendForBlock {
                // Groups run in ascending order of their highest action type, with an empty group
                // counting as -1; every action edits the same builder.
                it.executeTimed(builder, messageId)
            }
    } catch (e: TimeoutException) {
        // On timeout the text is returned as far as it has been highlighted.
    }
    return builder
}

/**
 * Same pipeline as the overload above, but without a messageId.
 */
suspend fun highlightAnalysis(
    text: String, beans: List<HighlightBean>,
    actionBuilder: (String) -> HighlightAction<*>? = defaultActionBuilder
): CharSequence {
    val builder = SpannableStringBuilder(text)

    fun List<Int>.isRangeOrdered(): Boolean = get(0) <= get(1)
    try {

        beans.map { bean ->
            // Invalid ranges become (-1, -1) and are dropped; the end is made exclusive.
            val ranges: List<Pair<Int, Int>> = bean.ranges.map { range ->
                if (range.size <= 1 || !range.isRangeOrdered()) (-1 to -1) else
                    (range[0] to range[1] + 1)
            }.filter {
                it.first != -1 && it.second != -1
            }
            bean.actions.resolveActions(actionBuilder, ranges).run {
                if (first) {
                    return@run second
                }
                val baseActions = bean.baseActions.orEmpty()
                val (valid, actions) = baseActions.resolveActions(actionBuilder, ranges)
                if (valid) actions else null
            }
        }.filterNotNull()
            .run {
                if (isEmpty()) {
                    return@highlightAnalysis builder
                }
                this
            }
            .sortedBy { it.maxByOrNull { action -> action.type }?.type ?: -1 }
            .suspendForBlock {
                it.executeOnBuilder(builder)
            }
    } catch (e: TimeoutException) {
        // On timeout the text is returned as far as it has been highlighted.
    }
    return builder
}

/**
 * Actions run strictly in sequence, each awaited before the next. An exception stops the remaining
 * actions, but edits already applied stay in the builder.
 */
private suspend fun List<List<HighlightAction<*>>>.suspendForBlock(block: suspend (HighlightAction<*>) -> Unit) {
    for (actions in this) {
        for (action in actions) {
            block(action)
        }
    }
}
