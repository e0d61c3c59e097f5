/*
 * Shows the family entry screen: a header for the user's own family or a prompt to create one,
 * plus three ranking tabs, each backed by a fragment. onCreate sets up the layout and the buttons,
 * then defers onUiReady until the decor view has run its posted work. onResume asks the view model
 * for the user's family each time. The family LiveData then rebuilds the header on every emission
 * and triggers tab setup once. Click handlers drop fast repeat clicks and run their work in
 * main-thread coroutines attached to the clicked view.
 */
package com.galleza.soulmatch.family

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import com.galleza.common.ui.dialog.IkLoadingDialog
import com.galleza.soulmatch.R
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.family.create.FamilyCreateOrEditActivity
import com.galleza.soulmatch.family.details.FamilyDetailActivity
import com.galleza.soulmatch.family.http.SimpleFamily
import com.galleza.soulmatch.family.search.FamilySearchActivity
import com.galleza.soulmatch.observeOnce
import com.galleza.soulmatch.observeSkipFirst
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.getStatusBarHeight
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.android.synthetic.main.activity_family_entry.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.base.core.common.context.GlobalContext
import app.click.ClickGuard
import app.global.ToastUtil
import app.cache.attachToView


class FamilyEntryActivity : BaseActivity() {

    companion object {
        /**
         * rankTypes, rankTitles and contributionLabels are read in parallel by tab position, so
         * they must stay the same length. getCount uses rankTypes.size, while the tab titles and
         * fragment arguments index the other two lists.
         */
        val rankTypes = listOf(1, 2, 3)

        val rankTitles = listOf("日榜", "周榜", "总榜")

        val contributionLabels = listOf("本日贡献值", "本周贡献值", "总贡献值")

    }

