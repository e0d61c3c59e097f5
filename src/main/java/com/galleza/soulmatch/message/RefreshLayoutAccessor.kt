/*
 * Property delegate that forwards reads and writes of a MessageFragment property to the follow
 * tab's refreshLayout field. It ignores thisRef and the property, so both names refer to one
 * layout.
 */
package com.galleza.soulmatch.message

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.reflect.KProperty

// refreshLayout
internal class RefreshLayoutAccessor(private val tab: MessageFragment.PFollowTab) {
    operator fun getValue(thisRef: MessageFragment, property: KProperty<*>): SmartRefreshLayout {
        return tab.refreshLayout
    }

    operator fun setValue(
        thisRef: MessageFragment,
        property: KProperty<*>,
        value: SmartRefreshLayout
    ) {
        tab.refreshLayout = value
    }
}
