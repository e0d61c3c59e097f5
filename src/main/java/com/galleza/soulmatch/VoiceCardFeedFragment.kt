/*
 * Keeps one list of recommend tabs that backs both a row of tab views and the pages of a
 * ViewPager. onViewCreated sets up the pager adapter and the page listener before it requests the
 * tabs. On success the list is replaced, and showTabs rebuilds the tab row, notifies the adapter
 * and selects the current page. selectTab is the only place that marks a tab view as selected and
 * passes that tab's id to the view model. The view model's play holder is released when the
 * fragment is destroyed.
 */
package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import app.http.api.HomepageApi
import app.log.Logger2
import com.cynorex.network.suspendApi
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.http.RecommendTabBean
import com.galleza.soulmatch.util.reqSupervisorScope
import com.galleza.soulmatch.view.VoiceCardFeedTabItem
import com.galleza.soulmatch.viewmodel.VoiceCardFeedViewModel

/**
 * The voice-card feed: one tab per recommend tab of the server (api/drama/recommend_tabs), each a
 * VoiceCardFeedItemFragment with its "tab_id". It owns the VoiceCardFeedViewModel the item
 * fragments share (one card player); the page shown is the one allowed to play.
 */
class VoiceCardFeedFragment : BaseFragment() {

    /**
     * The factory gives the view model this fragment as its constructor argument, and viewModels
     * scopes the instance to this fragment.
     */
    private val viewModel by viewModels<VoiceCardFeedViewModel> {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return VoiceCardFeedViewModel(this@VoiceCardFeedFragment) as T
            }
        }
    }

    /**
     * getCount reads this list directly, so it may change only together with notifyDataSetChanged,
     * as it does in loadTabs and showTabs.
     */
    private val tabs = ArrayList<RecommendTabBean>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_voice_card_feed, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before any item fragment asks for it as its parent's view model.
        viewModel.showingIndex.value = 0
        val pager = view.findViewById<ViewPager>(R.id.voiceCardFeedViewPager)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page on screen is resumed, and the
        // other pages held by the pager stay started.
        pager.adapter = object : FragmentStatePagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = tabs.size

            override fun getItem(position: Int): Fragment = VoiceCardFeedItemFragment().apply {
                // A tab with a null id gives its page a "tab_id" of 0.
                arguments = Bundle().apply { putInt("tab_id", tabs[position].id ?: 0) }
            }
        }
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                selectTab(position)
            }
        })
        // This is called last, so that showTabs finds the adapter and the listener already in
        // place when the reply arrives.
        loadTabs()
    }

    private fun loadTabs() {
        reqSupervisorScope(HomepageApi::class.java, {
            suspendApi { getRecommendTabs(it) }
        }, success = {
            tabs.clear()
            tabs.addAll(data?.tabs ?: emptyList())
            Logger2.info(buildLogMessage("voiceCardFeed tabs: ${tabs.size}"))
            showTabs()
        })
    }

    private fun showTabs() {
        // If the reply arrives after the view is destroyed, the tabs list is still updated, but
        // nothing is drawn.
        val root = view ?: return
        val tabLayout = root.findViewById<LinearLayout>(R.id.voiceCardFeedTabLayout)
        val pager = root.findViewById<ViewPager>(R.id.voiceCardFeedViewPager)
        // Old tab views are removed first, so a second load does not leave duplicate tabs, and
        // indexes stay aligned with pager positions.
        tabLayout.removeAllViews()
        tabs.forEachIndexed { index, tab ->
            tabLayout.addView(VoiceCardFeedTabItem(requireContext()).apply {
                setText(tab.name ?: "")
                // The tab only changes the pager's page; the highlight and the view model update
                // come from onPageSelected calling selectTab.
                setOnClickListener { pager.currentItem = index }
            })
        }
        pager.adapter?.notifyDataSetChanged()
        // The page listener does not fire for the page already shown, so this call marks it; for
        // example, after the first load it selects tab 0 and sets the showing index to tabs[0].id.
        selectTab(pager.currentItem)
    }

    private fun selectTab(position: Int) {
        val tabLayout = view?.findViewById<LinearLayout>(R.id.voiceCardFeedTabLayout) ?: return
        for (i in 0 until tabLayout.childCount) {
            tabLayout.getChildAt(i).isSelected = i == position
        }
        // A position with no tab, as when the list is empty, leaves the view model untouched. A
        // null id is passed as 0.
        tabs.getOrNull(position)?.let { viewModel.setShowingIndex(it.id ?: 0) }
    }

    override fun onDestroy() {
        // The play holder is released before super.onDestroy, while the view model is still
        // attached to this fragment.
        viewModel.releasePlayHolder()
        super.onDestroy()
    }
}
