/*
 * Immutable JSON body carrying a single red-pack id string, with equality and hashing delegated to
 * that string.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;
import kotlin.jvm.internal.Intrinsics;

public final class OpenRedPackParam {

    @SerializedName("redpack_id")
    public final String redPackId;

    public OpenRedPackParam(String redPackId) {
        // The constructor rejects null, so instances built here always hold an id; an empty string
        // still passes.
        Intrinsics.checkNotNullParameter(redPackId, "redPackId");
        this.redPackId = redPackId;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof OpenRedPackParam)) {
                return false;
            }
            OpenRedPackParam apiCommonOpenManualRedPackParam = (OpenRedPackParam) obj;
            if (!Intrinsics.areEqual(this.redPackId, apiCommonOpenManualRedPackParam.redPackId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Uses the string's own hash and falls back to 0 for null, which matches equals because both
     * look at the id alone.
     */
    public int hashCode() {
        String redPackId = this.redPackId;
        if (redPackId != null) {
            return redPackId.hashCode();
        }
        return 0;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ApiCommonOpenManualRedPackParam(redPackId=");
        sb.append(this.redPackId);
        sb.append(")");
        return sb.toString();
    }
}
