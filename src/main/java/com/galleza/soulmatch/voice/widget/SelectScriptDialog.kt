/*
 * Shows a bottom dialog where the user picks a script from tabbed pages, all backed by one
 * ScriptViewModel obtained for the activity. Between onStart and onStop the dialog observes the
 * view model's notifier. When the notifier emits a value of zero or less and the pager has no
 * pages yet, the dialog builds one list fragment per tab and requests the first tab's scripts.
 * Each list fragment observes the same notifier and refreshes only for its own tab id. Tapping a
 * script stores it and dismisses the dialog, and finishDismiss then passes the choice to the view
 * model.
 */
package com.galleza.soulmatch.voice.widget

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.view.SimpleDraweeView
import com.galleza.localmeet.R
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.voice.http.ScriptModel.SimpleScript
import com.galleza.soulmatch.voice.model.ScriptViewModel
import com.galleza.soulmatch.voice.model.Tab
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.widget.ViewPagerTabs
import app.cache.attachToView
import app.floatwindow.SelectionListener
import arch.viewmodel.SharedViewModels
import app.log.Logger2
import app.click.ClickGuard
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@SuppressLint("ValidFragment")
class SelectScriptDialog(activity: FragmentActivity, listener: SelectionListener) :
  BottomBaseDialog(activity, listener), Observer<Int?> {

  private lateinit var mTab: ViewPagerTabs
  private lateinit var mPager: ViewPager
  private lateinit var mEmpty: View
  /**
   * Set by a tab's click action just before dismiss, and read and cleared in finishDismiss, so a
   * later dismissal without a pick goes to the else branch.
   */
  private var selectedScript: SimpleScript? = null
  private val script by lazy {
    SharedViewModels.factory.createForActivity(activity).get(ScriptViewModel::class.java)
  }

  /**
   * With no cached tabs, it asks for them and the reply comes back through the notifier into
   * onChanged. Otherwise it builds the pages at once by calling onChanged with zero. onStop clears
   * the tabs, so every new show fetches them again.
   */
  override fun markHidden() {
    super.markHidden()
    if (script.tabs.isEmpty()) {
      script.scriptsTab()
    } else {
      onChanged(0)
    }
  }

  override fun finishDismiss() {
    super.finishDismiss()
    val selected = selectedScript
    // The background is applied before the script id, and both happen only after the dismissal has
    // finished.
    if (selected != null) {
      script.select(selected.background)
      script.script(selected.id)
      selectedScript = null
    } else {
      // re-emit the current value so observers refresh
      script.data.value = script.data.value
    }
  }

  private fun createAdapter(): ScriptsPagerAdapter {
    Logger2.log("SelectScriptDialog.createAdapter()")
    return ScriptsPagerAdapter(script, childFragmentManager)
  }

  override fun onChanged(integer: Int?) {
    Logger2.log("SelectScriptDialog.onChanged():${isDialogShowing()}")
    // Builds the pages only once and only for non-positive signals. A signal of 3 returns here. A
    // signal of 0 with an empty pager goes on to build, and a second 0 after the pages exist is
    // ignored.
    if (integer == null || integer > 0 || (mPager.adapter?.count ?: 0) > 0) return
    val scripts = script.tabs
    if (scripts.isNotEmpty()) {
      mEmpty.visibility = View.GONE
      val adapter = createAdapter()
      adapter.tabs.clear()
      // apply changes the Tab objects that script.tabs holds. Each list fragment later reads
      // tab.action from those same objects, so a click there records the script and closes this
      // dialog.
      adapter.tabs.addAll(scripts.map {
        it.apply {
          action = { select ->
            selectedScript = select
            dismiss()
          }
        }
      })
      mPager.adapter = adapter
      mTab.setViewPager(mPager)
      if (isDialogShowing()) {
        adapter.notifyDataSetChanged()
      }
      // The first page is chosen without animation and its scripts are requested here. Later pages
      // are requested by onPageSelected.
      mPager.setCurrentItem(0, false)
      script.scriptsBy(scripts[0].id)
    } else {
      mEmpty.visibility = View.VISIBLE
    }
  }

  override fun onStart() {
    Logger2.log("SelectScriptDialog.onStart():${isDialogShowing()}")
    super.onStart()
    // The observer is tied to act's lifecycle rather than the dialog's, so onStop removes it by
    // hand.
    script.notifier.observe(act, this)
  }

  override fun onStop() {
    Logger2.log("SelectScriptDialog.onStop():${isDialogShowing()}")
    script.notifier.removeObserver(this)
    // Clearing the tabs makes the next markHidden fetch them again instead of reusing stale ones.
    script.tabs.clear()
    super.onStop()
  }

  override fun initContent(parent: FrameLayout) {
    Logger2.log("SelectScriptDialog.buildContentLayout():${isDialogShowing()}")
    View.inflate(context, R.layout.dialog_select_script, parent)
    parent.setOnClickListener { view ->
      if (ClickGuard.isFastClick(view)) return@setOnClickListener
      val job = GlobalScope.launch(Dispatchers.Main) {
      }
      job.attachToView(view)
    }
    mPager = parent.findViewById<ViewPager>(R.id.script_pager).apply {
      addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
          val data = script.tabs
          // The bounds check covers tabs that onStop has already cleared while the pager still
          // holds pages.
          if (position in data.indices) {
            script.scriptsBy(data[position].id)
          }
        }
      })
    }
    mTab = parent.findViewById(R.id.script_tab)
    parent.findViewById<View>(R.id.script_back)?.setOnClickListener { view ->
      if (ClickGuard.isFastClick(view)) return@setOnClickListener
      val job = GlobalScope.launch(Dispatchers.Main) { dismiss() }
      job.attachToView(view)
    }
    // Tapping the empty placeholder requests the tab list again, and the result arrives through
    // onChanged.
    mEmpty = parent.findViewById<View>(R.id.script_empty).apply {
      setOnClickListener { view ->
        if (ClickGuard.isFastClick(view)) return@setOnClickListener
        val job = GlobalScope.launch(Dispatchers.Main) { script.scriptsTab() }
        job.attachToView(view)
      }
    }
  }

  /**
   * Only the current page's fragment is resumed. getItem creates a fragment only when the fragment
   * manager holds none for that position.
   */
  class ScriptsPagerAdapter(
      private val script: ScriptViewModel,
      fragmentManager: FragmentManager
  ) : FragmentPagerAdapter(fragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    val tabs = mutableListOf<Tab>()
    override fun getCount() = tabs.size
    /**
     * An out-of-range position yields an empty title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence =
        if ((position in tabs.indices)) tabs[position].name else ""

    override fun getItem(position: Int): Fragment {
      val tab = tabs[position]
      return ScriptsListFragment(tab, script)
    }
  }

  class ScriptsListFragment(
      val tab: Tab, val script: ScriptViewModel
  ) : Fragment(), Observer<Int?> {

    private lateinit var mList: RecyclerView
    private lateinit var mAdapter: ScriptsListAdapter
    private lateinit var mEmpty: View

    /**
     * Ignores signals for other tabs: a fragment for tab 5 skips an emission of 7. The list is
     * redrawn only while the fragment is visible. Placeholder visibility is updated either way.
     */
    override fun onChanged(integer: Int?) {
      Logger2.log("SelectScriptDialog.onChanged():$integer, ${tab.id}")
      if (integer == null || integer != tab.id) return
      mAdapter.scripts = tab.dramas
      if (isVisible) {
        mAdapter.notifyDataSetChanged()
      }
      if (mAdapter.scripts.isEmpty()) {
        mEmpty.visibility = View.VISIBLE
        mList.visibility = View.GONE
      } else {
        mList.visibility = View.VISIBLE
        mEmpty.visibility = View.GONE
      }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
      Logger2.log("SelectScriptDialog.onCreateView():${tab.name}")
      val view = inflater.inflate(R.layout.fragment_script_list, container, false)
      mList = view.findViewById(R.id.script_list)
      mList.layoutManager =  SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)
      mAdapter = ScriptsListAdapter(tab.dramas, tab.action)
      mList.adapter = mAdapter
      mEmpty = view.findViewById(R.id.script_list_empty)
      mEmpty.setOnClickListener { clicked ->
        if (ClickGuard.isFastClick(clicked)) return@setOnClickListener
        val job = GlobalScope.launch(Dispatchers.Main) { script.scriptsBy(tab.id) }
        job.attachToView(clicked)
      }
      // A tab that already has dramas fills itself right away. Otherwise the fragment waits for
      // the notifier to signal its id. The observer is removed again in onDestroy.
      if (tab.dramas.isEmpty()) {
        script.notifier.observe(viewLifecycleOwner, this)
      } else {
        onChanged(tab.id)
      }
      return view
    }

    override fun onDestroy() {
      Logger2.log("SelectScriptDialog.onDestroy():${tab.id}")
      script.notifier.removeObserver(this)
      super.onDestroy()
    }
  }

  class ScriptsListAdapter(
      var scripts: List<SimpleScript>, val onItemClick: ((SimpleScript) -> Unit)?
  ) : RecyclerView.Adapter<ViewHolder>() {
    // one extra item for the footer
    override fun getItemCount() = if (scripts.isEmpty()) 0 else scripts.size + 1
    /**
     * With 3 scripts, positions 0 to 2 are script rows of type 0 and position 3 is the footer of
     * type 1.
     */
    override fun getItemViewType(position: Int) = if (position < scripts.size) 0 else 1
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
      if (position !in 0 until itemCount) return
      // Footer holders have nothing to bind. Skipping them also stops scripts[position] being read
      // at the footer position, which is one past the list.
      if (holder !is ScriptsListItem) return
      holder.bindScript(scripts[position]) { onItemClick?.invoke(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = if (viewType != 0) {
      FooterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.script_list_footer, parent, false))
    } else {
      ScriptsListItem(LayoutInflater.from(parent.context).inflate(R.layout.script_list_item, parent, false))
    }
  }

  class ScriptsListItem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val cover: SimpleDraweeView by lazy { itemView.findViewById<SimpleDraweeView>(R.id.script_item_cover) }
    private val scenario: TextView by lazy { itemView.findViewById<TextView>(R.id.script_item_scenario) }
    private val select: TextView by lazy { itemView.findViewById<TextView>(R.id.script_item_select) }
    private val ellipsize: TextView by lazy { itemView.findViewById<TextView>(R.id.script_item_ellipsize) }

    /**
     * The whole row and the select button both call the same callback with this script. Rapid
     * repeat taps are dropped when ClickGuard reports a fast click.
     */
    fun bindScript(script: SimpleScript, onItemClick: ((SimpleScript) -> Unit)?) {
      itemView.setOnClickListener { view ->
        if (ClickGuard.isFastClick(view)) return@setOnClickListener
        val job = GlobalScope.launch(Dispatchers.Main) { onItemClick?.invoke(script) }
        job.attachToView(view)
      }
      select.setOnClickListener { view ->
        if (ClickGuard.isFastClick(view)) return@setOnClickListener
        val job = GlobalScope.launch(Dispatchers.Main) { onItemClick?.invoke(script) }
        job.attachToView(view)
      }
      cover.setImageURI(script.background.cover)
      scenario.text = script.caption
      // lineCount is read after the view is laid out, when it reflects the wrapped caption. A
      // caption of three or more lines shows the ellipsize marker, and two or fewer hide it.
      scenario.post {
        val lineCount = scenario.lineCount
        Logger2.log("SelectScriptDialog.getLineCount()=$lineCount")
        if (lineCount <= 2) {
          ellipsize.visibility = View.GONE
        } else {
          ellipsize.visibility = View.VISIBLE
        }
      }
    }
  }

  class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
