/*
 * One entry in a red packet's draw list as Gson maps it: the user who drew, the draw time as a
 * string, the gold earned and a best-draw flag. The flag is stored as an int and read as a boolean
 * through isBest. Equality and hashing use all four fields, with the flag in its raw int form.
 */
package app.family.http;

import com.google.gson.annotations.SerializedName;
import com.quavatro.cyvozo.common.plugin.model.UserModel;

import kotlin.jvm.internal.Intrinsics;

public final class RedPackageDraw {
    @SerializedName("earn_golds")
    public int earnGolds;
    @SerializedName("is_best")
    public int isBest;
    @SerializedName("rec_time")
    public String recTime;
    @SerializedName("user")
    public UserModel user;

    public final int getEarnGolds() {
        return this.earnGolds;
    }

    public final String getRecTime() {
        return this.recTime;
    }

    public final UserModel getUser() {
        return this.user;
    }

    /**
     * Only the value 1 counts as best, so 0, 2 or any other number read as false. equals still
     * treats 0 and 2 as different.
     */
    public final boolean isBest() {
        return this.isBest == 1;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RedPackageDraw) {
                RedPackageDraw redPackageDraw = (RedPackageDraw) other;
                if (Intrinsics.areEqual(this.user, redPackageDraw.user) && Intrinsics.areEqual(this.recTime, redPackageDraw.recTime)) {
                    if (this.earnGolds == redPackageDraw.earnGolds) {
                        if (this.isBest == redPackageDraw.isBest) {
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        UserModel userModel = this.user;
        int recTimeHash = 0;
        int hash1 = (userModel != null ? userModel.hashCode() : 0) * 31;
        String recTime = this.recTime;
        if (recTime != null) {
            recTimeHash = recTime.hashCode();
        }
        // For example, with user and recTime null, earnGolds 5 and isBest 1, the result is
        // ((0+0)*31 + 5)*31 + 1 = 156.
        return ((((hash1 + recTimeHash) * 31) + this.earnGolds) * 31) + this.isBest;
    }

    public String toString() {
        return "RedPackageDraw(user=" + this.user + ", recTime=" + this.recTime + ", earnGolds=" + this.earnGolds + ", isBest=" + this.isBest + ")";
    }
}
