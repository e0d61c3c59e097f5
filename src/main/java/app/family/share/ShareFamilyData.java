/*
 * Immutable holder for what a family share needs: a title, body text, icon, link and family id.
 * The primary constructor rejects null strings. The mask constructor and the no-argument
 * constructor substitute empty strings and 0 for omitted arguments, so every instance built
 * through them holds non-null strings.
 */
package app.family.share;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ShareFamilyData {
    public final String title;
    public final String content;
    public final String icon;
    public final String url;
    public final int fid;

    /**
     * Each string is checked before any field is set, so a null argument throws and no instance is
     * produced.
     */
    public ShareFamilyData(String title, String content, String icon, String url, int fid) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(icon, "icon");
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.url = url;
        this.fid = fid;
    }

    public final int getFid() {
        return this.fid;
    }

    // Each set bit of mask replaces the matching argument with its default value.
    public ShareFamilyData(String title, String content, String icon, String url, int fid, int mask, DefaultConstructorMarker marker) {
        // For example, mask 5 (bits 1 and 4) replaces title and icon with empty strings and keeps
        // the given content, url and fid.
        this((mask & 1) != 0 ? "" : title, (mask & 2) != 0 ? "" : content, (mask & 4) != 0 ? "" : icon, (mask & 8) != 0 ? "" : url, (mask & 16) != 0 ? 0 : fid);
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getIcon() {
        return this.icon;
    }

    /**
     * Mask 31 sets all five bits (1+2+4+8+16), so none of the nulls passed here reach the null
     * checks. Every string becomes empty and fid becomes 0.
     */
    public ShareFamilyData() {
        this((String) null, (String) null, (String) null, (String) null, 0, 31, (DefaultConstructorMarker) null);
    }

    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ShareFamilyData) {
                ShareFamilyData shareFamilyData = (ShareFamilyData) other;
                if (Intrinsics.areEqual(this.title, shareFamilyData.title) && Intrinsics.areEqual(this.content, shareFamilyData.content) && Intrinsics.areEqual(this.icon, shareFamilyData.icon) && Intrinsics.areEqual(this.url, shareFamilyData.url)) {
                    if (this.fid == shareFamilyData.fid) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    /**
     * The constructors never store null, but the hash still counts a null string as 0. Fields are
     * folded as title, content, icon, url, then fid, multiplying by 31 between steps.
     */
    public int hashCode() {
        String title = this.title;
        int urlHash = 0;
        int hash1 = (title != null ? title.hashCode() : 0) * 31;
        String content = this.content;
        int hash2 = (hash1 + (content != null ? content.hashCode() : 0)) * 31;
        String icon = this.icon;
        int hash3 = (hash2 + (icon != null ? icon.hashCode() : 0)) * 31;
        String url = this.url;
        if (url != null) {
            urlHash = url.hashCode();
        }
        return ((hash3 + urlHash) * 31) + this.fid;
    }

    public String toString() {
        return "ShareFamilyData(title=" + this.title + ", content=" + this.content + ", icon=" + this.icon + ", url=" + this.url + ", fid=" + this.fid + ")";
    }
}
