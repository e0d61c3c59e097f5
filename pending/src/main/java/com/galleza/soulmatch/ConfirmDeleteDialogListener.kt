package com.galleza.soulmatch

import app.http.api.PostApi
import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import app.voice.util.DialogHelper

class ConfirmDeleteDialogListener(
    private val holder: FallsHolder
) : InkeDialogTwoButton.TwoButtonListener {

    override fun onCancel(dialog: InkeDialogTwoButton) {
        DialogHelper.dismiss(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton) {
        // Failure and completion handlers are empty, so a failed delete shows no message and
        // leaves the cache unchanged.
        holder.adapter.fragment.requestWithLifecycle(
            PostApi::class.java,
            {
                deletePost(ApiPostBean(holder.post.postId, holder.post.uid))
            },
            {
                // Remove the deleted post from the local cache as well
                val entity = holder.post.toEntity()
                // The cached row is matched by uid plus providerUnique of the converted entity.
                holder.adapter.fragment.viewModel.glue.database().userTimelineDao()
                    .delete(holder.post.uid, entity.providerUnique())
            },
            failure = {},
            complete = {}
        )
        // Dismissed at once, without waiting for the request result.
        DialogHelper.dismiss(dialog)
    }

}
