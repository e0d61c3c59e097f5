/*
 * Gson model for one highlight entry: a content string and its list of HighlightBean items, read
 * from "content" and "highlight".
 */
package app.im.convert;

import com.galleza.soulmatch.util.HighlightBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class IMExtraCommentHighlight {

    @SerializedName("content")
    public String content;

    @SerializedName("highlight")
    public List<HighlightBean> highlight;

    public final String getContent() {
        return this.content;
    }

    public final List<HighlightBean> getHighlight() {
        return this.highlight;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof IMExtraCommentHighlight) {
            IMExtraCommentHighlight otherHighlight = (IMExtraCommentHighlight) other;
            if (Intrinsics.areEqual(this.content, otherHighlight.content) && Intrinsics.areEqual(this.highlight, otherHighlight.highlight)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        String content = this.content;
        // Null fields count as 0, so the hash is 31 × hash(content) + hash(highlight); an instance
        // with both fields null hashes to 0.
        int hashCode = (content != null ? content.hashCode() : 0) * 31;
        List<HighlightBean> highlight = this.highlight;
        return hashCode + (highlight != null ? highlight.hashCode() : 0);
    }

    public String toString() {
        return "IMExtraCommentHighlight(content=" + this.content + ", highlights=" + this.highlight + ")";
    }
}
