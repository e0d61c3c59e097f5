package com.galleza.soulmatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DiffUtil
import app.click.ClickGuard
import app.global.ToastUtil
import app.voice.util.DialogHelper
import app.http.api.PostApi
import app.cache.AbsMediaBean
import app.main.core.cache.attachToView
import com.galleza.soulmatch.base.BaseActivity
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.repository.entity.UserTimelineEntity
import com.galleza.soulmatch.util.MediaType
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class UserTimelineFragment : Fragment() {

    var pickDialog: TimelineMediaPickDialog2? = null

    inner class ConfirmReportListener(private val actionChoiceHandler: ActionChoiceHandler) :
        InkeDialogTwoButton.TwoButtonListener {
        override fun onCancel(dialog: InkeDialogTwoButton?) {
            DialogHelper.dismiss(dialog)
        }

        /**
         * The dialog is dismissed right after the request call returns, so the outcome shows up
         * only as a toast.
         */
        override fun onConfirm(dialog: InkeDialogTwoButton?) {
            this@UserTimelineFragment.requestWithLifecycle(
                PostApi::class.java,
                apiDsl = {
                    reportPost(ApiPostBean(actionChoiceHandler.holder.entity.postId, actionChoiceHandler.holder.entity.uid))
                },
                onSuccess = {
                    ToastUtil.show("举报动态成功")
                },
                onServerError = {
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

        /**
         * Success shows no toast here, unlike reporting; only failures are announced.
         */
        override fun onConfirm(dialog: InkeDialogTwoButton?) {
            this@UserTimelineFragment.requestWithLifecycle(
                PostApi::class.java,
                apiDsl = {
                    deletePost(ApiPostBean(actionChoiceHandler.holder.entity.postId, actionChoiceHandler.holder.entity.uid))
                },
                onSuccess = {},
                onServerError = {
                    ToastUtil.show("删除动态失败")
                },
                onException = {
                    ToastUtil.show("删除动态失败")
                }
            )

            DialogHelper.dismiss(dialog)
        }
    }

    class UserTimelineDiffCallback : DiffUtil.ItemCallback<UserTimelineEntity>() {
        /**
         * Items count as the same entry when their postId matches, even if other fields differ.
         */
        override fun b(oldItem: UserTimelineEntity, newItem: UserTimelineEntity): Boolean {
            return oldItem.postId == newItem.postId
        }

        /**
         * Relies on UserTimelineEntity equality over all fields.
         */
        override fun a(oldItem: UserTimelineEntity, newItem: UserTimelineEntity): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_users_timeline, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<View>(R.id.ivBack).setOnClickListener(BackClickListener(this))
    }

    /**
     * The position is fixed when the listener is built, so the listener has to be rebuilt whenever
     * the item's position changes.
     */
    class ItemClickListener(private val adapt: UserTimelineAdapter.MultipleAdapt, private val position: Int) :
        View.OnClickListener {
        override fun onClick(v: View) {

            // Does nothing when ClickGuard.isFastClick reports true for this view.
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
                fragment.findNavController().s()
            }.attachToView(v)
        }
    }

    class PostMediaAction(private val fragment: UserTimelineFragment) : (List<AbsMediaBean>, MediaType) -> Unit {
        /**
         * requireActivity throws if the fragment is detached, and the cast fails unless the host
         * is a BaseActivity. Dismissing the post dialog also closes pickDialog when one is set.
         */
        override fun invoke(mediaList: List<AbsMediaBean>, type: MediaType) {
            val dialog = TimelinePostDialog(
                activity = fragment.requireActivity() as BaseActivity,
                dismiss = {
                    fragment.pickDialog?.dismiss()
                }
            )
            dialog.addMedia(mediaList, type)
            dialog.show()
        }
    }

    /**
     * Maps a chosen action index to a confirm dialog: 1 asks to report the post, 2 asks to delete
     * it, and any other index does nothing. Both requests use the post id and uid of the holder's
     * entity.
     */
    inner class ActionChoiceHandler(val holder: UserTimelineAdapter.FallsHolder) : (Int) -> Unit {
        override fun invoke(index: Int) {
            when (index) {
                1 -> {
                    InkeDialogTwoButton(holder.itemView.context).apply {
                        hideTitle()
                        setContentText("确认举报该动态?")
                        "".let { value -> if (value.isNotBlank()) setConfirmText(value) }
                        ConfirmReportListener(this@ActionChoiceHandler)
                            .let { setOnBtnClickListener(it) }
                    }.also { DialogHelper.show(it) }
                }
                2 -> {
                    InkeDialogTwoButton(holder.itemView.context).apply {
                        hideTitle()
                        setContentText("确认删除该动态?")
                        "".let { value -> if (value.isNotBlank()) setConfirmText(value) }
                        ConfirmDeleteListener(this@ActionChoiceHandler)
                            .let { setOnBtnClickListener(it) }
                    }.also { DialogHelper.show(it) }
                }
            }
        }
    }
}
