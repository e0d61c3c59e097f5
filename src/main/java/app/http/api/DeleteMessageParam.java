/*
 * Immutable JSON body that identifies one message by its long id together with the sender and
 * receiver ids, compared and hashed by all three values.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;

public final class DeleteMessageParam {

    @SerializedName("msg_id")
    public final long msgId;
    @SerializedName("send_id")
    public final int sendId;
    @SerializedName("receive_id")
    public final int receiveId;

    public DeleteMessageParam(long msgId, int sendId, int receiveId) {
        this.msgId = msgId;
        this.sendId = sendId;
        this.receiveId = receiveId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof DeleteMessageParam)) {
                return false;
            }
            DeleteMessageParam apiV2MessageDelParam = (DeleteMessageParam) obj;
            if (this.msgId != apiV2MessageDelParam.msgId || this.sendId != apiV2MessageDelParam.sendId || this.receiveId != apiV2MessageDelParam.receiveId) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // Folds the 64-bit id into an int by XORing its high and low halves, as Long.hashCode
        // does, then mixes in sendId and receiveId with factor 31. For example, msgId 1, sendId 2
        // and receiveId 3 give ((1*31)+2)*31+3 = 1026.
        long id = this.msgId;
        return (((((int) (id ^ (id >>> 32))) * 31) + this.sendId) * 31) + this.receiveId;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiV2MessageDelParam(msgId=");
        sb.append(this.msgId);
        sb.append(", sendId=");
        sb.append(this.sendId);
        sb.append(", receiveId=");
        sb.append(this.receiveId);
        sb.append(")");
        return sb.toString();
    }
}
