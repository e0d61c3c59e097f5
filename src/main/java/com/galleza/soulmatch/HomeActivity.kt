package com.galleza.soulmatch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.floatwindow.MainPagerAdapter
import app.floatwindow.PlaybackController
import app.floatwindow.QueueDialogBean
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.viewmodel.HomeViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import safety.UserSafetyProtocolManager

/**
 * The home screen: the Hall, Message, Mine, Discover and moments tabs in a pager with a tab bar. A
 * Launcher tab name or a RouterComponent.backward bundle (REQUEST_CODE 1000, INDEX; with a SUB_INDEX,
 * Discover at that sub-tab) picks the tab. The page left hears setMuted(false); the page shown is played,
 * set up and loaded by its pause() and hears setMuted(true).
 */
class HomeActivity : BaseActivity() {

    companion object {
        val TABS = listOf("hall", "message", "mine", "discover", "timeline")
    }

    class Launcher(private val context: Context, private val tab: String = "") {
        fun start() {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("tab", tab)
            // An existing home screen is brought back with the screens above it closed.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private lateinit var pager: ViewPager
    private lateinit var tabViews: List<View>
    private var shownPage = 0

    private val backwardObserver = Observer<Bundle> {
        if (it.getInt("REQUEST_CODE") == 1000) {
            if (it.containsKey("SUB_INDEX")) {
                selectTab(TABS.indexOf("discover"))
                findViewById<ViewPager?>(R.id.discoverViewPager)?.currentItem = it.getInt("SUB_INDEX")
            } else {
                selectTab(it.getInt("INDEX"))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        pager = findViewById(R.id.homeViewPager)
        pager.offscreenPageLimit = TABS.size
        // The Mine tab shares the activity's HomeViewModel and never creates it, so it exists before the pager.
        ViewModelProvider(this).get(HomeViewModel::class.java)
        pager.adapter = MainPagerAdapter(supportFragmentManager)
        tabViews = listOf(findViewById(R.id.homeTabMain), findViewById(R.id.homeTabMsg), findViewById(R.id.homeTabMine), findViewById(R.id.homeTabDiscover), findViewById(R.id.homeTabTimeline))
        tabViews.forEachIndexed { index, view -> view.setOnClickListener { selectTab(index) } }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                tabViews.forEachIndexed { index, view -> view.isSelected = index == position }
                val adapter = pager.adapter as MainPagerAdapter
                (adapter.getFragment(shownPage) as? PlaybackController)?.setMuted(false)
                (adapter.getFragment(position) as? PlaybackController)?.play()
                shownPage = position
                showPage()
            }
        })
        // The first page shown has its fragment only once the pager is laid out.
        pager.post { showPage() }
        tabViews[0].isSelected = true
        selectTab(intent)
        RouterComponent.backward.observe(this, backwardObserver)
        // The start-up popups wait in DialogQueueManager: the safety protocol first, which the
        // logged-in user accepts once on reaching home, then greeting several users, which shows
        // only when the server's fate list asks for it.
        DialogQueueManager.enqueue(QueueDialogBean(0) { topActivity, scope ->
            scope.async(Dispatchers.Main) { UserSafetyProtocolManager.getInstance().createIfNeeded(topActivity) }
        })
        DialogQueueManager.enqueue(QueueDialogBean(1, LuckDialog.check))
    }

    /**
     * The page shown is set up and loaded when empty (its pause) and told it is shown (setMuted(true)).
     */
    private fun showPage() = ((pager.adapter as MainPagerAdapter).getFragment(shownPage) as? PlaybackController)?.run { pause(); setMuted(true) }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        selectTab(intent)
    }

    /**
     * An unknown or missing tab name keeps the current tab.
     */
    private fun selectTab(intent: Intent) {
        val index = TABS.indexOf(intent.getStringExtra("tab") ?: "")
        if (index >= 0) {
            selectTab(index)
        }
    }

    private fun selectTab(index: Int) {
        if (index in TABS.indices) {
            pager.setCurrentItem(index, false)
        }
    }
}
