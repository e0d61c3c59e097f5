/*
 * Holds five share strings (header, title, content, icon, url) in final fields with value
 * semantics. equals, hashCode and toString all read the same five fields in the same order, so two
 * instances whose strings are equal, with nulls matching nulls, compare equal and hash alike.
 */
package app.share.model;

import kotlin.jvm.internal.Intrinsics;

public final class SoulmatchShareData {
    public final String header;
    public final String title;
    public final String content;
    public final String icon;
    public final String url;

    public final String getHeader() {
        return header;
    }

    public final String getTitle() {
        return title;
    }

    public final String getContent() {
        return content;
    }

    public final String getIcon() {
        return icon;
    }

    public final String getUrl() {
        return url;
    }

    public SoulmatchShareData(String header, String title, String content, String icon, String url) {
        super();
        this.header = header;
        this.title = title;
        this.content = content;
        this.icon = icon;
        this.url = url;
    }

    /**
     * Identical references return true at once. Otherwise the other object must be this class and
     * every field must match under Intrinsics.areEqual, which treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof SoulmatchShareData) {
                SoulmatchShareData otherData = (SoulmatchShareData)other;
                if (Intrinsics.areEqual(this.header, otherData.header) && Intrinsics.areEqual(this.title, otherData.title) && Intrinsics.areEqual(this.content, otherData.content) && Intrinsics.areEqual(this.icon, otherData.icon) && Intrinsics.areEqual(this.url, otherData.url)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    public int hashCode() {
        // Zero is both the contribution of a null field and the url term's default. Each step
        // multiplies the running sum by 31, so with header "a" (hash 97) and every other field
        // null the result is 97 × 31⁴ = 89581537. Int overflow wraps without error.
        int hash = 0;
        String value = this.header;
        int headerHash;
        if (value != null) {
            headerHash = value.hashCode();
        } else {
            headerHash = hash;
        }

        int result = (headerHash * 31);
        value = this.title;
        int titleHash;
        if (value != null) {
            titleHash = value.hashCode();
        } else {
            titleHash = hash;
        }

        int partial = (result + titleHash) * 31;
        value = this.content;
        int contentHash;
        if (value != null) {
            contentHash = value.hashCode();
        } else {
            contentHash = hash;
        }

        partial = (partial + contentHash) * 31;
        value = this.icon;
        int iconPart;
        if (value != null) {
            iconPart = value.hashCode();
        } else {
            iconPart = hash;
        }

        iconPart = (partial + iconPart) * 31;
        value = this.url;
        if (value != null) {
            hash = value.hashCode();
        }

        return iconPart + hash;
    }

    public String toString() {
        return "SoulmatchShareData(header=" + this.header + ", title=" + this.title + ", content=" + this.content + ", icon=" + this.icon + ", url=" + this.url + ")";
    }
}
