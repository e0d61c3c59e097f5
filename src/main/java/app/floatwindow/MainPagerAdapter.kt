/*
 * Serves the five main tabs to a ViewPager, creating each fragment on first request through the
 * FragmentManager's fragment factory. Each fragment is cached in a sparse array by position, so
 * callers can find a tab's fragment without creating it.
 */
package app.floatwindow

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.MinePageFragment
import com.galleza.soulmatch.TimelineFragment
import com.galleza.soulmatch.discover.DiscoverFragment
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.hall.HallFragment
import com.galleza.soulmatch.message.MessageFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.context.AppContext

@SuppressLint("WrongConstant")
class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    override fun getCount(): Int {
        // Fixed at 5, matching positions 0 to 4 in getItem.
        return 5
    }

    private val classLoader = AppContext.getAppContext().classLoader
    private val fragmentFactory = fm.fragmentFactory
    private val fragments = SparseArray<BaseFragment>()

    /**
     * Each position gets one fragment, created on first request and cached; positions other than 0
     * to 4 get their own HallFragment.
     */
    override fun getItem(position: Int): Fragment {
        var fragment: Fragment? = fragments.get(position)
        if (fragment == null) {
            fragment = when (position) {
                0 -> fragmentFactory.instantiate(classLoader, HallFragment::class.java.name)
                1 -> fragmentFactory.instantiate(classLoader, MessageFragment::class.java.name)
                2 -> fragmentFactory.instantiate(classLoader, MinePageFragment::class.java.name)
                3 -> fragmentFactory.instantiate(classLoader, DiscoverFragment::class.java.name)
                4 -> fragmentFactory.instantiate(classLoader, TimelineFragment::class.java.name)
                else -> fragmentFactory.instantiate(classLoader, HallFragment::class.java.name)
            }
            // Every instantiated class must extend BaseFragment or this cast throws.
            fragments.put(position, fragment as BaseFragment)
        }
        return fragment
    }

    /**
     * Returns null until getItem() has been called for that position.
     */
    fun getFragment(position: Int): BaseFragment? {
        return fragments.get(position)
    }

    /**
     * Returns the live array, not a copy; a fragment the FragmentManager restores after recreation
     * skips getItem and is missing here.
     */
    fun getFragments(): SparseArray<BaseFragment> {
        return fragments
    }
}
