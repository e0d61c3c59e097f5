/*
 * Builds the activity-scoped RecordViewModel. Before returning it, it attaches a
 * PublishStatusObserver with a new upload dialog to publish, bound to the activity's lifecycle.
 */
package com.galleza.soulmatch.voice

import arch.viewmodel.SharedViewModels
import com.galleza.soulmatch.voice.model.RecordViewModel
import com.galleza.soulmatch.voice.widget.UploadProgressDialog

class RecordModelInitializer(val activity: VoiceCardCreateActivity) : () -> RecordViewModel {
    override fun invoke(): RecordViewModel {
        val viewModel = SharedViewModels.factory.createForActivity(activity).get(RecordViewModel::class.java)
        val dialog = UploadProgressDialog(activity)
        viewModel.publish.observe(activity, PublishStatusObserver(dialog, this))
        return viewModel
    }
}
