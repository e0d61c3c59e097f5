package app.floatwindow

import com.galleza.soulmatch.base.BaseFragment

/**
 * The empty page MainPagerAdapter shows for a home tab whose fragment is not in the build yet.
 */
class TabPlaceholderFragment : BaseFragment()
