/*
 * Mutable share settings; by default they target QQ, use request code 1001 and leave the title
 * null.
 */
package app.im.convert;

import com.quavatro.cyvozo.base.share.core.ShareTarget;

public class ShareInfo {
    public String description = "";
    public int flags;
    public String imageUrl = "";
    public int requestCode = 1001;
    public int shareType;
    public ShareTarget target = ShareTarget.QQ;
    public String title;
}
