/*
 * Mutable pair of strings, primary and secondary, with plain getters and setters; both start out
 * null.
 */
package app.floatwindow;

public class SelectionPair {
    public String primary;

    public String getSecondary() {
        return this.secondary;
    }

    public String secondary;

    public String getPrimary() {
        return this.primary;
    }

    public void setSecondary(String secondary) {
        this.secondary = secondary;
    }

    public void setPrimary(String primary) {
        this.primary = primary;
    }
}
