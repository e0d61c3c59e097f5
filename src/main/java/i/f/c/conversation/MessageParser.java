/*
 * Turns stored message entities into message beans for display. Each raw JSON string is parsed
 * with Gson, entries that fail to parse are dropped, and deleted messages are removed. The rest
 * are returned in ascending sort-key order as a new list, and the input list is left unchanged.
 */
package i.f.c.conversation;

import com.galleza.soulmatch.GlobalUtilKt;
import com.galleza.soulmatch.bean.MessageBean;
import com.galleza.soulmatch.util.KotlinExtendKt;
import com.cynorex.message.entity.MessageEntity;

import app.log.Logger2;
import app.channel.ChannelUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

public final class MessageParser {

    public static final List<MessageBean> parseMessages(List<MessageEntity> messageEntityList) {
        List<MessageBean> msgs = parseMessagesInner(messageEntityList);

        List<MessageBean> newMsgs = new ArrayList<>();
        for (MessageBean messageEntity : msgs) {
            if (!messageEntity.isDel()) {
                newMsgs.add(messageEntity);
            }
        }

        // Sorting is stable, so messages with equal keys keep their input order. compareValues
        // puts null sort keys before non-null ones.
        return CollectionsKt.sortedWith(newMsgs, new Comparator<MessageBean>() {
            @Override
            public final int compare(MessageBean obj_1, MessageBean obj_2) {
                return kotlin.comparisons.ComparisonsKt.compareValues(obj_1.getSortKey(), obj_2.getSortKey());
            }
        });
    }

    /**
     * Keeps input order and drops any entry whose content throws while parsing or parses to null.
     * Failures are logged only when ChannelUtil.useHostSwitch is set.
     */
    private static List<MessageBean> parseMessagesInner(List<MessageEntity> messageEntityList) {
        // The parse keeps input order, which the stable sort in parseMessages relies on for ties.
        Intrinsics.checkParameterIsNotNull(messageEntityList, "messageEntityList");
        ArrayList<MessageBean> messages = new ArrayList<>();
        Iterator<MessageEntity> it = messageEntityList.iterator();
        while (it.hasNext()) {
            String raw = it.next().getRawString();
            MessageBean convert;
            try {
                convert = KotlinExtendKt.getGson().fromJson(raw, MessageBean.class);
            } catch (Exception e) {
                if (ChannelUtil.useHostSwitch) {
                    Logger2.error(e.toString());
                }
                convert = null;
            }
            // A thrown exception and a null parse result (Gson yields null for null input) both
            // arrive here as null, so the raw text is logged in either case when the flag is set.
            if (convert == null) {
                if (ChannelUtil.useHostSwitch) {
                    Logger2.error(GlobalUtilKt.buildLogMessage("ImCenter message transform fail raw: " + raw));
                }
            }
            if (convert != null) {
                messages.add(convert);
            }
        }
        return messages;
    }
}
