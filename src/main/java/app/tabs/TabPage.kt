/*
 * Titled tab page, itself a fragment, told when it is shown or hidden.
 */
package app.tabs

import androidx.fragment.app.Fragment

interface TabPage {
    val title: String

    // Implementations are fragments themselves
    val fragment: Fragment
        get() = this as Fragment

    fun onShow()
    fun onHide()
}
