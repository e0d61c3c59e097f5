package app.im.convert;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

/**
 * Gson maps this class from the keys text_list and highlight_list.
 */
public final class IMExtraComment {

    @SerializedName("text_list")
    public final List<String> textList;

    @SerializedName("highlight_list")
    public final List<IMExtraCommentHighlight> highlightList;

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
     * Bit 1 of mask replaces the first list with o_2.g(), and bit 2 replaces the second. When a
     * bit is set, the passed argument is ignored.
     */
    public IMExtraComment(List list, List list2, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? CollectionsKt.emptyList() : list, (mask & 2) != 0 ? CollectionsKt.emptyList() : list2);
    }

    /**
     * Mask 3 sets both bits. Gson uses a no-arg constructor when one exists, so keys missing from
     * the JSON keep these default lists.
     */
    public IMExtraComment() {
        this(null, null, 3, null);
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other instanceof IMExtraComment) {
            IMExtraComment iMExtraComment = (IMExtraComment) other;
            if (Intrinsics.areEqual(this.textList, iMExtraComment.textList) && Intrinsics.areEqual(this.highlightList, iMExtraComment.highlightList)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list hashes as 0, the same way areEqual treats two nulls as equal, so equal objects
     * get equal hashes.
     */
    public int hashCode() {
        List<String> list = this.textList;
        int hashCode = (list != null ? list.hashCode() : 0) * 31;
        List<IMExtraCommentHighlight> list2 = this.highlightList;
        return hashCode + (list2 != null ? list2.hashCode() : 0);
    }

    public String toString() {
        return "IMExtraComment(textList=" + this.textList + ", highlightList=" + this.highlightList + ")";
    }
}
