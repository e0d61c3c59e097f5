/*
 * Immutable JSON body carrying a list of peer ids under the peer_ids key, with equality and
 * hashing delegated to that list.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class BatchSendParam {

    @SerializedName("peer_ids")
    public final List<Integer> peerIds;

    public BatchSendParam(List<Integer> userIds) {
        // Rejects a null list at construction, so any instance built through this constructor
        // holds a non-null list.
        Intrinsics.checkNotNullParameter(userIds, "userIds");
        this.peerIds = userIds;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof BatchSendParam) {
                BatchSendParam batchSendParam = (BatchSendParam) obj;
                if (Intrinsics.areEqual(this.peerIds, batchSendParam.peerIds)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the list's own hash, which depends on element order, so the same ids in another
     * order give a different hash and also compare unequal.
     */
    public int hashCode() {
        List<Integer> list = this.peerIds;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiV2MessageBatchSendParam(userIds=");
        sb.append(this.peerIds);
        sb.append(")");
        return sb.toString();
    }
}
