/*
 * Shows one user's timeline posts as a vertical list and reports which posts are on screen or
 * clicked. The UserInfoViewModel is shared with the hosting activity: its timeline LiveData feeds
 * UserTimelineAdapter through an AsyncListDiffer, and its userInfo fills each row's author area
 * and, for another user's page, the title. Rows bind when they are attached to the window, not
 * when the RecyclerView asks. FallsHolder turns each entity into a TimelinePostBean and lays out
 * either one cover or a grid of three columns. After every list submission and every time
 * scrolling stops, the posts shown on screen are reported. On the viewer's own page a bar button
 * opens a media pick dialog.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.Guideline
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostClickTrack
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.util.dpToPxInt
import com.galleza.soulmatch.util.onClick
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.loadAvatar
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.NoScrollGridView
import com.galleza.soulmatch.view.PostActionDialog
import com.galleza.soulmatch.viewmodel.UserInfoViewModel
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.common.widget.view.ExpandableTextView
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView

import com.gyf.immersionbar.ImmersionBar

import app.cache.BirthdayUtils
import app.lifecycle.AttachedLiveDataOwner
import app.im.convert.TimelineConverter
import app.user.live.UserLiveDataHelper
import app.login.UserManager
import display.DisplayUtils
import app.log.Logger2
import app.base.kit.common.ui.screen.StatusBarHeight
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import app.click.ClickGuard
import app.cache.attachToView
import com.galleza.soulmatch.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class OwnUserPublishFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the fragment and its host share one instance. If the activity has
     * already put a UserInfoViewModel in its store, that instance is returned and
     * NewInstanceFactory is never used.
     */
    val viewModel by activityViewModels<UserInfoViewModel> { ViewModelProvider.NewInstanceFactory() }

    /**
     * Created once per fragment instance and reattached to each new RecyclerView in onViewCreated,
     * so its current list survives view recreation.
     */
    private val timelineAdapter = UserTimelineAdapter()

    /**
     * Holds the last dialog opened so that onDestroyView can dismiss it.
     */
    var mediaPickDialog: TimelineMediaPickDialog2? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_user_timeline, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The allowing-state-loss variant lets dismissal happen even after the fragment's state
        // has been saved.
        mediaPickDialog?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one, which comes after onViewCreated has
        // registered the observers below.
        viewModel.glue.refresh()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.run {
            // Dark status bar icons for the whole host activity.
            ImmersionBar.with(this).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Pushes the title area below the status bar by that bar's height.
        requireView().findViewById<Guideline>(R.id.titleGuideline).apply {
            setGuidelineBegin(StatusBarHeight.get(this@OwnUserPublishFragment.context))
        }
        requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).run {
            // The getter builds a new SafeLinearLayoutManager on each read, so each view gets its
            // own manager.
            layoutManager = timelineAdapter.layoutManager
            adapter = timelineAdapter
            // When scrolling stops, the rows now on screen are reported again.
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> reportPresentTrack()
                    }
                }
            })
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed. The
        // fragment instance can still outlive it.
        viewModel.timeline.observe(viewLifecycleOwner, object : Observer<List<UserTimelineEntity>> {
            override fun onChanged(value: List<UserTimelineEntity>?) {
                // Guards against a callback that arrives while the fragment is detached, or before
                // the list view exists.
                if (!isAdded) {
                    Logger2.log(buildLogMessage("fragment not added"))
                    return
                }
                if (view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView) == null) {
                    Logger2.log(buildLogMessage("rv not inflated"))
                    return
                }
                // A null list is ignored. AsyncListDiffer applies a non-trivial diff later, so
                // this report covers the rows present now. Rows that arrive later are counted by
                // the next idle scroll.
                value?.let {
                    timelineAdapter.submitList(it)
                    reportPresentTrack()
                }
            }
        })
        requireView().findViewById<ImageView>(R.id.barBack).onClick {
            activity?.finish()
        }
        // The add button exists only on the viewer's own page.
        if (!viewModel.isWatchOther) {
            requireView().findViewById<ImageView>(R.id.barRightBtn).apply {
                visibility = View.VISIBLE
            }
            requireView().findViewById<ImageView>(R.id.barRightBtn).onClick {
                // Each click builds a new dialog and replaces the stored reference.
                // MediaPickedHandler receives the picked media.
                mediaPickDialog = TimelineMediaPickDialog2(requireActivity(), mediaType = SupportMediaType.IMAGE, selectionCallback = MediaPickedHandler(this@OwnUserPublishFragment))
                mediaPickDialog?.run {
                    show(this@OwnUserPublishFragment.childFragmentManager, "TimelineMediaPickDialog2")
                }
            }
        }
        // For another user, the title follows userInfo, with the nick trimmed and cut to 12
        // characters plus a suffix. On the viewer's own page it is a fixed text.
        when (viewModel.isWatchOther) {
            true -> viewModel.userInfo.observe(viewLifecycleOwner, object : Observer<UserModelEntity> {
                override fun onChanged(value: UserModelEntity) {
                    requireView().findViewById<TextView>(R.id.barTitle).text = "${value.nick.trimSpecial().ellipsizeWith(12)}的动态"
                }
            })
            false -> requireView().findViewById<TextView>(R.id.barTitle).text = "我的动态"
        }
    }

    // Reports the posts currently visible in the list.
    private fun reportPresentTrack() {
        // Returns without reporting if the fragment is detached or the list view is missing. With
        // zero children, nothing is sent.
        if (!isAdded) return
        if (view?.findViewById<RecyclerView>(R.id.userInfoRecyclerView) == null) return
        requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView).run {
            val childCount = childCount
            if (childCount <= 0) return
            // Collects postId and uid from each laid-out child whose holder is a TimelineHolder,
            // then sends one event. Only laid-out children count, not the whole list.
            PostPresentTrack("dynaUser", ArrayList()).run {
                (0 until childCount).mapNotNull(::getChildAt).mapNotNull(::getChildViewHolder).forEach {
                    if (it is UserTimelineAdapter.TimelineHolder) {
                        it.bean?.run {
                            list.add(PostBasic(postId, uid.toString()))
                        }
                    }
                }
                Logger2.log(buildLogMessage("present track now:size=${list.size}, list=$list"))
                send()
            }
        }
    }

    /**
     * Backed by an AsyncListDiffer. There is one holder type, and holders bind when they are
     * attached.
     */
    inner class UserTimelineAdapter : RecyclerView.Adapter<UserTimelineAdapter.TimelineHolder>() {
        val fragment: OwnUserPublishFragment get() = this@OwnUserPublishFragment

        /**
         * Never changed, so every position reports type 0 and onCreateViewHolder always builds a
         * FallsHolder.
         */
        private var viewType: Int = 0

        val layoutManager: RecyclerView.LayoutManager get() = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        fun getCurrentList(): List<UserTimelineEntity> {
            return differ.currentList
        }

        override fun getItemCount(): Int {
            return differ.currentList.size
        }

        /**
         * Rows count as the same item when their postId matches. They are redrawn when equals on
         * the entity differs.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<UserTimelineEntity>() {
            override fun areItemsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity): Boolean {
                return oldItem.postId == newItem.postId
            }

            override fun areContentsTheSame(oldItem: UserTimelineEntity, newItem: UserTimelineEntity): Boolean {
                return oldItem == newItem
            }
        }

        /**
         * Must stay below diffCallback: property initialisers run in order, and moving this line
         * up would pass an uninitialised callback.
         */
        private val differ = AsyncListDiffer(this, diffCallback)

        override fun getItemViewType(position: Int): Int {
            return viewType
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineHolder {
            return FallsHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_page_timeline_falls, parent, false))
        }

        /**
         * adapterPosition is -1 (NO_POSITION) while updates are pending or after removal. For
         * example, -1 fails the range check, so no stale index reaches currentList.
         */
        override fun onViewAttachedToWindow(holder: TimelineHolder) {
            if (holder.adapterPosition in 0 until itemCount)
                holder.bind(differ.currentList[holder.adapterPosition])
        }

        // Binding happens once the holder is attached to the window.
        override fun onBindViewHolder(holder: TimelineHolder, position: Int) {
            // Holders that are not yet attached are skipped here and bound in
            // onViewAttachedToWindow. Rows already on screen are rebound directly when their data
            // changes.
            if (!holder.itemView.isAttachedToWindow) return
            onViewAttachedToWindow(holder)
        }

        fun submitList(list: List<UserTimelineEntity>) {
            differ.submitList(list)
        }

        /**
         * bind must run before anything reads bean: it is lateinit and throws if read first.
         */
        abstract inner class TimelineHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var bean: TimelinePostBean
            open fun bind(entity: UserTimelineEntity) {
                bean = TimelineConverter.toTimelinePost(entity)
            }
        }

        inner class FallsHolder(itemView: View) : TimelineHolder(itemView) {
            val adapter: UserTimelineAdapter get() = this@UserTimelineAdapter

            private val avatarView = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPageAvatar)
            private val nameView = itemView.findViewById<TextView>(R.id.userPageName)
            private val contentView = itemView.findViewById<ExpandableTextView>(R.id.userPageContent)
            private val genderAgeLayout = itemView.findViewById<LinearLayout>(R.id.userPageGenderAndAge)
            private val genderIcon = itemView.findViewById<ImageView>(R.id.userPageGender)
            private val ageView = itemView.findViewById<TextView>(R.id.userPageAge)
            private val timeView = itemView.findViewById<TextView>(R.id.userPageTime)
            private val singleImageView = itemView.findViewById<SafetySimpleDraweeView>(R.id.userPageSingle)
            private val videoTagView = itemView.findViewById<ImageView>(R.id.userPageVideoTag)
            private val multipleGrid = itemView.findViewById<NoScrollGridView>(R.id.userPageMultiple)

            /**
             * Captured once when the holder is built, from the shared view model.
             */
            var userId = viewModel.userId
            /**
             * Lifecycle owner built from the item view. It is the owner for the observers
             * registered in bind, which keeps them under keys.
             */
            val bindingHelper = AttachedLiveDataOwner(itemView)
            var boundLiveData: LiveData<UserTimelineEntity>? = null

            /**
             * Listeners are set once per holder. The item click reads bean when the click happens,
             * so it always uses the post bound last. It runs FallsHolderClickListener, sends the
             * click track, then opens the post screen.
             */
            init {
                avatarView.setOnClickListener(BindDataClickListener(this))
                itemView.onClick {
                    FallsHolderClickListener(this).onClick(it)
                    bean.run {
                        PostClickTrack("dynaUser").let {
                            it.entry = PostClickTrack.POST_CLICK_FROM_USER_PAGE
                            it.bind(TimelinePost(this@run, null))
                            Logger2.log(buildLogMessage("click track now: post=${it.post_id}"))
                            it.send()
                        }
                        TimelinePostActivity.PostLauncher(requireActivity(), TimelinePost(this@run, null)).launch()
                    }
                }
            }

            /**
             * super.bind sets bean first. The helper is then cleared so a recycled holder drops
             * the LiveData attached for its previous post.
             */
            override fun bind(entity: UserTimelineEntity) {
                super.bind(entity)
                boundLiveData = null
                bindingHelper.clearLiveData()
                bean.run {
                    // Blank text hides the view. Otherwise each click switches between 2 lines
                    // collapsed and unlimited lines expanded.
                    if (content.text.isBlank()) {
                        contentView.visibility = View.GONE
                    } else {
                        contentView.visibility = View.VISIBLE
                        contentView.setExpandableText(content.text)
                        contentView.onClick {
                            if (contentView.isExpand) {
                                contentView.setExpandLines(2)
                                contentView.collapse()
                            } else {
                                contentView.setExpandLines(Integer.MAX_VALUE)
                                contentView.expand()
                            }
                        }
                    }
                    // Set again on each bind. The dialog reads bean when it opens, so it acts on
                    // the current post.
                    itemView.setOnLongClickListener {
                        showActionDialog()
                        true
                    }
                    // Videos and posts with at most one image use the single cover. For example, 1
                    // image gives a single cover, 4 images give the grid, and 0 images without
                    // video give a cover whose click shows a toast.
                    val isSingle = isVideo || imageList.size <= 1
                    if (isSingle) {
                        singleImageView.setImageURI(coverUrl)
                        singleImageView.onClick {
                            if (isVideo) {
                                if (TextUtils.isEmpty(content.video?.url)) {
                                    Toast.makeText(requireContext(), "视频地址不存在", Toast.LENGTH_SHORT).show()
                                } else {
                                    TimelinePostContentActivity.TimelinePostContentLauncher(requireContext(), content, 0).start()
                                }
                            } else if (!imageList.isEmpty()) {
                                BindDataPostClickListener(this@FallsHolder, this).onClick(it)
                            } else {
                                Toast.makeText(requireContext(), "图片不存在", Toast.LENGTH_SHORT).show()
                            }
                        }
                    } else {
                        // size keeps the real image count before padding, for
                        // BindDataPositionHandler.
                        val itemList = imageList.toMutableList()
                        val size = itemList.size
                        // Pad the grid to full rows of three.
                        while (itemList.size % 3 != 0) {
                            itemList.add("")
                        }
                        val space = multipleGrid.requestedHorizontalSpacing
                        val vSpace = multipleGrid.verticalSpacing
                        // Cell side = (screen width − two spacings − 30dp) / 3. For example, on a
                        // 1080 px screen with 12 px spacing and 30dp = 90 px: (1080 − 24 − 90) / 3
                        // = 322 px.
                        val divideSize = (DisplayUtils.getScreenWidth(requireContext()) - space * 2 - dpToPxInt(30)) / 3
                        Logger2.log(buildLogMessage("columns=${3}, space=$space, size=$divideSize"))
                        multipleGrid.adapter = MultipleAdapt(itemList, divideSize, BindDataPositionHandler(this@FallsHolder, size, this))
                        // The list is already a multiple of three, so this equals size / 3. For
                        // example, 6 cells give 2 rows, and height = 322 × 2 + 1 × vSpace.
                        val rows = (itemList.size + 3 - 1) / 3
                        val height = divideSize * rows + (rows - 1) * vSpace
                        Logger2.log(buildLogMessage("rows=${rows}, space=$vSpace, height=$height"))
                        // The grid's height is set to fit all rows, since its size is not measured
                        // from its content.
                        multipleGrid.layoutParams.height = height
                    }
                    // Exactly one of the single cover and the grid is visible. The video tag shows
                    // only on a single video cover.
                    singleImageView.visibility = if (isSingle) View.VISIBLE else View.GONE
                    videoTagView.visibility = if (isSingle && isVideo) View.VISIBLE else View.GONE
                    multipleGrid.visibility = if (isSingle) View.GONE else View.VISIBLE
                    // The timestamp plus a suffix, followed by " · city" only when the city is not
                    // blank.
                    timeView.text = StringBuilder("${timestamp}发布").run {
                        val cityName = city
                        if (cityName.isNotBlank()) {
                            append(" · $cityName")
                        }
                        toString()
                    }
                    if (viewModel.isWatchOther) {
                        val data = UserLiveDataHelper.getRelations(viewModel.me, userId, bindingHelper, object : Observer<UserRelationWrapper> {
                            override fun onChanged(value: UserRelationWrapper?) {
                                value ?: return
                                if (value.relation.targetId != userId) return
                            }
                        })
                        bindingHelper.replaceLiveData("relations", data)
                    }
                    // Every row shows the profile owner from viewModel.userInfo, not a per-post
                    // author. It is registered again on each bind after the helper was cleared.
                    val loginModelLiveData = viewModel.userInfo
                    loginModelLiveData.observe(bindingHelper, object : Observer<UserModelEntity> {
                        override fun onChanged(value: UserModelEntity?) {
                            when (value) {
                                null -> return
                                else -> {
                                    avatarView.loadAvatar(value.portrait, value.gender, true)
                                    nameView.text = value.nick.trimSpecial().ellipsizeWith(12)
                                    nameView.setUserNameColor(value.isVip)
                                    // A birth value that is blank or shorter than 10 characters
                                    // shows 18. Anything else is parsed into an age.
                                    val age = when {
                                        value.birth.isBlank() || value.birth.length < 10 -> 18
                                        else -> BirthdayUtils.getAge(BirthdayUtils.parseBirthday(value.birth))
                                    }
                                    ageView.text = age.toString()
                                    // Gender 1 gets the male style. Every other value, including
                                    // 0, gets the female style.
                                    when (value.gender) {
                                        1 -> {
                                            genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_male)
                                            genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                                        }
                                        else -> {
                                            genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_female)
                                            genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                                        }
                                    }
                                }
                            }
                        }
                    })
                    bindingHelper.replaceLiveData("user", loginModelLiveData)
                }
            }

            private fun showActionDialog() {
                // The delete or report options depend on whether the post's uid equals the
                // logged-in uid.
                val isMine = bean.uid == UserManager.ins().uid
                PostActionDialog(activity as FragmentActivity, isMine, ActionDialogClickHandler(this)).show()
            }
        }

        /**
         * Backs the image grid with one URL per cell. Blank strings are padding.
         */
        inner class MultipleAdapt(private val items: List<String>, private val itemSize: Int, val onItemClick: (position: Int) -> Unit) : BaseAdapter() {

            override fun getItem(position: Int): String {
                return items[position]
            }

            override fun getItemId(position: Int): Long {
                return position.toLong()
            }

            override fun getCount(): Int {
                return items.size
            }

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Width and height are set only when a cell is first inflated. A reused
                // convertView keeps the size from that first pass.
                val result = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.item_timeline_multiple, parent, false).also {
                    it.layoutParams.height = itemSize
                    it.layoutParams.width = itemSize
                }
                with(result.findViewById<SafetySimpleDraweeView>(R.id.cover)) {
                    val item = getItem(position)
                    // Blank entries only pad the last row.
                    when (item.isBlank()) {
                        // Padding cells still get a click listener with their position. Their
                        // positions are at or above the unpadded count.
                        true -> setImageResource(R.color.white)
                        else -> setImageURI(item)
                    }
                    setOnClickListener(MultipleAdaptClickListener(this@MultipleAdapt, position))
                }
                return result
            }
        }
    }

    /**
     * Each call returns a new ParentViewModelFactory. That factory's create throws for any class,
     * so a provider built with it works only if the ViewModel is already in the store.
     */
    private object ParentViewModelFactoryProvider : () -> ParentViewModelFactory {
        override fun invoke(): ParentViewModelFactory {
            return ParentViewModelFactory()
        }
    }

    private val timelineObserver = TimelineObserver(this)

    private fun presentTrack() {
        viewModel.loadTimeLineData(false, 0L, 20L)
    }

    /**
     * Ignores rapid repeat clicks through ClickGuard. The dialog is built on the main thread in a
     * coroutine attached to the clicked view. The cast throws unless the host activity is a
     * BaseActivity.
     */
    class OnViewClickListener(private val fragment: OwnUserPublishFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return
            GlobalScope.launch(Dispatchers.Main) {
                fragment.mediaPickDialog = TimelineMediaPickDialog2(
                    fragment.requireActivity() as BaseActivity,
                    mediaType = SupportMediaType.IMAGE,
                    selectionCallback = MediaPickedHandler(fragment)
                )
                fragment.mediaPickDialog?.show()
            }.attachToView(v)
        }

    }

    private class ParentViewModelFactory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            throw IllegalStateException("parentViewModel does not init")
        }

    }

    /**
     * For a non-null list, shows the empty view when the list is empty and INVISIBLE otherwise. It
     * submits the list only when its size differs from the adapter's; a list of the same size with
     * changed content is not submitted.
     */
    class TimelineObserver(private val fragment: OwnUserPublishFragment) :
        Observer<List<UserTimelineEntity>> {
        override fun onChanged(value: List<UserTimelineEntity>?) {
            onTimelineLoaded(value)
        }

        private fun onTimelineLoaded(value: List<UserTimelineEntity>?) {
            value?.apply {
                val userInfoEmptyView = fragment.requireView().findViewById<View>(R.id.userInfoEmptyView)
                userInfoEmptyView.setVisibility(if (isEmpty()) View.VISIBLE else View.INVISIBLE)
                val oldSize: Int = fragment.timelineAdapter.getItemCount()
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
                // When the adapter was empty before this update, presentTrack runs 300 ms later.
                if (oldSize <= 0) {
                    fragment.requireView().findViewById<RecyclerView>(R.id.userInfoRecyclerView)
                        .postDelayed({ fragment.presentTrack() }, 300)
                }
            }
        }
    }
}
