package app.floatwindow;

/**
 * Told which option, tab or state a dialog or panel settled on.
 */
public interface SelectionListener {
    void onSelected(int which);
}
