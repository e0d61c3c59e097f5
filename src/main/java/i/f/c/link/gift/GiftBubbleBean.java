/*
 * Mutable value holder that pairs a gift's content with the sender and receiver uids. It provides
 * Kotlin data-class style equality, hashing and string form.
 */
package i.f.c.link.gift;

import com.galleza.soulmatch.bean.IMGiftContent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GiftBubbleBean {

    public IMGiftContent giftContent;

    public int receiveUid;

    public int sendUid;

    /**
     * The constructor throws on a null giftContent, although the public field can later be set to
     * null, which hashCode then treats as 0.
     */
    public GiftBubbleBean(int receiveUid, int sendUid, IMGiftContent giftContent) {
        Intrinsics.checkParameterIsNotNull(giftContent, "giftContent");
        this.receiveUid = receiveUid;
        this.sendUid = sendUid;
        this.giftContent = giftContent;
    }

    public final IMGiftContent getGiftContent() {
        return this.giftContent;
    }

    public final int getReceiveUid() {
        return this.receiveUid;
    }

    public final int getSendUid() {
        return this.sendUid;
    }

    /**
     * Default-argument constructor: mask bits 1, 2 and 4 replace receiveUid, sendUid and
     * giftContent with 0, 0 and a new IMGiftContent. The no-argument constructor passes 7 to
     * default all three.
     */
    public GiftBubbleBean(int receiveUid, int sendUid, IMGiftContent giftContent, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? 0 : receiveUid, (mask & 2) != 0 ? 0 : sendUid, (mask & 4) != 0 ? new IMGiftContent() : giftContent);
    }

    public GiftBubbleBean() {
        this(0, 0, null, 7, null);
    }

    /**
     * Equal for the same instance, or when both uids match and the gift contents are equal under a
     * null-safe comparison.
     */
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof GiftBubbleBean) && this.receiveUid == ((GiftBubbleBean) obj).receiveUid && this.sendUid == ((GiftBubbleBean) obj).sendUid && Intrinsics.areEqual(this.giftContent, ((GiftBubbleBean) obj).giftContent);
        }
        return true;
    }

    public int hashCode() {
        int receiveUid = this.receiveUid;
        int sendUid = this.sendUid;
        IMGiftContent giftContent = this.giftContent;
        // Example: receiveUid 2, sendUid 5 and a null content give (2*31+5)*31 = 2077.
        return (giftContent != null ? giftContent.hashCode() : 0) + (((receiveUid * 31) + sendUid) * 31);
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GiftBubbleBean(receiveUid=");
        sb.append(this.receiveUid);
        sb.append(", sendUid=");
        sb.append(this.sendUid);
        sb.append(", giftContent=");
        sb.append(this.giftContent);
        sb.append(")");
        return sb.toString();
    }
}
