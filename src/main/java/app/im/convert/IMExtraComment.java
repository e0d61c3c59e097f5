/*
 * Gson model for a comment payload that holds a list of text strings and a list of highlight
 * entries, read from "text_list" and "highlight_list". Equality, hashing and toString all work by
 * value over both lists.
 */
package app.im.convert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

public final class IMExtraComment {

    @SerializedName("text_list")
    public final List<String> textList;

    @SerializedName("highlight_list")
    public final List<IMExtraCommentHighlight> highlightList;

    /**
     * Both lists must be non-null; Kotlin's parameter check throws otherwise.
     */
    public IMExtraComment(List<String> textList, List<IMExtraCommentHighlight> highlightList) {
        Intrinsics.checkParameterIsNotNull(textList, "textList");
        Intrinsics.checkParameterIsNotNull(highlightList, "highlightList");
        this.textList = textList;
        this.highlightList = highlightList;
    }

    public final List<IMExtraCommentHighlight> getHighlightList() {
        return this.highlightList;
    }

    public final List<String> getTextList() {
        return this.textList;
    }

    /**
     * Bit 1 of mask replaces the first list with an empty list, and bit 2 replaces the second. When a
     * bit is set, the passed argument is ignored.
     */
    public IMExtraComment(List textList, List highlightList, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : textList, (mask & 2) != 0 ? CollectionsKt.emptyList() : highlightList);
    }

    public IMExtraComment() {
        // Mask 3 sets both bits, so the null arguments are dropped and the comment starts with two
        // empty lists.
        this(null, null, 3, null);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof IMExtraComment) {
            IMExtraComment otherComment = (IMExtraComment) other;
            // Lists are compared with their own equals, so two comments match only when both lists
            // hold equal elements in the same order.
            if (Intrinsics.areEqual(this.textList, otherComment.textList) && Intrinsics.areEqual(this.highlightList, otherComment.highlightList)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        List<String> textList = this.textList;
        // The hash is 31 times the text list's hash plus the highlight list's hash; a no-argument
        // instance gives 31 × 1 + 1 = 32, since an empty list hashes to 1.
        int hashCode = (textList != null ? textList.hashCode() : 0) * 31;
        List<IMExtraCommentHighlight> highlightList = this.highlightList;
        return hashCode + (highlightList != null ? highlightList.hashCode() : 0);
    }

    public String toString() {
        return "IMExtraComment(textList=" + this.textList + ", highlightList=" + this.highlightList + ")";
    }
}
