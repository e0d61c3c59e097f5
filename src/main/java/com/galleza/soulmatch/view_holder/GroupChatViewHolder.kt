/*
 * Turns a highlight action name into a new HighlightAction instance. Group chat tips pass it to
 * highlightAnalysis as the action builder. Any name other than replace, color, img or router gives
 * null.
 */
package com.galleza.soulmatch.view_holder

import app.cache.ColorHighlightAction
import app.cache.ReplaceHighlightAction
import app.chat.holder.GroupChatRouteHighlightAction
import com.galleza.soulmatch.util.DefaultImageAction
import com.galleza.soulmatch.util.DefaultReplaceActionBean
import com.galleza.soulmatch.util.HighlightAction

val groupChatActionBuilder: (String) -> HighlightAction<*>? = { actionName ->
    val replaceAction: HighlightAction<DefaultReplaceActionBean> = ReplaceHighlightAction()
    when (actionName) {
        "replace" -> {
            // Returned under its declared type HighlightAction<DefaultReplaceActionBean>.
            replaceAction
        }
        "color" -> {
            ColorHighlightAction()
        }
        "img" -> {
            DefaultImageAction()
        }
        "router" -> {
            GroupChatRouteHighlightAction()
        }
        else -> null
    }
}
