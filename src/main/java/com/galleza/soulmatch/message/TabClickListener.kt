/*
 * Moves the message ViewPager to the tapped tab's position, looking the pager up inside rootView
 * on each click.
 */
package com.galleza.soulmatch.message

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.galleza.soulmatch.R
import com.ogaclejapan.smarttablayout.SmartTabLayout

class TabClickListener(private val rootView: View) : SmartTabLayout.OnTabClickListener {
    override fun onTabClicked(position: Int) {
        rootView.findViewById<ViewPager>(R.id.messageViewPager).currentItem = position
    }
}
