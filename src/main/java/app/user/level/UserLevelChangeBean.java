/*
 * Holds one user level change parsed by Gson, with JSON keys mapped onto fields by SerializedName;
 * for example, "portrait" fills avatar. Besides the plain constructor, a mask constructor puts
 * defaults into chosen fields, and the no-arg constructor calls it with every bit set. equals,
 * hashCode and toString cover all six fields, treat two null strings as equal, and hash a null
 * string as 0.
 */
package app.user.level;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UserLevelChangeBean {
    @SerializedName("userid")
    public final int userId;
    @SerializedName("tp")
    public final String tp;
    @SerializedName("content")
    public final String content;
    @SerializedName("portrait")
    public final String avatar;
    @SerializedName("level")
    public final int level;
    @SerializedName("level_title")
    public final String levelTitle;

    public UserLevelChangeBean(int userId, String tp, String content, String avatar, int level, String levelTitle) {
        this.userId = userId;
        this.tp = tp;
        this.content = content;
        this.avatar = avatar;
        this.level = level;
        this.levelTitle = levelTitle;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final String getContent() {
        return content;
    }

    public final int getLevel() {
        return level;
    }

    public final String getLevelTitle() {
        return levelTitle;
    }

    public final String getTp() {
        return tp;
    }

    /**
     * Each set bit of {@code mask} replaces the matching argument with its default value.
     */
    public UserLevelChangeBean(int userId, String tp, String content, String avatar, int level, String levelTitle,
                               int mask, DefaultConstructorMarker marker) {
        // The defaults are userId 0, level 1, and empty tp, content, avatar and levelTitle.
        // Example: mask 48 (0x10 | 0x20) keeps userId, tp, content and avatar, and sets level to 1
        // and levelTitle to empty. The last test is written the other way round but means the
        // same.
        this((mask & 1) != 0 ? 0 : userId, (mask & 2) != 0 ? "" : tp, (mask & 4) != 0 ? "" : content,
                (mask & 8) != 0 ? "" : avatar, (mask & 0x10) != 0 ? 1 : level, (mask & 0x20) == 0 ? levelTitle : "");
    }

    public UserLevelChangeBean() {
        // Mask 63 sets all six bits, so every argument passed here is discarded. The result has
        // userId 0, level 1 and four empty strings.
        this(0, null, null, null, 0, null, 63, null);
    }

    @Override
    public boolean equals(Object o) {
        // Identity returns true at once. Otherwise the other object must be this class and match
        // on every field, with strings compared null-safely.
        if (this != o) {
            if (o instanceof UserLevelChangeBean) {
                UserLevelChangeBean other = (UserLevelChangeBean) o;
                if (userId == other.userId && Intrinsics.areEqual(tp, other.tp)
                        && Intrinsics.areEqual(content, other.content) && Intrinsics.areEqual(avatar, other.avatar)
                        && level == other.level && Intrinsics.areEqual(levelTitle, other.levelTitle)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order with multiplier 31. Example: userId 2, level 3 and
        // all strings null give 62, then 1922, then 59582, then (59582*31+3)*31 = 57258395.
        int result = userId * 31;
        result = (result + (tp != null ? tp.hashCode() : 0)) * 31;
        result = (result + (content != null ? content.hashCode() : 0)) * 31;
        result = ((result + (avatar != null ? avatar.hashCode() : 0)) * 31 + level) * 31;
        return result + (levelTitle != null ? levelTitle.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "UserLevelChangeBean(userId=" + userId + ", tp=" + tp + ", content=" + content + ", avatar=" + avatar
                + ", level=" + level + ", levelTitle=" + levelTitle + ")";
    }
}
