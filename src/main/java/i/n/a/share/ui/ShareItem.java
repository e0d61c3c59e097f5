/*
 * One share option that carries two text and icon variants, chosen by displayMode. Mode 0 selects
 * the primary variant and any other value selects the secondary one. The two-argument constructor
 * uses the same text and icon for both variants. Subclasses supply onClick.
 */
package i.n.a.share.ui;

public abstract class ShareItem {

    public int iconPrimary;
    public int iconSecondary;

    public String textPrimary;
    public String textSecondary;

    public boolean checked = false;

    /**
     * Starts at 1, so getIcon and getText return the secondary variant until this is set to 0.
     */
    public int displayMode = 1;


    public ShareItem(String text, int icon) {
        this(text, text, icon, icon);
    }

    public ShareItem(String textPrimary, String textSecondary, int iconPrimary, int iconSecondary) {
        this.iconPrimary = iconPrimary;
        this.iconSecondary = iconSecondary;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
    }

    /**
     * Any mode other than 0, including negative values, selects the secondary icon.
     */
    public int getIcon() {
        if (displayMode == 0) {
            return iconPrimary;
        }
        return iconSecondary;
    }

    public String getText() {
        if (displayMode == 0) {
            return textPrimary;
        }
        return textSecondary;
    }

    public abstract void onClick();

    public boolean isChecked() {
        return checked;
    }

}
