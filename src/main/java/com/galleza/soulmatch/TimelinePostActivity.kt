/*
 * Shows one timeline post with its media, post details and a paged comment list, and lets the
 * viewer comment, reply, like, follow and greet the author. onCreate reads the post from the
 * launching intent, builds the first list rows and wires the title bar and comment input, then
 * loadPostDetail fetches fresh detail; a changed bean rebuilds the rows and rebinds the bottom
 * bar, and the first comment page is then loaded with loadComments(true). PostAdapter renders the
 * single mutable `items` list of typed ListItem rows by position, so every insert or removal there
 * is paired with the matching adapter notify call. Posting a comment sets `dirty`, and onStop then
 * writes the updated bean into the author's repository glue unless `saved` is set.
 */
package com.galleza.soulmatch

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.cache.BirthdayUtils
import app.cache.DateFormatter
import app.global.ToastUtil
import app.http.api.PostApi
import app.login.LoginManager
import app.model.schema.Relation
import app.network.intercept.ApiResult
import app.user.live.UserLiveDataHelper
import webview.KeyboardUtils
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.bean.TimelineComment
import com.galleza.soulmatch.bean.TimelinePost
import com.galleza.soulmatch.bean.TimelinePostBean
import com.galleza.soulmatch.bean.TimelineVideoContent
import com.galleza.soulmatch.custom.TextureRenderView
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.http.ApiPostCommentBean
import com.galleza.soulmatch.http.ApiPostCommentCreateBean
import com.galleza.soulmatch.http.ApiPostCommentReplyBean
import com.galleza.soulmatch.http.ApiPostCommentListBean
import com.cynorex.network.suspendApi
import com.galleza.soulmatch.player.VideoPlayerUtils
import com.galleza.soulmatch.repository.user.UserModelWrapper
import com.galleza.soulmatch.repository.user.UserRelationWrapper
import com.galleza.soulmatch.repository.user.glue.UserModelRepositoryGlue
import com.galleza.soulmatch.repository.utils.toModel
import com.galleza.soulmatch.track.PostPageCommentTrack
import com.galleza.soulmatch.util.dpToPxInt
import social.api.SocialActions
import com.galleza.soulmatch.util.ellipsizeWith
import com.galleza.soulmatch.util.expandTouchArea
import com.galleza.soulmatch.util.formatCount
import com.galleza.soulmatch.util.getStatusBarHeight
import com.galleza.soulmatch.util.requestWithLifecycle
import com.galleza.soulmatch.util.setUserNameColor
import com.galleza.soulmatch.util.tease
import com.galleza.soulmatch.util.trimSpecial
import com.galleza.soulmatch.view.CommentActionDialog
import com.quavatro.cyvozo.base.ui.recycleview.SafeLinearLayoutManager
import com.quavatro.cyvozo.fresco.widget.SafetySimpleDraweeView
import com.quavatro.cyvozo.mechanism.config.Pickles
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import display.DisplayUtils
import app.log.Logger2
import java.util.Date

// View types of the post list
private const val TIMELINE_CONTENT_IMAGE = 1
private const val TIMELINE_CONTENT_VIDEO = 2
/**
 * buildItems always puts the optional media row first, then the post row, then the comment header;
 * comment and empty-state rows are only ever placed after the header.
 */
private const val TIMELINE_ITEM_TYPE_POST = 3
private const val TIMELINE_ITEM_TYPE_COMMENT_HEADER = 4
private const val TIMELINE_ITEM_TYPE_COMMENT = 5
private const val TIMELINE_ITEM_TYPE_COMMENT_EMPTY = 6
private const val TIMELINE_ITEM_TYPE_COMMENT_FOOTER = 7

/**
 * Started through PostLauncher with the post under the "extra_post" key; without that extra it
 * finishes straight from onCreate.
 */
class TimelinePostActivity : BaseActivity() {

    /**
     * The post as received in the intent. Unlike `bean`, it is never replaced by refreshed detail,
     * so the title bar user, otherGlue and comment tracking all use the launch-time copy.
     */
    private lateinit var post: TimelinePost
    /**
     * Replaced whenever a fetched detail differs from the current one. onDestroy checks
     * isInitialized because onCreate can finish before assigning it.
     */
    lateinit var bean: TimelinePostBean
    private val meGlue: UserModelRepositoryGlue by lazy {
        UserModelRepositoryGlue.getInstance()
    }
    /**
     * When the author is the logged-in user this reuses meGlue instead of creating a second
     * instance. It reads `post`, so it must not be touched before onCreate has set it.
     */
    private val otherGlue: UserModelRepositoryGlue by lazy {
        if (post.post.uid == LoginManager.getInstance().uid) meGlue else UserModelRepositoryGlue.getInstance(post.post.uid)
    }
    private val layoutManager by lazy { SafeLinearLayoutManager(this) }
    private val adapter by lazy { PostAdapter() }
    /**
     * Backing list for PostAdapter. Each ListItem's type has to match its data class, because the
     * adapter casts data by the holder that was created for that type.
     */
    private val items = mutableListOf<ListItem<*>>()
    private val screenWidth: Int by lazy {
        DisplayUtils.getScreenWidth(this)
    }
    /**
     * Set while a detail request is in flight so loadPostDetail ignores repeat calls, for example
     * a second pull-to-refresh; the request's reqBack clears it.
     */
    private var loading = false
    /**
     * onStop writes the bean back only when dirty is true and saved is false; a successful comment
     * post sets dirty, and assignDirty can change it from outside.
     */
    var dirty = false
    var saved = false

    /**
     * Updated by the immersion callback and used by the comment buttons and image taps to decide
     * between closing the input and opening it.
     */
    private var keyboardVisible = false

