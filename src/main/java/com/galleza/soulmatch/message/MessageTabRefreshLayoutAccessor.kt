/*
 * Property delegate that forwards reads and writes of a MessageFragment property to the message
 * tab's refreshLayout field. It ignores thisRef and the property, so both names refer to one
 * layout.
 */
package com.galleza.soulmatch.message

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import kotlin.reflect.KProperty

// refreshLayout
internal class MessageTabRefreshLayoutAccessor(private val tab: MessageFragment.MessageTab) {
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
