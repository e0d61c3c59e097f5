package app.floatwindow;

/**
 * Plain mutable row model. label and detail stay null and count stays 0 until set.
 */
public class ListEntry {
    public int count;
    public String label;
    public String detail;
    /** Gender of the user a photo belongs to, for the default avatar. */
    public int gender;

    public int getCount() {
        return count;
    }
    public String getLabel() {
        return label;
    }
    public String getDetail() {
        return detail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

}
