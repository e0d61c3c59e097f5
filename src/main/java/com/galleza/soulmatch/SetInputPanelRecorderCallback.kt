/*
 * Fills the first-hello recycler with a horizontal list of the recorder entries from an API
 * result. Clicking an entry copies its url, duration and title into a RecorderSayHelloBean with id
 * 1 and shows SendVoiceRecorderDialog. When that dialog's callback runs, it logs the time and
 * sends the recording through the activity's sendRecorderMessage.
 */
package com.galleza.soulmatch

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.intercept.ApiResult
import com.galleza.soulmatch.adapter.FirstHelloRecorderAdapter
import com.galleza.soulmatch.bean.RecorderSayHelloBean
import com.galleza.soulmatch.service.UploadLoadRecorderService
import i.n.a.date.DateUtils2
import app.log.Logger2

internal class SetInputPanelRecorderCallback(private val activity: IMMessageListActivity) :
    (ApiResult<UploadLoadRecorderService.ApiRecorderListBean>) -> Unit {
    override fun invoke(result: ApiResult<UploadLoadRecorderService.ApiRecorderListBean>) {
        val recorderLists = result.data?.recorderLists
        // Null data and null or empty lists both skip setup, so any earlier layout manager and
        // adapter stay in place.
        if (!recorderLists.isNullOrEmpty()) {
            activity.findViewById<RecyclerView>(R.id.firstHelloRecyclerView).layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            activity.findViewById<RecyclerView>(R.id.firstHelloRecyclerView).adapter = FirstHelloRecorderAdapter().apply {
                setOnItemClickListener {
                    Logger2.log(buildLogMessage("onClick title:${it.title}, durtion:${it.duration}, url:${it.voice_url}"))
                    val bean = RecorderSayHelloBean()
                    bean.id = 1
                    bean.mediaUrl = it.voice_url
                    bean.duration = it.duration
                    bean.name = it.title
                    SendVoiceRecorderDialog(activity, bean) {
                        Logger2.log(
                            "dev",
                            "上传结束时间" + DateUtils2.formatMinute(System.currentTimeMillis())
                        )
                        // Takes the url and duration from the clicked entry itself, not from the
                        // bean built above.
                        activity.sendRecorderMessage(
                            it.voice_url,
                            it.duration,
                            true
                        )
                    }.show()
                }
                // Runs inside apply after the listener is set, so every submitted item already has
                // click handling.
                submitList(recorderLists)
            }
        }
    }
}
