package app.floatwindow

import android.annotation.SuppressLint
import android.util.SparseArray
import androidx.fragment.app.Fragment
import com.galleza.soulmatch.MinePageFragment
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.hall.HallFragment
import com.galleza.soulmatch.message.MessageFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.context.AppContext

@SuppressLint("WrongConstant")
class MainPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm, 1) {

    override fun e(): Int {
        return 3
    }

    private val classLoader = AppContext.getAppContext().classLoader
    private val fragmentFactory = fm.g0()
    private val fragments = SparseArray<BaseFragment>()

    /**
     * Each position gets one fragment, created on first request and cached; positions other than 0
     * to 2 get their own HallFragment.
     */
    override fun v(position: Int): Fragment {
        var fragment: Fragment? = fragments.get(position)
        if (fragment == null) {
            fragment = when (position) {
                0 -> fragmentFactory.a(classLoader, HallFragment::class.java.name)
                1 -> fragmentFactory.a(classLoader, MessageFragment::class.java.name)
                2 -> fragmentFactory.a(classLoader, MinePageFragment::class.java.name)
                else -> fragmentFactory.a(classLoader, HallFragment::class.java.name)
            }
            // This throws ClassCastException if the factory returns a fragment that is not a
            // BaseFragment.
            fragments.put(position, fragment as BaseFragment)
        }
        return fragment
    }

    /**
     * Returns null until v() has been called for that position.
     */
    fun getFragment(position: Int): BaseFragment? {
        return fragments.get(position)
    }

    fun getFragments(): SparseArray<BaseFragment> {
        return fragments
    }
}