    /**
     * The factory builds a FamilyEntryViewModel with no arguments, and viewModels keeps that
     * instance for this activity across configuration changes.
     */
    val viewModel by viewModels<FamilyEntryViewModel> {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return FamilyEntryViewModel() as T
            }
        }
    }

    override fun isStatusBarColorTransparent(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(com.galleza.localmeet.R.layout.activity_family_entry)

        // The zero-width guideline takes the status bar's height, so content below it starts under
        // the transparent status bar.
        titleGuideline.layoutParams =
            LinearLayout.LayoutParams(0, getStatusBarHeight())

        back.setOnClickListener { view ->
            // Ignore repeated fast clicks
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                onBackPressed()
            }.attachToView(view)
        }

        search.setOnClickListener { view ->
            if (ClickGuard.isFastClick(view)) {
                return@setOnClickListener
            }
            GlobalScope.launch(Dispatchers.Main) {
                FamilySearchActivity.Builder(this@FamilyEntryActivity)
                    .start()
            }.attachToView(view)
        }

        // Posting defers observer and tab setup until the decor view processes its message queue.
        window.decorView.post(::onUiReady)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the header is refreshed after returning from the create or
        // detail screens.
        viewModel.requestMyFamily()
    }

    private fun onUiReady() {

        viewModel.family.observe(this, Observer {
            // SimpleFamily.EMPTY is mapped to null, which makes the header show the create prompt.
            prepareFamilyHeader(it.takeIf { it != SimpleFamily.EMPTY })
        })

        // Tabs are built now only if a real family is already loaded. Otherwise setup is handed to
        // observeOnce on family, and that branch calls setupTabs whatever value arrives.
        if (viewModel.family.value != null && viewModel.family.value != SimpleFamily.EMPTY) {
            setupTabs()
        } else {
            viewModel.family.observeOnce {
                setupTabs()
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun prepareFamilyHeader(model: SimpleFamily?) {
        // The header is rebuilt from scratch on each emission, so repeated emissions never stack
        // layouts.
        if (familyHeader.childCount > 0) {
            familyHeader.removeAllViews()
        }
        if (model != null) {
            View.inflate(this, com.galleza.localmeet.R.layout.item_family_entry_mine, familyHeader).apply {
                findViewById<SafetySimpleDraweeView>(R.id.avatar).setImageURI(model.portrait)

                // For example, a family with 12 members shows its shortened name followed by
                // "（12人）".
                findViewById<TextView>(R.id.name).text =
                    model.name.ellipsizeWith() +
                            "（${model.members}人）"

                findViewById<TextView>(R.id.owner).text = "族长：${model.creator.nick.ellipsizeWith(8)}"

                findViewById<TextView>(R.id.value).text = "本日贡献值：${model.dayContribution}"

                findViewById<TextView>(R.id.description).text =
                    model.description.ellipsizeWith(25)

                // Opening details first shows a loading dialog. The dialog is dismissed only when
                // the LiveData returned by gotoFamilyDetail later delivers a non-null value
                // through observeSkipFirst.
                setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        val dialog = IkLoadingDialog.Builder(this@FamilyEntryActivity).show()
                        FamilyDetailActivity.gotoFamilyDetail(this@FamilyEntryActivity, model.fid)
                            .observeSkipFirst {
                                if (it != null) {
                                    dialog.dismiss()
                                }
                            }
                    }.attachToView(view)
                }
            }
        } else {
            View.inflate(this, com.galleza.localmeet.R.layout.item_family_entry_none, familyHeader).apply {
                findViewById<TextView>(R.id.create).setOnClickListener { view ->
                    if (ClickGuard.isFastClick(view)) {
                        return@setOnClickListener
                    }
                    GlobalScope.launch(Dispatchers.Main) {
                        // A result code of 0 opens the create screen; any other code shows the
                        // returned message as a toast.
                        viewModel.checkRequirement { code, msg ->
                            if (code == 0) {
                                FamilyCreateOrEditActivity.Launcher(this@FamilyEntryActivity)
                                    .start()
                            } else {
                                ToastUtil.show(msg)
                            }
                        }

                    }.attachToView(view)
                }

                // Clears any click listener on the prompt's root, so only the create button
                // reacts.
                setOnClickListener(null)
            }
        }

    }

    private fun setupTabs() {
        tabLayout.setCustomTabView(TabItemFactory)

        tabLayout.setOnTabClickListener { position ->
            viewPager.currentItem = position
        }

        // With three tabs the limit is 2, so all pages stay built.
        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT keeps only the visible one resumed.
        viewPager.offscreenPageLimit = rankTypes.size - 1
        viewPager.adapter = FamilyEntryPagerAdapter(supportFragmentManager)

        // Called after the custom tab provider and the adapter are set, so the tabs are created
        // from this adapter using FamilyEntryTabItem.
        tabLayout.setViewPager(viewPager)
    }

    @SuppressLint("WrongConstant")
    private inner class FamilyEntryPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        private val classLoader = GlobalContext.getAppContext().classLoader
        private val fragmentFactory = fm.fragmentFactory

        override fun getCount(): Int {
            return rankTypes.size
        }

        override fun getItem(position: Int): Fragment {
            // Each page is created through the fragment manager's factory. Its arguments come from
            // the position: position 0 gets type 1 and the daily contribution label.
            return fragmentFactory.instantiate(classLoader, FamilyEntryRankFragment::class.java.name)
                .also {
                    it.arguments = Bundle().apply {
                        putInt("type", rankTypes[position])
                        putString("prefix", contributionLabels[position])
                    }
                }
        }
    }


    private object TabItemFactory : SmartTabLayout.TabProvider {
        /**
         * Each tab is a FamilyEntryTabItem labelled with rankTitles at the same position.
         */
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {

            val context = container.context
            return FamilyEntryTabItem(context).apply {
                text = rankTitles[position]
            }

        }
    }

    class Builder(private val context: Context) {

        fun start() {
            val intent = Intent(context, FamilyEntryActivity::class.java)
            // A non-Activity context has no task to start into, so NEW_TASK is added, together
            // with CLEAR_TOP.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }
}
