/*
 * Holds an immutable JSON body for sending a tease-gift message, with Gson mapping each field to a
 * snake_case key. The second constructor fills in defaults chosen by bits in a mask. The equals,
 * hashCode and toString methods follow the data-class pattern over all five fields.
 */
package app.http.api;

import com.galleza.soulmatch.bean.MessageType;
import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class TeaseGiftMessageParam {
    @SerializedName("peer_id")
    public final int peerId;

    @SerializedName("miss_sendrp_check")
    public final int missSendrpCheck;

    @SerializedName("seq_id")
    public final long seqId;

    @SerializedName("type")
    public final int messageType;

    @SerializedName("gift_id")
    public final int giftId;

    public TeaseGiftMessageParam(int peerId, int missSendrpCheck, long seqId, int messageType, int giftId) {
        this.peerId = peerId;
        this.missSendrpCheck = missSendrpCheck;
        this.seqId = seqId;
        this.messageType = messageType;
        this.giftId = giftId;
    }

    /**
     * Bit 4 gives seqId the current time in milliseconds, bit 8 sets the type to TEASE_GIFT's
     * value, and bit 16 sets giftId to 0. For example, mask 20 keeps the given type but sets seqId
     * to the current time and giftId to 0.
     */
    public /* synthetic */ TeaseGiftMessageParam(int peerId, int missSendrpCheck, long seqId, int messageType, int giftId, int mask, DefaultConstructorMarker marker) {
        this(peerId, missSendrpCheck, (mask & 4) != 0 ? System.currentTimeMillis() : seqId, (mask & 8) != 0 ? MessageType.TEASE_GIFT.getValue() : messageType, (mask & 16) != 0 ? 0 : giftId);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof TeaseGiftMessageParam) {
                TeaseGiftMessageParam teaseGiftMessageParam = (TeaseGiftMessageParam) other;
                // Two objects are equal only when all five fields match, including seqId. Two
                // otherwise identical sends built at different milliseconds are therefore not
                // equal.
                if (this.peerId != teaseGiftMessageParam.peerId || this.missSendrpCheck != teaseGiftMessageParam.missSendrpCheck || this.seqId != teaseGiftMessageParam.seqId || this.messageType != teaseGiftMessageParam.messageType || this.giftId != teaseGiftMessageParam.giftId) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        // The fields are combined with the multiplier 31 in declaration order, and seqId goes
        // through Long.hashCode so its high 32 bits still count.
        return (((((((this.peerId * 31) + this.missSendrpCheck) * 31) + Long.hashCode(this.seqId)) * 31) + this.messageType) * 31) + this.giftId;
    }

    public String toString() {
        return "SendTeaseGiftMessageParam(userId=" + this.peerId + ", missSendrpCheck=" + this.missSendrpCheck + ", seqId=" + this.seqId + ", type=" + this.messageType + ", giftId=" + this.giftId + ")";
    }
}
