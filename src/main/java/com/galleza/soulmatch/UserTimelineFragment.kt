/*
 * Shows one user's posts as a vertical list: either the signed-in user's own posts or another
 * user's, chosen by the shared view model's isWatchOther flag. The fragment observes the view
 * model's timeline and hands entries to UserTimelineAdapter, whose AsyncListDiffer diffs them. Its
 * FallsHolder rows show each post's text, either a single cover or a three-column image grid, and
 * the profile from viewModel.userInfo. Row taps, long presses and grid cells lead to the post
 * screen, an action dialog, or report and delete confirmations that call PostApi. Each time
 * scrolling stops, the posts on screen are reported through PostPresentTrack.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseFragment
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.repository.entity.UserModelEntity
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.track.PostBasic
import com.galleza.soulmatch.track.PostPresentTrack
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.dpToPxInt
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
import kotlinx.android.synthetic.main.fragment_user_timeline.*
import app.im.convert.toTimelinePost
import app.lifecycle.AttachedLiveDataOwner
import app.user.live.UserLiveDataHelper
import app.cache.BirthdayUtils
import app.login.UserManager
import display.DisplayUtils
import app.log.Logger2
import app.base.kit.common.ui.screen.StatusBarHeight
import app.floatwindow.SelectionListener
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.track.PostClickTrack
import androidx.navigation.fragment.findNavController
import app.click.ClickGuard
import app.global.ToastUtil
import app.voice.util.DialogHelper
import app.http.api.PostApi
import app.cache.AbsMediaBean
import app.cache.attachToView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserTimelineFragment : BaseFragment() {

    /**
     * Scoped to the activity, so this fragment shares one UserInfoViewModel instance with the
     * activity's other fragments; the factory builds it with its no-argument constructor.
     */
    val viewModel by activityViewModels<UserInfoViewModel> { ViewModelProvider.NewInstanceFactory() }
    /**
     * Only read here, to dismiss the dialog in onDestroyView and PostMediaAction; the null-safe
     * calls make both a no-op while it is null.
     */
    var pickDialog: TimelineMediaPickDialog2? = null

    /**
     * Created once with the fragment, so it outlives view recreation; onViewCreated attaches it to
     * each new RecyclerView.
     */
    val timelineAdapter = UserTimelineAdapter()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_user_timeline, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Allowing state loss lets the dismiss run even after the activity has saved its state,
        // where a plain dismiss would throw.
        pickDialog?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including after returning from the post screen opened by a row
        // tap.
        viewModel.glue.refreshTimelines()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            ImmersionBar.with(it).apply {
                statusBarDarkFont(true)
                init()
            }
        }
        // Offsets the title guideline by the status bar height so the title bar starts below it.
        titleGuideline.setGuidelineBegin(StatusBarHeight.get(context))
        // layoutManager is a getter that builds a new SafeLinearLayoutManager on each read, so it
        // is read once per created view.
        userInfoRecyclerView.layoutManager = timelineAdapter.layoutManager
        userInfoRecyclerView.adapter = timelineAdapter
        userInfoRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Reports only when scrolling settles to idle, so a fling is reported once at its
                // end rather than during dragging or settling.
                if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                    return
                }
                sendVisibleTrack()
            }
        })
        // Tied to viewLifecycleOwner so the observer is removed with the view, and a recreated
        // view registers a fresh one without doubling.
        viewModel.timeline.observe(viewLifecycleOwner, TimelineObserver(this))
        barBack.setOnClickListener(BackClickListener(this))
        // The button is made visible only on one's own timeline; for other users it keeps the
        // layout's visibility and gets no listener.
        if (!viewModel.isWatchOther) {
            barRightBtn.visibility = View.VISIBLE
            barRightBtn.setOnClickListener(UserTimelineClickListener(this))
        }
        if (viewModel.isWatchOther) {
            // For another user the title follows their nickname, trimmed and cut to 12 characters
            // before the suffix, and updates whenever userInfo changes.
            viewModel.userInfo.observe(viewLifecycleOwner, Observer<UserModelEntity> {
                barTitle.text = it.nick.trimSpecial().ellipsizeWith(12) + "的动态"
            })
        } else {
            barTitle.text = "我的动态"
        }
    }

    /**
     * Renders UserTimelineEntity items with one row layout; AsyncListDiffer owns the list, so new
     * data goes through submitList and currentItems must not be changed in place.
     */
    inner class UserTimelineAdapter : RecyclerView.Adapter<UserTimelineAdapter.TimelineViewHolder>() {
        val fragment: UserTimelineFragment get() = this@UserTimelineFragment
        val layoutManager: RecyclerView.LayoutManager
            get() = SafeLinearLayoutManager(context, RecyclerView.VERTICAL, false)

        private val diffCallback = UserTimelineDiffCallback()

        private val differ: AsyncListDiffer<UserTimelineEntity> = AsyncListDiffer(this, diffCallback)

        val currentItems: List<UserTimelineEntity>
            get() = differ.currentList

        /**
         * Returned for every position and never set here, so all rows share one type;
         * onCreateViewHolder ignores it and always builds a FallsHolder.
         */
        var viewType: Int = 0

        override fun getItemCount() = differ.currentList.size

        override fun getItemViewType(position: Int): Int = viewType

        /**
         * A detached holder is skipped here, and an attached one is bound through
         * onViewAttachedToWindow, so both paths run the same binding code.
         */
        override fun onBindViewHolder(holder: TimelineViewHolder, position: Int) {
            if (!holder.itemView.isAttachedToWindow) {
                // onViewAttachedToWindow will be called very soon
                return
            }

            onViewAttachedToWindow(holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimelineViewHolder {
            val inflater = LayoutInflater.from(parent.context)

            val view = inflater.inflate(R.layout.item_user_page_timeline_falls, parent, false)
            return FallsHolder(view)
        }

        /**
         * Rebinds on every attach, not only on data change, which also resets the row's LiveData
         * observers. The range check skips holders whose adapterPosition is NO_POSITION (-1), such
         * as a row being removed, or that point past the current list.
         */
        override fun onViewAttachedToWindow(holder: TimelineViewHolder) {
            if (holder.adapterPosition in 0 until itemCount) {
                val timeline = differ.currentList[holder.adapterPosition]
                holder.bind(timeline)
            }
        }

        /**
         * The diff runs off the main thread and rows update once it finishes; a newer list
         * submitted before then replaces the pending one.
         */
        fun submitList(list: List<UserTimelineEntity>) {
            differ.submitList(list)
        }

        abstract inner class TimelineViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * Set in bind from the entity; reading it before the first bind throws
             * UninitializedPropertyAccessException.
             */
            lateinit var bean: TimelinePostBean

            open fun bind(entity: UserTimelineEntity) {
                bean = entity.toTimelinePost()
            }
        }

        inner class FallsHolder(itemView: View) : TimelineViewHolder(itemView) {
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
             * Taken from the view model when the holder is built; the relations lookup in bind
             * uses it.
             */
            var currentUserId: Int = viewModel.userId

            /**
             * Owner for this row's LiveData observers, tied to itemView; bind clears it first so
             * observers registered for the previous entity stop updating a recycled row.
             */
            val lifecycleBinder: AttachedLiveDataOwner = AttachedLiveDataOwner(itemView)

            var pendingLiveData: LiveData<UserTimelineEntity>? = null

            init {
                avatarView.setOnClickListener(UserTimelineBindDataClickListener(this))
                // The TimelinePost is built from bean at tap time, so the tap opens whichever post
                // the holder last bound.
                itemView.setOnClickListener {
                    // From the tap on, the row follows its stored post, so a like given on the post page shows here.
                    UserTimelineFallsHolderClickListener(this).onClick(it)
                    try {
                        TimelinePostActivity.PostLauncher(requireActivity(), TimelinePost(bean, null)).launch()
                    } catch (e: Exception) {
                        // Launch failures are only logged, so a tap that cannot open the post
                        // screen does nothing visible.
                        Logger2.log(buildLogMessage("e=$e"))
                    }
                }
            }

            @SuppressLint("SetTextI18n")
            override fun bind(entity: UserTimelineEntity) {
                // super.bind converts the entity into bean first; every step below reads bean.
                super.bind(entity)
                pendingLiveData = null
                lifecycleBinder.clearLiveData()

                if (bean.content.text.isBlank()) {
                    contentView.visibility = View.GONE
                } else {
                    contentView.visibility = View.VISIBLE
                    contentView.setExpandableText(bean.content.text)
                    // Toggles expansion; the click is tracked only when going from collapsed to
                    // expanded, never on collapse.
                    contentView.setOnClickListener {
                        val expand = !contentView.isExpand
                        run {
                            if (expand) {
                                PostClickTrack("dynaUser").apply {
                                    entry = PostClickTrack.POST_CLICK_FROM_USER_PAGE
                                    bind(TimelinePost(bean, null))
                                }.send()
                            }
                        }
                        contentView.setExpand(expand)
                    }
                }

                // showActionDialog reads bean when the long press happens, so the dialog always
                // acts on the currently bound post.
                itemView.setOnLongClickListener {
                    showActionDialog()
                    true
                }

                // A video, or a post with zero or one image, uses the single cover view: 1 image
                // gives single, 2 images give the grid, and a video with 4 images gives single
                // showing coverUrl.
                val single = bean.isVideo || bean.imageList.size <= 1
                if (single) {
                    singleImageView.setImageURI(bean.coverUrl)
                    singleImageView.setOnClickListener(UserTimelineBindDataPostClickListener(this, bean))
                } else {
                    // Copies the list so the padding leaves bean.imageList untouched; count keeps
                    // the real image count from before padding.
                    val images = bean.imageList.toMutableList()
                    val count = images.size
                    // Pad to full rows of three cells
                    while (images.size % 3 != 0) {
                        images.add("")
                    }

                    val spaceX = multipleGrid.requestedHorizontalSpacing
                    val spaceY = multipleGrid.verticalSpacing

                    val columns = 3
                    // Example: with a screen width of 1080 px, horizontal spacing of 10 px and
                    // 30dp = 90 px, contentWidth = 1080 - 20 - 90 = 970, so each square cell is
                    // 970 / 3 = 323 px.
                    val contentWidth = DisplayUtils.getScreenWidth(requireContext()) - 2 * spaceX - 30.dpToPxInt()
                    val contextSize = contentWidth / columns

                    Logger2.log(buildLogMessage("columns=$columns, space=$spaceX, size=$contextSize"))

                    // Only the first count cells open the content screen, never the blank padding cells.
                    multipleGrid.adapter = MultipleAdapt(images, contextSize, BindDataPositionListener(this, count, bean))

                    // Rounds up to whole rows, though padding already makes the size a multiple of
                    // 3. Example: 4 images are padded to 6, giving rows = (6 + 2) / 3 = 2, and
                    // with 323 px cells and 10 px vertical spacing, height = 2 * 323 + 1 * 10 =
                    // 656.
                    val rows = (images.size + columns - 1) / columns
                    val height = rows * contextSize + (rows - 1) * spaceY
                    Logger2.log(buildLogMessage("rows=$rows, space=$spaceY, height=$height"))
                    multipleGrid.layoutParams.height = height
                }

                // Visibilities are set on every bind because a recycled row may have shown the
                // other layout for its previous post.
                singleImageView.visibility = if (single) View.VISIBLE else View.GONE
                videoTagView.visibility = if (single && bean.isVideo) View.VISIBLE else View.GONE
                multipleGrid.visibility = if (single) View.GONE else View.VISIBLE

                // Example: timestamp T and city Hangzhou give "T发布 · Hangzhou"; a blank city
                // leaves just "T发布".
                timeView.text = StringBuilder("${bean.timestamp}发布").apply {
                    val city = bean.city
                    if (city.isNotBlank()) {
                        append(" · $city")
                    }
                }.toString()

                if (viewModel.isWatchOther) {
                    // Only for another user's timeline; the returned LiveData is stored under
                    // "relations" so the next bind's clearLiveData drops it.
                    UserLiveDataHelper.getRelations(viewModel.me, currentUserId, lifecycleBinder, object : Observer<UserRelationWrapper> {
                        override fun onChanged(value: UserRelationWrapper?) {
                            if (value != null && value.relation.targetId != currentUserId) {

                            }
                        }
                    }).also {
                        lifecycleBinder.replaceLiveData("relations", it)
                    }
                }

                // Every row shows the timeline owner's profile from viewModel.userInfo, not
                // per-post data; it is registered under "user" so the next bind's clearLiveData
                // removes this observer.
                viewModel.userInfo.observe(lifecycleBinder, object : Observer<UserModelEntity> {
                    override fun onChanged(value: UserModelEntity?) {
                        if (value != null) {
                            avatarView.loadAvatar(value.portrait, value.gender, true)

                            nameView.text = value.nick.trimSpecial().ellipsizeWith(12)
                            nameView.setUserNameColor(value.isVip)

                            val ageStr = value.birth.let {
                                when {
                                    // A blank birth string or one shorter than 10 characters shows
                                    // a fixed age of 18; otherwise BirthdayUtils parses it and
                                    // computes the age.
                                    it.isNotBlank() && it.length >= 10 ->
                                        BirthdayUtils.getAge(BirthdayUtils.parseBirthday(it)).toString()
                                    else -> "18"
                                }
                            }
                            ageView.text = ageStr

                            // Any gender other than 1, including 0 or unknown values, gets the
                            // female background and icon.
                            if (value.gender != 1) {
                                genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_female)
                                genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_female)
                            } else {
                                genderAgeLayout.setBackgroundResource(R.drawable.shape_timeline_item_male)
                                genderIcon.setImageResource(R.drawable.ic_voice_card_feed_item_gender_male)
                            }
                        }
                    }
                }).also { lifecycleBinder.replaceLiveData("user", viewModel.userInfo) }
            }

            private fun showActionDialog() {
                // own compares the post's uid with the signed-in user's uid and is passed to
                // PostActionDialog, which hands the chosen index to ActionChoiceHandler.
                val own = bean.uid == UserManager.ins().uid
                PostActionDialog(activity as FragmentActivity, own, ActionChoiceHandler(this)).show()
            }
        }

        /**
         * Backs the image grid: items include the blank padding entries, itemSize is the square
         * cell side in pixels, and onItemClick receives the cell position.
         */
        inner class MultipleAdapt(
            private val items: List<String>, private val itemSize: Int, val onItemClick: (position: Int) -> Unit
        ) : BaseAdapter() {
            override fun getItemId(position: Int): Long = position.toLong()

            override fun getItem(position: Int): String = items[position]

            override fun getCount(): Int = items.size

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // Only newly inflated cells are sized to itemSize; a recycled convertView keeps
                // the size it was given when first inflated.
                val holder = convertView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_timeline_multiple, parent, false)
                    .apply {
                        layoutParams.width = itemSize
                        layoutParams.height = itemSize
                    }
                val imageView = holder.findViewById<SafetySimpleDraweeView>(R.id.cover)
                val url = getItem(position)

                // Blank entries are the padding cells added in bind, and they show plain white.
                if (url.isBlank()) {
                    imageView.setImageResource(R.color.white)
                } else {
                    imageView.setImageURI(url)
                }

                // Set on every call so a recycled cell reports its new position.
                imageView.setOnClickListener(ItemClickListener(this, position))
                return holder
            }
        }

    }

    // Reports the posts currently shown in the list
    fun sendVisibleTrack() {
        // Does nothing unless the fragment is added to an activity.
        if (isAdded.not()) {
            return
        }

        // The synthetic view lookup yields null once the view is gone, and then the whole report
        // is skipped.
        userInfoRecyclerView?.also { recycler ->
            val childCount = recycler.childCount
            if (childCount <= 0) {
                return
            }

            val track = PostPresentTrack("dynaUser", ArrayList())
            // Walks the RecyclerView's attached children, which can include partly visible rows;
            // each TimelineViewHolder adds one PostBasic made of its post id and uid string.
            repeat(childCount) {
                recycler.getChildAt(it)?.let { child ->
                    recycler.getChildViewHolder(child)?.let { viewHolder ->
                        if (viewHolder is UserTimelineAdapter.TimelineViewHolder) {
                            viewHolder.bean.let { bean ->
                                track.list.add(
                                    PostBasic(bean.postId, bean.uid.toString())
                                )
                            }
                        }
                    }
                }
            }

            Logger2.log(buildLogMessage("present track now:size=${track.list.size}, list=${track.list}"))

            // One event per idle scroll state, carrying every collected post together.
            track.send()
        }
    }

    inner class ConfirmReportListener(private val actionChoiceHandler: ActionChoiceHandler) :
        InkeDialogTwoButton.TwoButtonListener {
        override fun onCancel(dialog: InkeDialogTwoButton?) {
            DialogHelper.dismiss(dialog)
        }

        override fun onConfirm(dialog: InkeDialogTwoButton?) {
            // The request is tied to the fragment's lifecycle, and the dialog is closed at once
            // without waiting for the result; success and both failure paths only show a toast.
            this@UserTimelineFragment.requestWithLifecycle(
                PostApi::class.java,
                {
                    // Post id and uid are read from the holder's bean when the report is
                    // confirmed, not when the dialog was opened.
                    suspendApi<ApiResult<*>> { c -> reportPost(ApiPostBean(actionChoiceHandler.holder.bean.postId, actionChoiceHandler.holder.bean.uid), c) }
                },
                {
                    ToastUtil.show("举报动态成功")
                },
                {
                    ToastUtil.show("举报动态失败")
                },
                onException = {
                    ToastUtil.show("举报动态失败")
                }
            )

            DialogHelper.dismiss(dialog)
        }
    }

    inner class ConfirmDeleteListener(private val actionChoiceHandler: ActionChoiceHandler) :
        InkeDialogTwoButton.TwoButtonListener {
        override fun onCancel(dialog: InkeDialogTwoButton?) {
            DialogHelper.dismiss(dialog)
        }

        override fun onConfirm(dialog: InkeDialogTwoButton?) {
            // Same flow as the report, but success shows nothing here; only a failure or an
            // exception shows a toast.
            this@UserTimelineFragment.requestWithLifecycle(
                PostApi::class.java,
                {
                    suspendApi<ApiResult<*>> { c -> deletePost(ApiPostBean(actionChoiceHandler.holder.bean.postId, actionChoiceHandler.holder.bean.uid), c) }
                },
                {},
                {
                    ToastUtil.show("删除动态失败")
                },
                onException = {
                    ToastUtil.show("删除动态失败")
                }
            )

            DialogHelper.dismiss(dialog)
        }
    }

    /**
     * Forwards a grid cell tap to the owning MultipleAdapt's onItemClick with that cell's
     * position.
     */
    class ItemClickListener(private val adapt: UserTimelineAdapter.MultipleAdapt, private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {

            // ClickGuard drops rapid repeat taps; the callback runs in a main-thread coroutine
            // whose job is passed to attachToView with the tapped view.
            if (ClickGuard.isFastClick(v)) return

            GlobalScope.launch(Dispatchers.Main) {
                adapt.onItemClick(position)
            }.attachToView(v)
        }
    }

    class BackClickListener(private val fragment: UserTimelineFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (ClickGuard.isFastClick(v)) return

            GlobalScope.launch(Dispatchers.Main) {
                // Goes back one step in the navigation graph, the same way as the system back
                // action.
                fragment.findNavController().navigateUp()
            }.attachToView(v)
        }
    }

    /**
     * Invoked with picked media and its type; it opens a TimelinePostDialog preloaded with that
     * media, and a selection in that dialog dismisses pickDialog.
     */
    class PostMediaAction(private val fragment: UserTimelineFragment) : (List<AbsMediaBean>, MediaType) -> Unit {
        override fun invoke(mediaList: List<AbsMediaBean>, type: MediaType) {
            val dialog = TimelinePostDialog(
                activity = fragment.requireActivity() as BaseActivity,
                listener = object : SelectionListener {
                    override fun onSelected(position: Int) {
                    fragment.pickDialog?.dismiss()
                    }
                }
            )
            dialog.addMedia(mediaList, type)
            dialog.show()
        }
    }

    /**
     * Maps the PostActionDialog choice to a confirmation dialog: 1 asks to confirm a report and 2
     * to confirm a deletion, while any other index does nothing. The holder is kept so the
     * listeners read its bean on confirm.
     */
    inner class ActionChoiceHandler(val holder: UserTimelineAdapter.FallsHolder) : (Int) -> Unit {
        override fun invoke(index: Int) {
            when (index) {
                1 -> {
                    InkeDialogTwoButton(holder.itemView.context).apply {
                        hideTitle()
                        setContentText("确认举报该动态?")
                        "".let { value -> if (value.isNotBlank()) setConfirmText(value) }
                        // ConfirmReportListener receives this handler and reaches the post through
                        // its holder.
                        ConfirmReportListener(this@ActionChoiceHandler)
                            .let { setOnBtnClickListener(it) }
                    }.also { DialogHelper.show(it) }
                }
                2 -> {
                    InkeDialogTwoButton(holder.itemView.context).apply {
                        hideTitle()
                        setContentText("确认删除该动态?")
                        "".let { value -> if (value.isNotBlank()) setConfirmText(value) }
                        ConfirmDeleteDialogListener(holder)
                            .let { setOnBtnClickListener(it) }
                    }.also { DialogHelper.show(it) }
                }
            }
        }
    }
}
