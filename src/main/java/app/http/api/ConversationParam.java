/*
 * Immutable JSON body naming a peer id and a contact type, with value equality over both ints.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;

public final class ConversationParam {

    @SerializedName("peer_id")
    public final int peerId;
    @SerializedName("contact_type")
    public final int contactType;

    public ConversationParam(int peerId, int contactType) {
        this.peerId = peerId;
        this.contactType = contactType;
    }

    /**
     * Returns true only when both ints match, or when the argument is this same instance.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof ConversationParam)) {
                return false;
            }
            ConversationParam conversationParam = (ConversationParam) obj;
            if (this.peerId != conversationParam.peerId || this.contactType != conversationParam.contactType) {
                return false;
            }
        }
        return true;
    }

    /**
     * The hash is peerId times 31 plus contactType; e.g. peer 2 with type 1 gives 63. Int overflow
     * just wraps, which keeps the result consistent with equals.
     */
    public int hashCode() {
        return (this.peerId * 31) + this.contactType;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ConversationParam(userId=");
        sb.append(this.peerId);
        sb.append(", contactType=");
        sb.append(this.contactType);
        sb.append(")");
        return sb.toString();
    }
}
