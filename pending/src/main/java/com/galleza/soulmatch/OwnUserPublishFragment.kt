package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.view.BottomBaseDialog
import com.galleza.soulmatch.view.SoulMatchListEmptyView
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.galleza.soulmatch.TimelineFragment.TimelineAdapter

class OwnUserPublishFragment : Fragment() {

    private object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
        override fun invoke(): ParentViewModelFactory {
            return ParentViewModelFactory()
        }
    }

    // The view model is created by the host activity; this factory only fails if it is missing.
    private val viewModel: UserInfoViewModel by activityViewModels(factoryProducer = ParentViewModelFactoryProvider)

    private val timelineObserver = TimelineObserver(this)

    private var mediaPickDialog: BottomBaseDialog? = null

    /**
     * NONE skips locking; the adapter is only read from main-thread callbacks in this class.
     */
    private val timelineAdapter: TimelineAdapter by lazy(LazyThreadSafetyMode.NONE) {
        TimelineAdapter {
            TimelineMoreDialog(requireContext(), it).show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_owner_publish, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        // Bound to the view lifecycle, so deliveries stop once the view is destroyed and
        // requireView() inside the observer finds a view.
        viewModel.listItemLiveData.observe(owner, timelineObserver)
        view.findViewById<SoulMatchListEmptyView>(R.id.userInfoEmptyView).setOnClickListener(OnViewClickListener(this))
        val userInfoRecyclerView = view.findViewById<RecyclerView>(R.id.userInfoRecyclerView)
        userInfoRecyclerView.adapter = timelineAdapter
    }

    private fun presentTrack() {
        viewModel.fetchOlderPage()
    }

    class OnViewClickListener(private val fragment: OwnUserPublishFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            // Quick repeated taps are dropped so a second pick dialog is not opened on top of the
            // first.
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                fragment.mediaPickDialog = TimelineMediaPickDialog2(
                    fragment.requireActivity() as BaseActivity,
                    type = SupportMediaType.IMAGE,
                    selectionCallback = mediaSelectionCallback(this@OnViewClickListener)
                )
                fragment.mediaPickDialog?.show()
            }.attachToView(v)
        }

    }

    /**
     * create() is reached only when the activity's store holds no UserInfoViewModel, so the host
     * must create it before this fragment first reads viewModel.
     */
    private class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }

    }

    class TimelineObserver(private val fragment: OwnUserPublishFragment) :
        Observer<List<UserTimelineEntity>> {
        /**
         * A null list is ignored and leaves the screen as it was.
         */
        override fun onChanged(value: List<UserTimelineEntity>?) {
            onTimelineLoaded(value)
        }

        private fun onTimelineLoaded(value: List<UserTimelineEntity>?) {
            value?.apply {
                val userInfoEmptyView = fragment.requireView().findViewById<View>(R.id.userInfoEmptyView)
                userInfoEmptyView.setVisibility(if (isEmpty()) View.VISIBLE else View.INVISIBLE)
                val oldSize: Int = fragment.timelineAdapter.getItemCount()
                // The list is resubmitted only when its size changes; a new list of the same size
                // leaves the adapter unchanged.
                if (oldSize != this.size) {
                    val firstOr = this.firstOrNull()?.postId
                    val itemData: UserTimelineEntity? = fragment.timelineAdapter.getCurrentList().firstOrNull()
                    // A new first entry means a fresh post; scroll back to the top once it is laid out.
                    if (firstOr != itemData?.postId) {
                        fragment.lifecycleScope.launch(Dispatchers.Main) {
                            delay(500)
                            fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                                .scrollToPosition(0)
                        }
                    }
                    fragment.timelineAdapter.submitList(this)
                }
                // oldSize is read before submitList, so this fires on the first non-null delivery
                // and again on each later one while the adapter held nothing, asking for the older
                // page 300 ms later.
                if (oldSize <= 0) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                        .postDelayed({ fragment.presentTrack() }, 300)
                }
            }
        }
    }
}
