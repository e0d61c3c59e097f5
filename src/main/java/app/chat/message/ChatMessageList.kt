/*
 * Collects chat-link events delivered over the default EventBus and turns them into LinkEvent
 * entries for a RecyclerView adapter. register() must run before any PortStateEvent can reach
 * onEventMainThread. Each handled state is converted by the toChatEvent extension and appended to
 * messages. After each append, refreshMessages applies the link-event filter and notifies the
 * adapter.
 */
package app.chat.message

import androidx.recyclerview.widget.RecyclerView
import app.recycler.parser.RspDataResponser
import com.galleza.soulmatch.buildLogMessage
import com.galleza.soulmatch.link.model.HeartBeatBean
import com.galleza.soulmatch.link.model.HttpHeartBeat
import com.galleza.soulmatch.link.model.LinkMessage
import com.galleza.soulmatch.link.model.PortStateEvent
import com.galleza.soulmatch.link.model.RawStream
import com.galleza.soulmatch.link.model.SaLinkSuccess
import com.galleza.soulmatch.link.presenter.EventType
import de.greenrobot.event.EventBus
import org.json.JSONObject
import app.log.Logger
import com.galleza.soulmatch.link.presenter.LinkEvent

class ChatMessageList {
    private var messages: ArrayList<LinkEvent> = ArrayList()
    private var adapter: MessageAdapter? = null
    private var filterLinkEvents = false

    @Suppress("UNCHECKED_CAST")
    fun Any?.toChatEvent(): LinkEvent {
        // Picks the event type by runtime class. Any value that is not a LinkMessage, JSONObject,
        // String or RspDataResponser, including null, becomes an EventType.NOTHING event.
        return when {
            this is LinkMessage -> LinkEvent(EventType.LINK_MSG, this)
            this is JSONObject -> LinkEvent(EventType.RAW_STREAM_MESSAGE, json = this)
            this is String -> LinkEvent(EventType.STRING_MSG, rmMessage = this)
            this is RspDataResponser<*> -> LinkEvent(EventType.HTTP_HEARTBEAT, response = this as RspDataResponser<HeartBeatBean>)
            else -> LinkEvent(EventType.NOTHING)
        }
    }

    fun register() {
        EventBus.getDefault().register(this)
    }


    fun refreshMessages() {
        val filteredMessages = ArrayList<LinkEvent>()
        messages.forEach {
            val isLinkMsg = it.eventType == EventType.RAW_STREAM_MESSAGE
            // A missing "b" object or "ev" key gives an empty string, so {"b":{"ev":"lka_ping"}}
            // matches while {"a":1} does not.
            val evCmd = it.json?.optJSONObject("b")?.optString("ev", "") ?: ""
            val msgEv = evCmd.contains("lka")
            // With filtering on, raw messages whose "ev" contains "lka" and HTTP heartbeats are left out
            val filtered = filterLinkEvents &&
                    (isLinkMsg && msgEv
                    || it.eventType == EventType.HTTP_HEARTBEAT)
            if (!filtered) {
                filteredMessages.add(it)
            }
        }
        adapter?.notifyDataSetChanged()
    }

    @Suppress("unused")
    fun onEventMainThread(event: PortStateEvent) {
        Logger.info(buildLogMessage(event.toString()))
        // EventBus delivers this on the main thread. States other than the three handled here are
        // only logged and add no message.
        when (val state = event.state) {
            is SaLinkSuccess -> {
                messages.add("sa 已建立链接".toChatEvent())
                refreshMessages()
            }
            is RawStream -> {
                messages.add(state.data.toChatEvent())
                refreshMessages()
            }
            is HttpHeartBeat -> {
                messages.add(state.data.toChatEvent())
                refreshMessages()
            }
        }
    }

    abstract inner class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>()
}
