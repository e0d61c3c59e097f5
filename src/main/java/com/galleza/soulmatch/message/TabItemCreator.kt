/*
 * Builds each tab as a MessageTabItem labelled with MessageFragment.tabTitles at the same
 * position.
 */
package com.galleza.soulmatch.message

import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

object TabItemCreator : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): MessageTabItem {

        return MessageTabItem(container.context).apply {
            // tabTitles must have an entry for every pager position the adapter reports.
            setText(MessageFragment.tabTitles[position])
        }
    }
}
