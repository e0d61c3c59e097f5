/*
 * A Gson-mapped, Serializable rank level record: an integer level plus two strings read from the
 * JSON keys "glk" and "blk", with a bracketed toString for logging.
 */
package com.quavatro.cyvozo.mechanism.user.resource.ranklevel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RankLevelModel implements Serializable {

    public static final long serialVersionUID = 1L;
    @SerializedName("level")
    public int level; // 等级

    @SerializedName("glk")
    public String glk;

    @SerializedName("blk")
    public String blk;

    @Override
    public String toString() {
        return "RankLevelModel [level=" + level + ", glk=" + glk + ", blk=" + blk + "]";
    }
}