    /**
     * Created on first use by PlayerFactory. Only video rows and the video branch of onDestroy
     * touch it, so an image post never builds a player.
     */
    private val player: VideoPlayerUtils by lazy(PlayerFactory(this))
    /**
     * Holds the video row only while it is attached to the window; onPause and onResume act on it
     * only then.
     */
    private var videoHolder: VideoItemHolder? = null

    /**
     * Created on the first find call and kept for the life of the activity.
     */
    private var viewCache: HashMap<Int, View?>? = null

    class PostLauncher(private val context: Context, private val post: TimelinePost) {
        fun launch() {
            val intent = Intent(context, TimelinePostActivity::class.java)
            intent.putExtra("extra_post", post)
            // Starting an activity from a non-activity context such as the Application requires
            // FLAG_ACTIVITY_NEW_TASK, otherwise startActivity throws.
            if (context is Application) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // finish() returns Unit, so the elvis branch ends onCreate here: no layout is set and no
        // setup runs for a missing post.
        post = intent.getParcelableExtra<TimelinePost>("extra_post") ?: return finish()
        bean = post.post
        // Order matters: the content view must exist before any find call, setupList builds the
        // rows from the intent bean so content shows before the network answers, and
        // setupCommentInput binds the bottom bar before loadPostDetail can replace the bean.
        setContentView(com.galleza.localmeet.R.layout.activity_timeline_post)
        setupTitleBar()
        setupList()
        setupCommentInput()
        loadPostDetail()
    }

    override fun onDestroy() {
        super.onDestroy()
        // content type 1 is a video post
        if (::bean.isInitialized && bean.content.type == 1) {
            player.stop()
        }
    }

    override fun onPause() {
        super.onPause()
        videoHolder?.pauseVideo()
    }

    override fun onResume() {
        super.onResume()
        videoHolder?.resumeVideo()
    }

