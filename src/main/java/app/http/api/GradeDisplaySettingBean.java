package app.http.api;

import com.google.gson.annotations.SerializedName;

/**
 * The grade display setting of a user: whether the grade is displayed (null when the server sent
 * no such field).
 */
public final class GradeDisplaySettingBean {
    @SerializedName("grade_display_switch")
    public Boolean gradeDisplaySwitch;

    public Boolean getGradeDisplaySwitch() {
        return this.gradeDisplaySwitch;
    }
}
