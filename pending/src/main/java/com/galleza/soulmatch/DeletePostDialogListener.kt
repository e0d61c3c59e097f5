package com.galleza.soulmatch

import app.http.api.PostApi
import com.galleza.soulmatch.http.ApiPostBean
import com.galleza.soulmatch.util.requestWithLifecycle
import com.quavatro.cyvozo.base.ui.dialog.InkeDialogTwoButton
import webview.c

class DeletePostDialogListener(private val holder: OwnUserPublishFragment.UserTimelineAdapter.FallsHolder) : InkeDialogTwoButton.TwoButtonListener {
    override fun onCancel(dialog: InkeDialogTwoButton) {
        c.a(dialog)
    }

    override fun onConfirm(dialog: InkeDialogTwoButton) {
        requestWithLifecycle(holder.adapter.fragment, PostApi::class.java, {
            it.deletePost(ApiPostBean(holder.bean.postId, holder.bean.uid))
        }, {
            // The local row goes in the second callback, separate from errorHandler, keyed by uid
            // and the entity's providerUnique.
            val entity = holder.bean.toEntity()
            val timelineDao = holder.adapter.fragment.viewModel.glue.database().timelineDao()
            timelineDao.delete(holder.bean.uid, entity.providerUnique())
        }, errorHandler = DeletePostErrorHandler, finallyHandler = DeletePostFinishHandler)
        // Runs right after the request is issued, not inside its callbacks.
        c.a(dialog)
    }
}