    override fun onStop() {
        super.onStop()
        // Pushes the locally changed bean, such as a new comment count, into the author's glue so
        // other screens can see it.
        if (!saved && dirty) {
            val glue = otherGlue
            val timeline = bean.toEntity()
            glue.addTimeline(timeline)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun setupTitleBar() {
        // Sizes the spacer to the status bar height so the transparent status bar does not cover
        // the title row.
        find<Space>(R.id.statusbar_space).layoutParams =
            ConstraintLayout.LayoutParams(
                0,
                getStatusBarHeight()
            )
        val user = post.user
        if (user != null) {
            find<SafetySimpleDraweeView>(R.id.title_user_avatar).setImageURI(user.portrait)
            val userId = user.id
            find<SafetySimpleDraweeView>(R.id.title_user_avatar).setOnClickListener(TitleBarAvatarClick(userId, this))
            // A gender of 1 selects the male label; any other value, including 0 or unknown codes,
            // selects the female label.
            val genderDesc = if (user.gender == 1) "男" else "女"
            // A missing or blank birth string shows age 18 instead of failing to parse.
            val age = if (user.birth.isNullOrBlank()) {
                18
            } else {
                BirthdayUtils.getAge(BirthdayUtils.parseBirthday(user.birth))
            }
            val location = user.location ?: "未知"
            find<TextView>(R.id.title_user_combine).text =
                "$genderDesc·${age}岁·$location"
            find<TextView>(R.id.title_user_name).text =
                (user.nick ?: "").trimSpecial().ellipsizeWith(8)
            // The first colour comes from the parcel's isVip == 1; the repository observer below
            // may override it with the stored user's VIP flag.
            find<TextView>(R.id.title_user_name).setUserNameColor(user.isVip == 1)

            // Fills in the medal and refreshes the name colour from the repository user rather
            // than from the parcel; a null wrapper leaves the parcel values in place.
            UserLiveDataHelper.getUserOnce(otherGlue, this, object : Observer<UserModelWrapper> {
                override fun onChanged(wrapper: UserModelWrapper?) {
                    wrapper?.let {
                        find<MedalView>(R.id.title_user_medal).setUser(it.user.toModel())
                        find<TextView>(R.id.title_user_name).setUserNameColor(it.user.isVip)
                    }
                }
            })
        }
        find<ImageView>(R.id.title_back).setOnClickListener(TitleBarBackClick(this))
        find<ImageView>(R.id.title_user_more).setOnClickListener(PostMoreClickListener(this))

        // The viewer never follows their own post's author, so the follow button is hidden on the
        // user's own posts.
        if (bean.uid == LoginManager.getInstance().uid) {
            find<TextView>(R.id.title_user_follow).visibility = View.GONE
        } else {
            find<TextView>(R.id.title_user_follow).setOnClickListener(TimelinePostFollowClickListener(this))

            // Each relation update relabels the follow button and disables it once the viewer
            // already follows the author, which stops repeat follow taps.
            UserLiveDataHelper.getRelations(meGlue, bean.uid, this, object : Observer<UserRelationWrapper> {
                override fun onChanged(wrapper: UserRelationWrapper?) {
                    wrapper?.let {
                        if (Relation(it.relation.relation).isFollowing()) {
                            find<TextView>(R.id.title_user_follow).setText(com.galleza.localmeet.R.string.user_followed)
                            find<TextView>(R.id.title_user_follow).isEnabled = false
                        } else {
                            find<TextView>(R.id.title_user_follow).setText(com.galleza.localmeet.R.string.user_follow)
                            find<TextView>(R.id.title_user_follow).isEnabled = true
                        }
                    }
                }
            })
        }
    }

    private fun setupList() {
        // Pull-to-refresh reloads the detail, which on success reloads the first comment page;
        // load-more appends the next page after the last loaded comment.
        find<SmartRefreshLayout>(R.id.smart_refresh).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadPostDetail()
            }
        })
        find<SmartRefreshLayout>(R.id.smart_refresh).setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComments(false)
            }
        })
        find<RecyclerView>(R.id.post_list).layoutManager = layoutManager
        find<RecyclerView>(R.id.post_list).adapter = adapter
        find<RecyclerView>(R.id.post_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Starting a drag closes the comment input and keyboard, so a half-written reply
                // is discarded when the user scrolls.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    resetCommentInput()
                }
            }
        })
        // Builds the first rows from the intent copy of the bean; loadPostDetail rebuilds them
        // only if the server returns a different post.
        buildItems()
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupCommentInput() {
        find<RecyclerView>(R.id.post_list).setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Any touch on the list (ACTION_DOWN) closes the comment input.
                // Returning false keeps scrolling and clicks working.
                if (event.action == MotionEvent.ACTION_DOWN) {
                    resetCommentInput()
                }
                return false
            }
        })

        // The greet button is hidden on the user's own posts; otherwise its look follows the
        // relation's greet flag.
        if (bean.uid == LoginManager.getInstance().uid) {
            find<LinearLayout>(R.id.post_tease).visibility = View.GONE
        } else {
            val glue = UserModelRepositoryGlue.getInstance()
            UserLiveDataHelper.getRelations(glue, bean.uid, this, object : Observer<UserRelationWrapper> {
                override fun onChanged(wrapper: UserRelationWrapper?) {
                    wrapper?.let {
                        // Ignores relation updates for any user other than this post's author.
                        if (it.relation.targetId != bean.uid) return
                        updateGreet(it.relation.greet)
                    }
                }
            })
        }

        // Shows a send key on the soft keyboard; the editor action listener turns that key into
        // postComment.
        find<EditText>(R.id.comment_input_text).imeOptions = EditorInfo.IME_ACTION_SEND
        find<AppCompatEditText>(R.id.comment_input_text).setImeActionLabel("发送", EditorInfo.IME_ACTION_SEND)
        find<AppCompatEditText>(R.id.comment_input_text).setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    postComment()
                    return true
                }
                return false
            }
        })
        // Handles ENTER from hardware keys as a send too, and returns true so no newline is
        // inserted.
        find<AppCompatEditText>(R.id.comment_input_text).setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(v: View, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    postComment()
                    return true
                }
                return false
            }
        })
        find<AppCompatEditText>(R.id.comment_input_text).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    // Caps input at 140 characters. Pasting a 150-character text deletes
                    // characters 140 to 149 and leaves exactly 140.
                    val maxLen = 140
                    val textLen = it.length
                    if (textLen > maxLen) {
                        // The watcher is removed around the delete so the delete does not call
                        // afterTextChanged again while the text is being cut.
                        find<AppCompatEditText>(R.id.comment_input_text).removeTextChangedListener(this)
                        ToastUtil.show("最多输入${maxLen}个字符")
                        it.delete(maxLen, textLen)
                        find<AppCompatEditText>(R.id.comment_input_text).addTextChangedListener(this)
                    }
                }
            }
        })

        // Tracks keyboard visibility for the toggle logic in bindPostData, onCommentClick and the
        // image pager.
        setImmersionCallback { visible ->
            keyboardVisible = visible
        }

        bindPostData()
    }

    private fun loadPostDetail() {
        // Only one detail request runs at a time.
        if (loading) return
        loading = true
        requestWithLifecycle(
            PostApi::class.java,
            { suspendApi<ApiResult<TimelinePost>> { postDetail(ApiPostBean(bean.postId, bean.uid), it) } },
            success = {
                if (find<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing) {
                    // Closes the refresh header with a 200 ms delay on success; reqBack below
                    // closes it at once if it is still open.
                    find<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(200)
                }
                data?.let { detail ->
                    if (bean != detail.post) {
                        bean = detail.post
                        buildItems()
                        bindPostData()
                    }
                    loadComments(true)
                }
            },
            reqBack = {
                loading = false
                if (find<SmartRefreshLayout>(R.id.smart_refresh).isRefreshing) {
                    find<SmartRefreshLayout>(R.id.smart_refresh).finishRefresh(0)
                }
            }
        )
    }

    /**
     * Rebuilds everything from the current bean. Comment and empty rows are dropped too, so
     * callers must reload comments afterwards, as loadPostDetail does.
     */
    private fun buildItems() {
        if (items.isNotEmpty()) {
            items.clear()
        }
        if (bean.isVideo) {
            // A video post without video content still gets a video row, backed by an empty
            // TimelineVideoContent.
            items.add(ListItem(TIMELINE_CONTENT_VIDEO, VideoData(bean.content.video ?: TimelineVideoContent())))
        } else if (bean.isImage) {
            // A null image list becomes an empty one; ImageItemHolder then shows no indicator
            // text.
            items.add(ListItem(TIMELINE_CONTENT_IMAGE, ImageData(bean.content.images.orEmpty().toMutableList())))
        }
        items.add(ListItem(TIMELINE_ITEM_TYPE_POST, PostData(bean.content.text, bean.createTime, bean.visitCount, bean.city)))
        items.add(ListItem(TIMELINE_ITEM_TYPE_COMMENT_HEADER, CommentHeaderData(bean.commentCount)))

        adapter.notifyDataSetChanged()
    }

    /**
     * Binds the bottom bar: comment count, comment and like buttons. It runs again after each
     * detail change so the counts follow the new bean.
     */
    private fun bindPostData() {
        find<TextView>(R.id.comment_count).text = bean.commentCount.toString()
        find<TextView>(R.id.comment_count).setOnClickListener {
            // A tap while the keyboard is open closes the input. Otherwise the input opens as a
            // top-level comment: tag null means postComment sends no reply target.
            if (keyboardVisible) {
                resetCommentInput()
            } else {
                find<EditText>(R.id.comment_input_text).hint = "我也说一句："
                find<EditText>(R.id.comment_input_text).tag = null
                find<AppCompatEditText>(R.id.comment_input_text).requestFocus()
                KeyboardUtils.showKeyboard(find<AppCompatEditText>(R.id.comment_input_text))
            }
        }
        find<ImageView>(R.id.comment_icon).setOnClickListener {
            // Unlike the count text, this also requires a focused view before closing, and it
            // opens the input without resetting hint or tag, so a pending reply target is kept.
            if (keyboardVisible && currentFocus != null) {
                resetCommentInput()
            } else {
                find<AppCompatEditText>(R.id.comment_input_text).requestFocus()
                KeyboardUtils.showKeyboard(find<AppCompatEditText>(R.id.comment_input_text))
            }
        }
        find<TextView>(R.id.like_count).text = bean.likeCount.toString()
        // likeStatus 1 shows the selected like icon; any other value shows the unselected one.
        if (bean.likeStatus == 1) {
            find<ImageView>(R.id.like_icon).setImageResource(com.galleza.localmeet.R.mipmap.icon_timeline_like_selected)
        } else {
            find<ImageView>(R.id.like_icon).setImageResource(com.galleza.localmeet.R.mipmap.icon_timeline_like_unselected)
        }
        find<TextView>(R.id.like_count).setOnClickListener(BindPostLikeIconClick(this))
        find<ImageView>(R.id.like_icon).setOnClickListener(BindPostLikeToggleClick(this))
    }

    /**
     * Comment pages are cursor-based. A refresh sends 0, and load-more sends the id of the last
     * comment row; with comments 31 and 27 loaded it sends 27. With no comment rows, load-more
     * also sends 0.
     */
    private fun loadComments(refresh: Boolean) {
        var commentId = 0
        val lastComment = items.lastOrNull { it.type == TIMELINE_ITEM_TYPE_COMMENT }
        if (lastComment != null) {
            commentId = (lastComment.data as CommentData).comment.id
        }
        requestWithLifecycle(
            PostApi::class.java,
            { suspendApi<ApiResult<ApiPostCommentListBean>> {
                commentPage(
                    bean.postId,
                    if (refresh) {
                        0
                    } else {
                        commentId
                    }, it
                ) }
            },
            success = {
                if (find<SmartRefreshLayout>(R.id.smart_refresh).isLoading) {
                    find<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
                data?.let { commentPage ->
                    onCommentsLoaded(refresh, commentPage.comments, commentPage.isLast)
                }
            },
            fail = {
                if (find<SmartRefreshLayout>(R.id.smart_refresh).isLoading) {
                    find<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
            },
            onException = {
                if (find<SmartRefreshLayout>(R.id.smart_refresh).isLoading) {
                    find<SmartRefreshLayout>(R.id.smart_refresh).finishLoadMore()
                }
            }
        )
    }

    /**
     * commentCount is taken before any change. Nothing shown and an empty page: add one empty row
     * and stop load-more. Otherwise: drop any empty row, then either replace all comment rows
     * (refresh) or append the page, and show the empty row again if the result is zero comments.
     */
    private fun onCommentsLoaded(refresh: Boolean, list: List<TimelineComment>, last: Boolean) {
        val commentCount = items.count { it.type == TIMELINE_ITEM_TYPE_COMMENT }
        if (commentCount <= 0 && list.isEmpty()) {
            val commentEmptyIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_EMPTY }
            // The empty row is added only if none is present yet, so repeated empty loads do not
            // stack empty rows.
            if (commentEmptyIndex < 0) {
                items.add(ListItem(TIMELINE_ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
                adapter.notifyItemInserted(items.size - 1)
            }
            find<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(false)
        } else {
            val commentEmptyIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_EMPTY }
            if (commentEmptyIndex >= 0) {
                items.removeAt(commentEmptyIndex)
                adapter.notifyItemRemoved(commentEmptyIndex)
            }
            val headerIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_HEADER }
            val newCount = if (refresh) {
                if (commentCount > 0) {
                    items.removeAll { it.type == TIMELINE_ITEM_TYPE_COMMENT }
                }
                // Example: header at index 2 with 3 old comments at 3 to 5 and a refresh returning
                // 2. Rows 3 to 5 are reported removed, then 2 rows are inserted at 3, and newCount
                // is 2.
                adapter.notifyItemRangeRemoved(headerIndex + 1, commentCount)
                items.addAll(headerIndex + 1, list.map { c -> ListItem(TIMELINE_ITEM_TYPE_COMMENT, CommentData(c)) })
                adapter.notifyItemRangeInserted(headerIndex + 1, list.size)
                list.size
            } else {
                // Appends to the end of items, which matches the notified position headerIndex + 1
                // + commentCount only while comment rows are the last rows. For example, header 2,
                // 3 comments and 4 new ones are inserted at 6, and newCount is 7.
                items.addAll(list.map { c -> ListItem(TIMELINE_ITEM_TYPE_COMMENT, CommentData(c)) })
                adapter.notifyItemRangeInserted(headerIndex + 1 + commentCount, list.size)
                commentCount + list.size
            }

            // Reached when a refresh returns nothing while comments were shown: the empty row
            // takes the place of the cleared comments, and any footer row is removed.
            if (newCount <= 0) {
                items.add(headerIndex + 1, ListItem(TIMELINE_ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
                adapter.notifyItemInserted(headerIndex + 1)
                val footerIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_FOOTER }
                if (footerIndex >= 0) {
                    items.removeAt(footerIndex)
                    adapter.notifyItemRemoved(footerIndex)
                }
            }
            // Load-more stays enabled until the server marks the page as the last one.
            find<SmartRefreshLayout>(R.id.smart_refresh).setEnableLoadMore(!last)
        }
    }

    private val postCommentError: (ApiResult<TimelineComment>) -> Unit = {
        ToastUtil.show("发送评论失败")
    }

    /**
     * Hint, text and tag are read before resetCommentInput clears them. The tag holds the
     * CommentData being replied to, or null for a top-level comment.
     */
    private fun postComment() {
        val hint = find<EditText>(R.id.comment_input_text).hint.toString()
        val text = find<AppCompatEditText>(R.id.comment_input_text).text.toString()
        var commentId = ""
        var commentData = ApiPostCommentReplyBean.empty()
        val data = find<EditText>(R.id.comment_input_text).tag as? CommentData
        // A reply sends the parent comment's commentId and the parent author's uid and nick; a
        // top-level comment sends an empty id and ApiPostCommentReplyBean.empty().
        data?.let {
            commentId = it.comment.commentId
            commentData = ApiPostCommentReplyBean(it.user.uid, it.user.nick)
        }
        Logger2.info("TimelinePostActivity.postComment():text=${text}, hint=${hint}, data=${commentData}")

        // The input closes on every send attempt, so a blank send just dismisses the keyboard
        // without a request.
        resetCommentInput()

        if (text.isBlank()) return

        requestWithLifecycle(
            PostApi::class.java,
            { suspendApi<ApiResult<TimelineComment>> {
                createComment(
                    ApiPostCommentCreateBean(
                        bean.postId,
                        bean.uid,
                        commentId,
                        ApiPostCommentBean(text, commentData)
                    ), it
                ) }
            },
            success = {
                this.data?.let { comment -> insertComment(comment) }
                val track = PostPageCommentTrack()
                track.bind(post)
                track.setComment_id(this.data?.commentId ?: "")
                track.send()
                dirty = true
            },
            fail = PostCommentResultHandler
        )
    }

    /**
     * Puts the new comment directly under the header, so the newest comment shows first, then
     * updates the header count and bean.commentCount together.
     */
    private fun insertComment(comment: TimelineComment) {
        val headerIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_HEADER }
        if (headerIndex >= 0) {
            items.add(headerIndex + 1, ListItem(TIMELINE_ITEM_TYPE_COMMENT, CommentData(comment)))
            adapter.notifyItemInserted(headerIndex + 1)
        }
        val header = items[headerIndex].data as CommentHeaderData
        // A negative count is treated as 0 before incrementing, so -1 becomes 1 and not 0.
        if (header.count < 0) {
            header.count = 0
        }
        header.count += 1
        bean.commentCount = header.count
        adapter.notifyItemChanged(headerIndex)

        // Looks up the empty row after the insert, so its index already accounts for the new
        // comment row.
        val commentEmptyIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_EMPTY }
        if (commentEmptyIndex >= 0) {
            items.removeAt(commentEmptyIndex)
            adapter.notifyItemRemoved(commentEmptyIndex)
        }
        ToastUtil.show("发送评论成功")
    }

    private fun updateGreet(greet: Int) {
        // greet 1 turns the button into a private-chat entry; any other value shows the tease
        // button, which is wired through the tease extension with GreetClickHandler.
        if (greet == 1) {
            find<ImageView>(R.id.post_tease_icon).setImageResource(com.galleza.localmeet.R.mipmap.tease_icon_im)
            find<TextView>(R.id.post_tease_text).text = "私聊"
            find<LinearLayout>(R.id.post_tease).setBackgroundResource(com.galleza.localmeet.R.drawable.chat_switch_button)
            find<LinearLayout>(R.id.post_tease).setOnClickListener(TimelinePostGreetClickListener(this))
        } else {
            find<ImageView>(R.id.post_tease_icon).setImageResource(com.galleza.localmeet.R.mipmap.tease_icon_package)
            find<TextView>(R.id.post_tease_text).text = "搭讪"
            find<LinearLayout>(R.id.post_tease).setBackgroundResource(com.galleza.localmeet.R.drawable.tease_switch_button)
            find<LinearLayout>(R.id.post_tease).tease(bean.uid, action = GreetClickHandler(this))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun onCommentClick(data: CommentData) {
        if (keyboardVisible) {
            resetCommentInput()
        } else {
            find<AppCompatEditText>(R.id.comment_input_text).hint = "回复：" + data.user.nick
            find<AppCompatEditText>(R.id.comment_input_text).tag = data
            find<AppCompatEditText>(R.id.comment_input_text).requestFocus()
            KeyboardUtils.showKeyboard(find<AppCompatEditText>(R.id.comment_input_text))
        }
    }

    private fun onImageClick(data: ImageData, index: Int) {
        resetCommentInput()
        val content = bean.content
        // Opens the full post content at the tapped image index.
        TimelinePostContentActivity.TimelinePostContentLauncher(this, content, index).start()
    }

    private fun onVideoClick(data: VideoData) {
        resetCommentInput()
        val content = bean.content
        // Video content is opened at index 0.
        TimelinePostContentActivity.TimelinePostContentLauncher(this, content, 0).start()
    }

    @SuppressLint("ClickableViewAccessibility")
    private val imagePagerAdapter: (ImageItemHolder) -> PagerAdapter = { holder ->
        object : PagerAdapter() {
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val view = SafetySimpleDraweeView(container.context)
                view.setImageURI(holder.imageData.images[position].url)
                view.setOnClickListener {
                    if (keyboardVisible) {
                        resetCommentInput()
                    } else {
                        // Opens at the stored indicator, which is the page currently shown, and
                        // not at the adapter position.
                        onImageClick(holder.imageData, holder.imageData.indicator)
                    }
                }
                container.addView(view)
                return view
            }
            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
            override fun isViewFromObject(view: View, obj: Any): Boolean {
                return view == obj
            }
            override fun getCount(): Int {
                return holder.imageData.images.size
            }
        }
    }

    override fun isImmersionEnabled(): Boolean = true

    override fun isStatusBarColorTransparent(): Boolean = true

    /**
     * Inner class, so it reads the activity's items directly; it holds no copy of the rows.
     */
    inner class PostAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Suppress("UNCHECKED_CAST")
        fun <T : Any> getItemAt(position: Int): T {
            return items[position].data as T
        }
        override fun getItemViewType(position: Int) = items[position].type
        override fun getItemCount() = items.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when (holder) {
                is ImageItemHolder -> holder.bindImages(getItemAt(position))
                is VideoItemHolder -> holder.bindVideo(getItemAt(position))
                is PostInfoHolder -> holder.bindPost(getItemAt(position))
                is CommentHeaderHolder -> holder.bindHeader(getItemAt(position))
                is CommentItemHolder -> holder.bindComment(getItemAt(position))
                is CommentEmptyHolder -> holder.bindEmpty(getItemAt(position))
                is CommentFooterHolder -> holder.bindFooter(getItemAt(position))
            }
        }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return when (viewType) {
                TIMELINE_CONTENT_IMAGE -> ImageItemHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_image, parent, false))
                TIMELINE_CONTENT_VIDEO -> VideoItemHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_video, parent, false))
                TIMELINE_ITEM_TYPE_POST -> PostInfoHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_post, parent, false))
                TIMELINE_ITEM_TYPE_COMMENT_HEADER -> CommentHeaderHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_comment_header, parent, false))
                TIMELINE_ITEM_TYPE_COMMENT -> CommentItemHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_comment, parent, false))
                TIMELINE_ITEM_TYPE_COMMENT_EMPTY -> CommentEmptyHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_comment_empty, parent, false))
                else -> CommentFooterHolder(inflater.inflate(com.galleza.localmeet.R.layout.timeline_item_comment_footer, parent, false))
            }
        }
    }

    private fun onLongClickComment(data: CommentData) {
        // Showing a dialog on a finishing or destroyed activity would fail, so the menu is skipped
        // then.
        if (this@TimelinePostActivity.isFinishing || this@TimelinePostActivity.isDestroyed) return
        CommentActionDialog(this@TimelinePostActivity, CommentLongClickHandler(this, data)).show()
    }

    private fun removeComment(data: CommentData) {
        // Finds the comment by postId and commentId, not by object identity, so an equal copy of
        // the data also matches.
        val index = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT && it.data is CommentData && it.data.comment.postId == data.comment.postId && it.data.comment.commentId == data.comment.commentId }
        if (index < 0) return
        items.removeAt(index)
        adapter.notifyItemRemoved(index)

        val headerIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_HEADER }
        val commentHeaderData = items[headerIndex].data as CommentHeaderData
        // The count is kept at 0 or above when a comment is removed.
        if (commentHeaderData.count > 0) {
            commentHeaderData.count -= 1
        }
        bean.commentCount = commentHeaderData.count
        adapter.notifyItemChanged(headerIndex)

        val commentCount = items.count { it.type == TIMELINE_ITEM_TYPE_COMMENT }
        // When the last comment goes away, the empty row goes back under the header and any footer
        // row is removed.
        if (commentCount <= 0) {
            items.add(headerIndex + 1, ListItem(TIMELINE_ITEM_TYPE_COMMENT_EMPTY, CommentEmptyData()))
            adapter.notifyItemInserted(headerIndex + 1)
            val footerIndex = items.indexOfFirst { it.type == TIMELINE_ITEM_TYPE_COMMENT_FOOTER }
            if (footerIndex >= 0) {
                items.removeAt(footerIndex)
                adapter.notifyItemRemoved(footerIndex)
            }
        }
    }

    /**
     * Square image pager row whose current page is kept in the shared ImageData.
     */
    inner class ImageItemHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val activity: TimelinePostActivity get() = this@TimelinePostActivity

        // Declared before init: the pager's adapter reads it as soon as it is set there.
        var imageData: ImageData = ImageData()

        init {
            val params = rootView.layoutParams
            // Width and height are both set to the screen width, so the pager is square.
            params.width = screenWidth
            params.height = screenWidth
            val pagerAdapter = ImagePagerAdapter(this)
            rootView.findViewById<ViewPager>(R.id.timeline_images).run {
                adapter = pagerAdapter
                addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    }
                    @SuppressLint("SetTextI18n")
                    override fun onPageSelected(position: Int) {
                        // Storing the page on the data lets bindImages restore it when the row is
                        // rebound after recycling.
                        imageData.indicator = position
                        rootView.findViewById<TextView>(R.id.timeline_indicator).text = "${position + 1}/${pagerAdapter.count}"
                    }
                    override fun onPageScrollStateChanged(state: Int) {
                    }
                })
                setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        Logger2.info("TimelinePostActivity.ViewPager.onTouch():${currentFocus}")
                        // Swiping the images (ACTION_MOVE) closes the keyboard.
                        // Returning false lets the pager still handle the swipe.
                        if (event.action == MotionEvent.ACTION_MOVE) {
                            resetCommentInput()
                        }
                        return false
                    }
                })
            }
        }


        @SuppressLint("SetTextI18n")
        fun bindImages(data: ImageData) {
            // Swaps in the new data, refreshes the pager and jumps to the stored page; an empty
            // list shows no indicator, otherwise the text is 1-based, such as "2/5" for indicator
            // 1 of five images.
            imageData = data
            rootView.findViewById<ViewPager>(R.id.timeline_images).run {
                adapter?.notifyDataSetChanged()
                currentItem = data.indicator
            }
            if (data.images.size <= 0) {
                rootView.findViewById<TextView>(R.id.timeline_indicator).text = ""
            } else {
                rootView.findViewById<TextView>(R.id.timeline_indicator).text = "${data.indicator + 1}/${data.images.size}"
            }
        }
    }

    /**
     * Square video row that registers itself as the activity's videoHolder while attached and
     * starts playback on attach when autoPlay is set.
     */
    inner class VideoItemHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val activity: TimelinePostActivity get() = this@TimelinePostActivity

        init {
            val params = rootView.layoutParams
            params.width = screenWidth
            params.height = screenWidth
            itemView.run {
                addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {
                        // Each attach re-shows the cover and, if autoPlay is still true, starts
                        // playback into this row's render view.
                        videoHolder = this@VideoItemHolder
                        videoData?.let {
                            rootView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
                            rootView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).setImageURI(it.cover)
                            rootView.findViewById<ImageView>(R.id.video_status).visibility = if (autoPlay) View.INVISIBLE else View.VISIBLE
                            if (autoPlay) {
                                player.play(it.url, rootView.findViewById<TextureRenderView>(R.id.video_render), true)
                            }
                        }
                    }
                    override fun onViewDetachedFromWindow(v: View) {
                        videoHolder = null
                    }
                })
            }
            itemView.setOnClickListener(VideoPlayClickListener(this))
            rootView.findViewById<ImageView>(R.id.video_zoom_out).setOnClickListener(VideoOpenClickListener(this))
        }

        /**
         * Declared after init, but init only registers listeners that read it later, so it is
         * already null or bound by the first read.
         */
        var videoData: VideoData? = null

        fun bindVideo(data: VideoData) {
            videoData = data
        }

        /**
         * Showing the cover is posted at once. Hiding waits 200 ms and is skipped if the player is
         * paused by then, so a paused video keeps its cover.
         */
        fun showCover(show: Boolean) {
            if (show) {
                itemView.post(object : Runnable {
                    override fun run() {
                        rootView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
                    }
                })
            } else {
                itemView.postDelayed(object : Runnable {
                    override fun run() {
                        if (player.isPaused()) return
                        rootView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.GONE
                    }
                }, 200)
            }
        }

        /**
         * True until a pause finds the player already paused; it then stays false, so neither
         * resume nor reattach restarts a video the user had paused.
         */
        var autoPlay = true

        fun canAutoPlay() = !player.isPaused()

        fun pauseVideo() {
            // Records whether the video was playing before pausing. Example: playing, then
            // onPause, sets autoPlay true, and onResume restarts it.
            autoPlay = canAutoPlay()
            rootView.findViewById<ImageView>(R.id.video_status).visibility = View.VISIBLE
            player.pause()
        }

        fun resumeVideo() {
            // The cover is shown before play restarts; showCover(false) is expected to hide it
            // again once playback runs.
            rootView.findViewById<SafetySimpleDraweeView>(R.id.video_cover).visibility = View.VISIBLE
            if (autoPlay) {
                player.play(videoData?.url, rootView.findViewById<TextureRenderView>(R.id.video_render), true)
            }
        }
    }

    inner class PostInfoHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        /**
         * Hides the text view for blank content and builds the info line as a formatted date plus
         * the publish label, then the visit count if above 0, then the city if not blank.
         */
        fun bindPost(data: PostData) {
            if (data.content.isBlank()) {
                rootView.findViewById<TextView>(R.id.post_content).visibility = View.GONE
            } else {
                rootView.findViewById<TextView>(R.id.post_content).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.post_content).text = data.content
            }
            // timestamps of up to 10 digits are in seconds
            val timeInMillis = if (data.createTime.toString().length > 10) {
                data.createTime
            } else {
                // A 10-digit value is multiplied by 1000, while a 13-digit value is used
                // unchanged.
                data.createTime * 1000
            }
            val stringBuilder = StringBuilder()
            stringBuilder.append(DateFormatter.instance.format(Date(timeInMillis)))
            stringBuilder.append("发布")
            if (data.visitCount > 0) {
                stringBuilder.append(" · 浏览了${formatCount(data.visitCount)}次")
            }
            if (!data.city.isBlank()) {
                stringBuilder.append(" · ${data.city}")
            }
            rootView.findViewById<TextView>(R.id.postInfo).text = stringBuilder.toString()
        }
    }

    inner class CommentHeaderHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        @SuppressLint("SetTextI18n")
        fun bindHeader(data: CommentHeaderData) {
            // Negative counts are shown as 0; at 0 the header shows the label without a number.
            val realCount = if (data.count > 0) data.count else 0
            if (realCount > 0) {
                rootView.findViewById<TextView>(R.id.comment_header).text = StringBuilder().run {
                    append("评论")
                    append("（").append(realCount).append("）")
                    this.toString()
                }
            } else {
                rootView.findViewById<TextView>(R.id.comment_header).text = "评论"
            }
            // Keeps the bottom bar count in step with the header each time the header is bound.
            showCommentCount(realCount)
            if (bean.uid == LoginManager.getInstance().uid) {
                // The tip is shown only on the user's own posts, and only while the stored flag is
                // true; the flag defaults to true.
                val show = Pickles.getDefaultPickle().get("showTimelineCommentTips", true) as Boolean
                if (show) {
                    rootView.findViewById<FrameLayout>(R.id.comment_tips).visibility = View.VISIBLE
                    rootView.findViewById<View>(R.id.comment_divider).visibility = View.GONE
                    // Enlarges the close button's touch area by 9 dp on three sides and 15 dp on
                    // the fourth.
                    expandTouchArea(rootView.findViewById<View>(R.id.comment_tips_close), dpToPxInt(9), dpToPxInt(9), dpToPxInt(9), dpToPxInt(15))
                    rootView.findViewById<View>(R.id.comment_tips_close).setOnClickListener(CommentHeaderClickListener(this))
                } else {
                    rootView.findViewById<FrameLayout>(R.id.comment_tips).visibility = View.GONE
                    rootView.findViewById<View>(R.id.comment_divider).visibility = View.VISIBLE
                }
            }
        }
    }

    private fun showCommentCount(count: Int) {
        find<TextView>(R.id.comment_count).text = count.toString()
    }

    inner class CommentItemHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val activity: TimelinePostActivity get() = this@TimelinePostActivity

        fun bindComment(data: CommentData) {
            val commentUser = data.user
            rootView.findViewById<SafetySimpleDraweeView>(R.id.comment_avatar).setImageURI(commentUser.portrait)
            val commentUserId = commentUser.uid
            rootView.findViewById<SafetySimpleDraweeView>(R.id.comment_avatar).setOnClickListener(CommentItemAvatarClickListener(commentUserId, this, data))
            rootView.findViewById<TextView>(R.id.comment_name).text = commentUser.nick
            rootView.findViewById<TextView>(R.id.comment_name).setUserNameColor(commentUser.isVipUser())
            rootView.findViewById<TextView>(R.id.comment_vip_medal).visibility = if (commentUser.isVipUser()) View.VISIBLE else View.GONE
            // The poster badge is shown when the comment's author is the post's author.
            rootView.findViewById<TextView>(R.id.comment_poster).visibility = if (data.comment.postUid == data.comment.commentUser.uid) View.VISIBLE else View.GONE
            rootView.setOnLongClickListener(CommentItemLongClickListener(commentUserId, this, data))
            rootView.setOnClickListener(CommentItemReplyClickListener(this, data))
            rootView.findViewById<TextView>(R.id.comment_content).run {
                // LinkMovementMethod makes spans in the content clickable, and the transparent
                // highlight avoids a coloured flash on tap.
                text = data.comment.content?.getContent(this@TimelinePostActivity) ?: ""
                movementMethod = LinkMovementMethod.getInstance()
                highlightColor = Color.TRANSPARENT
                setOnLongClickListener(CommentItemLongClickForwarder(this@CommentItemHolder))
                setOnClickListener(CommentItemClickForwarder(this@CommentItemHolder))
            }
            rootView.findViewById<TextView>(R.id.comment_date).run {
                text = data.timestamp
                setOnLongClickListener(CommentItemLongClickForwarder(this@CommentItemHolder))
                setOnClickListener(CommentItemClickListener(this@CommentItemHolder))
            }
        }
    }

    inner class CommentFooterHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bindFooter(data: CommentFooterData) {
            rootView.findViewById<TextView>(R.id.footer_content).text = data.content
        }
    }

    inner class CommentEmptyHolder(private val rootView: View) : RecyclerView.ViewHolder(rootView) {
        fun bindEmpty(data: CommentEmptyData) {
            // Blank strings keep the layout's default texts.
            if (!data.main.isBlank()) rootView.findViewById<TextView>(R.id.comment_empty_content).text = data.main
            if (!data.sub.isBlank()) rootView.findViewById<TextView>(R.id.comment_empty_sub_content).text = data.sub
        }
    }

    /**
     * Equality and hashCode cover both type and data, so two rows are equal only when both match.
     */
    data class ListItem<T>(val type: Int, val data: T) {
        override fun equals(other: Any?): Boolean {
            return other is ListItem<*>
                    && other.type == type
                    && other.data == data
        }

        override fun hashCode(): Int {
            var result = type
            result = 31 * result + (data?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "Wrapper(type=$type, data=$data)"
        }
    }

    @SuppressLint("SetTextI18n")
    private fun resetCommentInput() {
        find<EditText>(R.id.comment_input_text).run {
            setText(null)
            hint = "写下你的想法吧..."
            tag = null
        }
        currentFocus?.let {
            KeyboardUtils.hideSoftInput(it)
            it.clearFocus()
        }
    }

    fun bridgeGetBean() = bean

    /**
     * Static helpers that forward to private members, so listener classes declared elsewhere can
     * act on a given activity.
     */
    companion object {
        fun bridgeGetBean(activity: TimelinePostActivity) = activity.bean

        fun bridgeShowCommentMenu(activity: TimelinePostActivity, data: CommentData) = activity.onLongClickComment(data)

        fun bridgeStartReply(activity: TimelinePostActivity, data: CommentData) = activity.onCommentClick(data)

        fun bridgeOpenImage(activity: TimelinePostActivity, data: ImageData, index: Int) = activity.onImageClick(data, index)

        fun bridgeOpenVideo(activity: TimelinePostActivity, data: VideoData) = activity.onVideoClick(data)

        fun bridgeResetCommentInput(activity: TimelinePostActivity) = activity.resetCommentInput()
    }

    fun bridgeGetPost() = post

    fun bridgeGetVideoHolder() = videoHolder

    fun bridgeGetPlayer() = player

    fun bridgeMeGlue() = meGlue

    fun bridgeOtherGlue() = otherGlue

    fun findCachedViewById(id: Int): View? = find(id)

    fun bridgeRemoveComment(data: CommentData) = removeComment(data)

    fun assignDirty(value: Boolean) {
        dirty = value
    }

    // Looks up a view by id and caches it for later calls
    @Suppress("UNCHECKED_CAST")
    fun <T : View> find(id: Int): T {
        // Misses call findViewById again because a null entry fails the null check. Cached views
        // stay valid because the content view is set only once.
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view as T
    }
}
