/*
 * Routes a tap on a picker item: a selected view opens the item at that position, and an
 * unselected one gets selected instead.
 */
package com.galleza.soulmatch

import android.view.View

class ToPreviewClickAction(
    private val listener: TimelineMediaPickDialog.ClickListener,
    private val view: View
) {

    fun run() {
        if (view.isSelected) {
            listener.dialog.callOnItemClick(listener.position)
        } else {
            listener.dialog.callSelectItem(listener.position)
        }
    }
}
