/*
 * Runs the delete confirmation dialog for one timeline post. Cancelling only closes the dialog.
 * Confirming sends a delete request with the post's id and author uid through the fragment's
 * lifecycle-bound request helper, and removes the post from the local timeline cache.
 */
package com.galleza.soulmatch

import app.http.api.PostApi
import com.galleza.soulmatch.UserTimelineFragment.UserTimelineAdapter.FallsHolder
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import app.voice.util.DialogHelper
import app.network.intercept.ApiResult
import com.cynorex.network.suspendApi

class ConfirmDeleteDialogListener(
    private val holder: FallsHolder
) : InkeDialogTwoButton.TwoButtonListener {

    override fun onCancel(dialog: InkeDialogTwoButton?) {
        DialogHelper.dismiss(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton?) {
        holder.adapter.fragment.requestWithLifecycle(
            PostApi::class.java,
            {
                suspendApi<ApiResult<*>> { c -> deletePost(ApiPostBean(holder.bean.postId, holder.bean.uid), c) }
            },
            {
                // Remove the deleted post from the local cache as well
                val entity = holder.bean.toEntity()
                // The cache row is keyed by the author's uid and the entity's providerUnique
                // value, so the bean is converted to an entity first to get that key.
                holder.adapter.fragment.viewModel.glue.repository.timelineRepository
                    .delete(holder.bean.uid, entity.providerUnique())
            },
            fail = {},
            reqBack = {}
        )
        DialogHelper.dismiss(dialog)
    }

}
