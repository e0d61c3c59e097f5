/*
 * Contract for dismissing something, with a nested dismiss/confirm callback. Its defaults helper
 * offers a confirm that does nothing and a canDismiss that returns false.
 */
package app.floatwindow;

public interface Dismissible {
    void dismiss();

    public interface DismissCallback {
        boolean onDismiss();

        void onConfirm();

        public static final class DismissCallbackDefaults {

            public static void emptyConfirm(DismissCallback _this) {
            }

            public static boolean canDismiss(DismissCallback _this) {
                return false;
            }
        }

    }

}
