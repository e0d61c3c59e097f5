/*
 * Gson-mapped holder that pairs a list of peer ids with a gift animation string. Both fields are
 * public and mutable, and equality, hashing and the text form are all value-based on those two
 * fields.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BatchSendBean {

    @SerializedName("peer_ids")
    public List<Integer> peerIds;
    @SerializedName("send_gift_animate")
    public String sendGiftAnimate;

    public final String getSendGiftAnimate() {
        return this.sendGiftAnimate;
    }

    public final List<Integer> getPeerIds() {
        return this.peerIds;
    }

    /**
     * The same instance short-circuits to true; otherwise both fields must match under null-safe
     * comparison, so two beans with a null list and a null string are equal.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof BatchSendBean)) {
                return false;
            }
            BatchSendBean apiV2MessageBatchSendBean = (BatchSendBean) obj;
            if (!Intrinsics.areEqual(this.peerIds, apiV2MessageBatchSendBean.peerIds) || !Intrinsics.areEqual(this.sendGiftAnimate, apiV2MessageBatchSendBean.sendGiftAnimate)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Combines the list hash times 31 plus the string hash, with null counting as 0; e.g. a null
     * list and animate "a" (hash 97) yields 97.
     */
    public int hashCode() {
        List<Integer> peerIds = this.peerIds;
        int animateHash = 0;
        int hashCode = (peerIds != null ? peerIds.hashCode() : 0) * 31;
        String sendGiftAnimate = this.sendGiftAnimate;
        if (sendGiftAnimate != null) {
            animateHash = sendGiftAnimate.hashCode();
        }
        return hashCode + animateHash;
    }

    public String toString() {
        return "ApiV2MessageBatchSendBean(userIds=" + this.peerIds + ", sendGiftAnimate=" + this.sendGiftAnimate + ")";
    }
}
