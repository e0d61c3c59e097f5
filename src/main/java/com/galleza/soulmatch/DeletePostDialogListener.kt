/*
 * Handles the two buttons of a delete-post dialog. Cancel only dismisses. Confirm sends deletePost
 * with the holder's postId and uid through the fragment's lifecycle-bound helper, and gives that
 * helper a second callback that removes the post from the local timeline repository.
 */
package com.galleza.soulmatch

import app.http.api.PostApi
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import app.voice.util.DialogHelper
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

class DeletePostDialogListener(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) : InkeDialogTwoButton.TwoButtonListener {
    override fun onCancel(dialog: InkeDialogTwoButton?) {
        DialogHelper.dismiss(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton?) {
        // The dialog is dismissed after this call whatever the request's outcome.
        holder.adapter.fragment.requestWithLifecycle(PostApi::class.java, {
            suspendApi<ApiResult<*>> { c -> deletePost(ApiPostBean(holder.bean.postId, holder.bean.uid), c) }
        }, {
            val entity = holder.bean.toEntity()
            val timelineDao = holder.adapter.fragment.viewModel.glue.repository.timelineRepository
            // The row is matched by the owner uid together with the entity's providerUnique key.
            timelineDao.delete(holder.bean.uid, entity.providerUnique())
        })
        DialogHelper.dismiss(dialog)
    }
}
