/*
 * Gson request body that identifies one red packet by the live id and message id, serialized under
 * the keys liveid and msgid. RedPackApi.fetchRedPackInfo and openRedPack both take it, so one
 * instance can serve both calls. Equality and hashing cover both fields, so two params for the
 * same packet compare equal.
 */
package app.family.http;

import com.google.gson.annotations.SerializedName;

public final class ApiChatGroupOpenRedPackParam {
    @SerializedName("liveid")
    public final int liveId;
    @SerializedName("msgid")
    public final long msgId;

    public ApiChatGroupOpenRedPackParam(int liveId, long msgId) {
        this.liveId = liveId;
        this.msgId = msgId;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ApiChatGroupOpenRedPackParam) {
                ApiChatGroupOpenRedPackParam apiChatGroupOpenRedPackParam = (ApiChatGroupOpenRedPackParam) other;
                if (this.liveId == apiChatGroupOpenRedPackParam.liveId) {
                    if (this.msgId == apiChatGroupOpenRedPackParam.msgId) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds the two field hashes as liveId*31 + msgId hash. For example, liveId 2 and msgId 5
        // give 2*31 + 5 = 67.
        return (Integer.hashCode(this.liveId) * 31) + Long.hashCode(this.msgId);
    }

    public String toString() {
        return "ApiChatGroupOpenRedPackParam(liveId=" + this.liveId + ", msgId=" + this.msgId + ")";
    }
}
