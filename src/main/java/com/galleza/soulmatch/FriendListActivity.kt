/*
 * Hosts two FriendListFragment pages, following and followers, in a ViewPager with a tab strip
 * whose custom tabs show live counts. onCreate builds the pager from an argument bundle for each
 * page. It then supplies a tab view factory that subscribes each tab to the current user's social
 * data and binds the tabs to the pager. Finally it picks the start page from the "init_index"
 * extra that Builder writes, and each time the screen is created it clears the fans unread marker.
 */
package com.galleza.soulmatch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.viewpager.widget.PagerAdapter
import app.login.UserManager
import app.common.lib.util.display.statusbar.StatusBarHelper
import social.api.SocialActions
import app.user.live.UserLiveDataHelper
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.custom.FriendListType
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.view.FriendListFragment
import com.galleza.soulmatch.view.MessageTitleBar
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems
import kotlinx.android.synthetic.main.activity_friend_list.*

class FriendListActivity : BaseActivity() {

    private val tabTitles = arrayOf("关注", "粉丝")

    // Tabs show short counts: a count below 9999 appears as is, a count below 99999 is divided by
    // 10000 and given a "w" suffix (12345 gives "1.2345w"), and anything larger is capped at
    // "9.9w+".
    private fun getFormattedNum(num: Int): String {
        return when {
            num < 9999 -> num.toString()
            num < 99999 -> "${num / 10000f}w"
            else -> "9.9w+"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friend_list)
        // 顶部状态栏填充
        statusBarSpace.layoutParams = LinearLayout.LayoutParams(0, StatusBarHelper.getStatusBarHeight(this))
        findViewById<MessageTitleBar>(R.id.titleBar)?.setLeftClick {
            finish()
        }

        friendListViewPager.adapter = FragmentPagerItemAdapter(supportFragmentManager, FragmentPagerItems.with(this)
            .apply {
                // Both pages use the same fragment class; the bundle's list type ordinal and
                // empty-state string ids decide what each one loads and what it shows when empty.
                add(tabTitles[0], FriendListFragment::class.java, Bundle().apply {
                    putInt("friend_list_type", FriendListType.FOLLOWING.ordinal)
                    putInt("empty_tips", R.string.following_empty_tips)
                    putInt("empty_sub_tips", R.string.following_empty_sub_tips)
                })
                add(tabTitles[1], FriendListFragment::class.java, Bundle().apply {
                    putInt("friend_list_type", FriendListType.FOLLOWER.ordinal)
                    putInt("empty_tips", R.string.follower_empty_tips)
                    putInt("empty_sub_tips", R.string.follower_empty_sub_tips)
                })
            }.create()
        )
        // Looked up once for the logged-in uid and shared by both tab views.
        val userModelRepositoryGlue = UserModelRepositoryGlue.getInstance(UserManager.ins().uid)
        friendListPagerTabs.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View? {
                val inflater = LayoutInflater.from(container.context)
                val tabItemView = inflater.inflate(R.layout.item_friend_tab, container, false)
                val tabNum = tabItemView.findViewById<TextView>(R.id.friend_tab_num)
                val tabText = tabItemView.findViewById<TextView>(R.id.friend_tab_text)
                tabText.text = tabTitles[position]
                // Each tab view registers its own observer tied to this activity's lifecycle, so
                // its count updates whenever the social data changes; position 0 reads the
                // following count and any other position reads the follower count.
                UserLiveDataHelper.getSocial(userModelRepositoryGlue, this@FriendListActivity, Observer {
                    it?.let { social ->
                        val num = if (position == 0) social.social.numFollowing else social.social.numFollower
                        tabNum.text = getFormattedNum(num)
                    }
                })
                return tabItemView
            }
        })
        friendListPagerTabs.setViewPager(friendListViewPager)
        // With two tabs this is 1, which keeps both pages alive so that switching between them
        // does not recreate them.
        friendListViewPager.offscreenPageLimit = tabTitles.size - 1

        val initIndex = intent.getIntExtra("init_index", -1)
        // The valid indices are 0 and 1; anything else, including the default -1, opens the last
        // tab, which is the followers page.
        if (initIndex in 0 until tabTitles.size) {
            friendListViewPager.setCurrentItem(initIndex, false)
        } else {
            friendListViewPager.setCurrentItem(tabTitles.size - 1, false)
        }

        // Runs on every creation of this screen, rotations included.
        SocialActions.clearFansUnread()
    }

    // initIndex defaults to -1, which makes the activity fall back to the followers tab.
    class Builder(
        private val context: Context,
        private val initIndex: Int = -1
    ) {
        fun start() {
            val intent = Intent(context, FriendListActivity::class.java)
            intent.putExtra("init_index", initIndex)
            context.startActivity(intent)
        }
    }
}
