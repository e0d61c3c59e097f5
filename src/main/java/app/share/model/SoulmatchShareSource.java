/*
 * Declares a single string accessor for share data.
 */
package app.share.model;

public final class SoulmatchShareSource {

    public final String getShareData() {
        throw null;
    }
}
