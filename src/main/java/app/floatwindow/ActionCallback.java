/*
 * Two-method callback that lets a caller react to a confirm or a cancel choice.
 */
package app.floatwindow;

public interface ActionCallback {
    void onConfirm();

    void onCancel();
}
