package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.cache.AbsMediaBean
import app.cache.attachToView
import app.floatwindow.SelectionListener
import app.click.ClickGuard
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.databinding.TimelineFragmentBinding
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.viewmodel.TimelineViewModel
import com.ogaclejapan.smarttablayout.SmartTabLayout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class TimelineFragment: Fragment() {

    companion object {
        /**
         * Order matches the tab positions, so the first title labels page 0.
         */
        fun tabTitles(): Array<String> = arrayOf("ID which Starts With G", "ID which Starts With L", "Related Me")
    }

    var mediaPickDialog: TimelineMediaPickDialog2? = null

    private lateinit var postButton: View
    private lateinit var notifyButton: View

    private lateinit var viewModel: TimelineViewModel

    private lateinit var parentViewModel: ParentViewModel

    object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
        override fun invoke(): ParentViewModelFactory = ParentViewModelFactory()
    }

    // The parent view model must already exist in its owner; it is never created here.
    class ParentViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }
    }

    object TimelineViewModelFactoryProvider : () -> TimelineViewModelFactory {
        override fun invoke(): TimelineViewModelFactory = TimelineViewModelFactory()
    }

    class TimelineViewModelFactory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Always returns a TimelineViewModel, whatever class is requested.
            return TimelineViewModel() as T
        }
    }

    class PostClickListener(private val fragment: TimelineFragment): View.OnClickListener {
        override fun onClick(v: View) {
            // Rapid repeat taps are dropped here, so only one dialog chain starts.
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // Kept on the fragment so the post dialog's selection listener can dismiss the
                // picker later.
                fragment.mediaPickDialog = TimelineMediaPickDialog2(fragment.requireActivity() as BaseActivity, supportMediaType = SupportMediaType.IMAGE) { mediaList: List<AbsMediaBean>, mediaType: MediaType ->
                    TimelinePostDialog(fragment.requireActivity() as BaseActivity, object : SelectionListener{
                        override fun onSelected(position: Int) {
                            // Any selection in the post dialog also closes the picker underneath
                            // it.
                            fragment.mediaPickDialog?.dismiss()
                        }
                    }).apply {
                        // Media is added before show so the dialog opens already filled.
                        addMedia(mediaList, mediaType)
                    }.show()
                }

                fragment.mediaPickDialog?.show()
            }.attachToView(v)
        }
    }

    private class NotifyClickListener(private val fragment: TimelineFragment): View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                // The pending post count is cleared before the notification screen opens.
                fragment.parentViewModel.clearPostNum()
                TimelineNotifyActivity.Builder(v.context).start()
            }.attachToView(v)
        }
    }

    object TimelineTabFactory: SmartTabLayout.TabProvider {
        override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter?): TimelineTabItem {
            return TimelineTabItem(container.context).apply {
                // The pager position indexes tabTitles directly, so the adapter may expose at most
                // three pages.
                setText(tabTitles()[position])
            }
        }
    }

    private lateinit var pager: ViewPager
    private lateinit var tabLayout: SmartTabLayout

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return TimelineFragmentBinding.inflate(inflater, container, false).apply {
            pager = viewPagerFollow
            tabLayout = timelineTabLayout
            postButton = root.findViewById(R.id.postButton)
            notifyButton = root.findViewById(R.id.notifyButton)
            pager.adapter = TimelinePagerAdapter(parentFragmentManager)

            // ParentViewModel is looked up two fragment levels up, so this fragment must sit
            // inside a child of another fragment, or requireParentFragment throws. The factory
            // always throws, so that grandparent must already hold the model.
            parentViewModel = ViewModelProvider(requireParentFragment().requireParentFragment(), ParentViewModelFactoryProvider())[ParentViewModel::class.java]

            viewModel = ViewModelProvider(this@TimelineFragment, TimelineViewModelFactoryProvider())[TimelineViewModel::class.java]

            tabLayout.setCustomTabView(TimelineTabFactory)
            // SmartTabLayout builds its tab views when the pager is attached, so the custom tab
            // provider has to be set first.
            tabLayout.setViewPager(pager)

            postButton.setOnClickListener(PostClickListener(this@TimelineFragment))

            notifyButton.setOnClickListener(NotifyClickListener(this@TimelineFragment))
        }.root
    }
}
