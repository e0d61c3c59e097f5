/*
 * Gson-mapped result of RedPackApi.fetchRedPackInfo: the packet content, a list of RedPackageDraw
 * entries, a description string and extra comment lines. The fields are public and non-final so
 * Gson can fill them. Any key missing from the JSON leaves its field null, and the getters return
 * that null unchanged, so callers must check before iterating the lists. Equality and hashing
 * cover all four fields and handle nulls.
 */
package app.family.http;

import com.galleza.soulmatch.bean.GroupChatRedPackContent;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ApiChatGroupRedPackInfoBean {
    @SerializedName("rec_list")
    public List<RedPackageDraw> drawList;
    @SerializedName("extra_comment")
    public List<String> extraComment;
    @SerializedName("rec_desc")
    public String recDesc;
    @SerializedName("redpack_content")
    public GroupChatRedPackContent redPackContent;

    public final List<RedPackageDraw> getDrawList() {
        return this.drawList;
    }

    public final List<String> getExtraComment() {
        return this.extraComment;
    }

    public final String getRecDesc() {
        return this.recDesc;
    }

    public final GroupChatRedPackContent getRedPackContent() {
        return this.redPackContent;
    }

    /**
     * Equal only to the same instance, or to another instance of this class whose four fields are
     * all equal pairwise by Intrinsics.areEqual, which treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ApiChatGroupRedPackInfoBean) {
                ApiChatGroupRedPackInfoBean apiChatGroupRedPackInfoBean = (ApiChatGroupRedPackInfoBean) other;
                if (Intrinsics.areEqual(this.redPackContent, apiChatGroupRedPackInfoBean.redPackContent) && Intrinsics.areEqual(this.drawList, apiChatGroupRedPackInfoBean.drawList) && Intrinsics.areEqual(this.recDesc, apiChatGroupRedPackInfoBean.recDesc) && Intrinsics.areEqual(this.extraComment, apiChatGroupRedPackInfoBean.extraComment)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Folds content, draw list, description and comments in that order, multiplying by 31 between
     * steps. A null field counts as 0. For example, with every field null the result is ((0*31 +
     * 0)*31 + 0)*31 + 0 = 0.
     */
    public int hashCode() {
        GroupChatRedPackContent groupChatRedPackContent = this.redPackContent;
        int extraCommentHash = 0;
        int hash1 = (groupChatRedPackContent != null ? groupChatRedPackContent.hashCode() : 0) * 31;
        List<RedPackageDraw> drawList = this.drawList;
        int hash2 = (hash1 + (drawList != null ? drawList.hashCode() : 0)) * 31;
        String recDesc = this.recDesc;
        int hash3 = (hash2 + (recDesc != null ? recDesc.hashCode() : 0)) * 31;
        List<String> extraComment = this.extraComment;
        if (extraComment != null) {
            extraCommentHash = extraComment.hashCode();
        }
        // The extra comments' hash is added last, without a further multiply. This matches the
        // pattern of the three null-checked terms before it.
        return hash3 + extraCommentHash;
    }

    public String toString() {
        return "ApiChatGroupRedPackInfoBean(redPackContent=" + this.redPackContent + ", drawList=" + this.drawList + ", recDesc=" + this.recDesc + ", extraComment=" + this.extraComment + ")";
    }
}
