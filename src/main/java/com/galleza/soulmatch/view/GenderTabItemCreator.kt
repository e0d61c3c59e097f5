/*
 * Supplies every SmartTabLayout tab as a MemberListTabItem, labelled "女神" at position 0 and "男神"
 * at any other position.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout

object GenderTabItemCreator : SmartTabLayout.TabProvider {
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
        return    GroupChatMemberListDialog.MemberListTabItem(container.context).apply {
            setText(if (position == 0) "女神" else "男神")
        }
    }
}
