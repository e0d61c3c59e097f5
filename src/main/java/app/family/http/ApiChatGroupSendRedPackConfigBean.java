/*
 * Gson-mapped sending limits from RedPackApi.sendRedPackConfig: a total gold cap, a maximum packet
 * count, and the largest and smallest gold amount for one share. A key absent from the JSON leaves
 * its int at 0. This class does not check the four limits against each other.
 */
package app.family.http;

import com.google.gson.annotations.SerializedName;

public final class ApiChatGroupSendRedPackConfigBean {
    @SerializedName("least_single_golds")
    public int leastSingleGolds;
    @SerializedName("max_golds")
    public int maxGolds;
    @SerializedName("max_num")
    public int maxNum;
    @SerializedName("max_single_golds")
    public int maxSingleGolds;

    public final int getLeastSingleGolds() {
        return this.leastSingleGolds;
    }

    public final int getMaxGolds() {
        return this.maxGolds;
    }

    public final int getMaxNum() {
        return this.maxNum;
    }

    public final int getMaxSingleGolds() {
        return this.maxSingleGolds;
    }

    /**
     * Compares all four limits. The checks run in a different order from the field declarations,
     * but the result does not depend on that order.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ApiChatGroupSendRedPackConfigBean) {
                ApiChatGroupSendRedPackConfigBean apiChatGroupSendRedPackConfigBean = (ApiChatGroupSendRedPackConfigBean) other;
                if (this.maxGolds == apiChatGroupSendRedPackConfigBean.maxGolds) {
                    if (this.maxNum == apiChatGroupSendRedPackConfigBean.maxNum) {
                        if (this.maxSingleGolds == apiChatGroupSendRedPackConfigBean.maxSingleGolds) {
                            if (this.leastSingleGolds == apiChatGroupSendRedPackConfigBean.leastSingleGolds) {
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Folds maxGolds, maxNum, maxSingleGolds, leastSingleGolds in that order with multiplier
        // 31. For example, 100, 10, 50, 1 gives ((100*31+10)*31+50)*31+1 = 2990261. Large values
        // wrap silently under int overflow.
        return (((((this.maxGolds * 31) + this.maxNum) * 31) + this.maxSingleGolds) * 31) + this.leastSingleGolds;
    }

    public String toString() {
        return "ApiChatGroupSendRedPackConfigBean(maxGolds=" + this.maxGolds + ", maxNum=" + this.maxNum + ", maxSingleGolds=" + this.maxSingleGolds + ", leastSingleGolds=" + this.leastSingleGolds + ")";
    }
}
