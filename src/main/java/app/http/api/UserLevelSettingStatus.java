/*
 * Holds the grade-display switch that Gson reads from JSON, with value equality over that one
 * boolean.
 */
package app.http.api;

import com.google.gson.annotations.SerializedName;

public final class UserLevelSettingStatus {

    @SerializedName("grade_display_switch")
    public boolean status;

    public final boolean getStatus() {
        return this.status;
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof UserLevelSettingStatus) {
                return status == ((UserLevelSettingStatus) other).status;
            }
            return false;
        }
        return true;
    }

    /**
     * A true status hashes to 1 and a false one to 0, so the hash always agrees with equals.
     */
    public int hashCode() {
        boolean value = status;
        int result = value ? 1 : 0;
        if (value) {
            return 1;
        }
        return result;
    }

    public String toString() {
        return "UserLevelSettingStatus(status=" + status + ')';
    }
}
