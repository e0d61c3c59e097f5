/*
 * Builds AlertDialog instances through a fluent Builder, which stores the title, message, two
 * buttons, message gravity and cancel handling and applies them all in create(). Buttons are wired
 * in two stages. Their texts are registered before the dialog's own create() builds its views.
 * Afterwards the positive button, and a negative one that must not dismiss, get view click
 * listeners that replace AlertDialog's auto-dismiss, so the dialog closes only when the builder
 * says so. show() is create() followed by showing the dialog.
 */
package com.galleza.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * Alert with title, message, custom view and up to two buttons. A button built as not dismissing
 * leaves the dialog open after its listener ran.
 */
public class IkAlertDialog extends AlertDialog {

    /** Builds the dialog's views ahead of show(), so a custom view can be used at once. */
    public final Controller controller = new Controller();

    public class Controller {
        public void setup() {
            create();
        }
    }

    /**
     * With theme 0, AlertDialog resolves the theme from the context's alert dialog theme
     * attribute.
     */
    public IkAlertDialog(Context context) {
        this(context, 0);
    }

    public IkAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCustomView(View view) {
        setView(view);
    }

    public static class Builder {
        private final Context context;
        private final int theme;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Both flags start true, so a button set through the two-argument setters closes the
         * dialog after its listener runs, as AlertDialog normally does.
         */
        private boolean positiveDismisses = true;
        private boolean negativeDismisses = true;
        /**
         * -1 means no gravity was asked for, and create() then leaves the message view untouched.
         * Gravity constants are never negative, so -1 cannot clash with a real value.
         */
        private int messageGravity = -1;
        /**
         * Passed to the dialog's setCancelable in create(); false keeps back presses and outside
         * touches from closing it.
         */
        private boolean cancelable = true;
        private DialogInterface.OnKeyListener keyListener;
        private DialogInterface.OnCancelListener cancelListener;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int theme) {
            this.context = context;
            this.theme = theme;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitle(int titleId) {
            return setTitle(context.getText(titleId));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The message laid out with the given gravity (Gravity.CENTER, ...). */
        public Builder setMessage(CharSequence message, int gravity) {
            this.messageGravity = gravity;
            return setMessage(message);
        }

        public Builder setMessage(int messageId) {
            return setMessage(context.getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, true, listener);
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(textId), true, listener);
        }

        /** With dismiss false, the dialog stays open after a click on the button. */
        public Builder setPositiveButton(CharSequence text, boolean dismiss, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveDismisses = dismiss;
            this.positiveListener = listener;
            return this;
        }

        /**
         * This setter leaves negativeDismisses as it is. After setNegativeButton(text, false, l),
         * a later call here keeps the button non-dismissing.
         */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** With dismiss false, the dialog stays open after a click on the button. */
        public Builder setNegativeButton(CharSequence text, boolean dismiss, DialogInterface.OnClickListener listener) {
            // The flag is set before delegating, because the two-argument setter does not touch
            // it.
            this.negativeDismisses = dismiss;
            return setNegativeButton(text, listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(textId), listener);
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            this.keyListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public IkAlertDialog create() {
            // Each call makes a fresh dialog, so the same builder settings can give more than one
            // dialog.
            final IkAlertDialog dialog = new IkAlertDialog(context, theme);
            if (title != null) dialog.setTitle(title);
            if (message != null) dialog.setMessage(message);
            if (negativeText != null) {
                // A dismissing negative button gets its listener through AlertDialog, which closes
                // the dialog after calling it. A non-dismissing one is registered without a
                // listener and wired further down.
                dialog.setButton(BUTTON_NEGATIVE, negativeText, negativeDismisses ? negativeListener : null);
            }
            if (positiveText != null) {
                // Registered without a listener only so that the button view exists; its click
                // handling is set after create().
                dialog.setButton(BUTTON_POSITIVE, positiveText, (DialogInterface.OnClickListener) null);
            }
            // Builds the views now; before this call, getButton and findViewById below would
            // return null.
            dialog.create();
            if (positiveText != null) {
                // Replacing the button's view listener bypasses AlertDialog's own handling, which
                // dismisses after every click. The dialog now closes only when positiveDismisses
                // is true: setPositiveButton("OK", false, l) runs l on each click and keeps the
                // dialog open.
                dialog.getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
                    if (positiveListener != null) positiveListener.onClick(dialog, BUTTON_POSITIVE);
                    if (positiveDismisses) dialog.dismiss();
                });
            }
            // Only a non-dismissing negative button needs this override; a dismissing one already
            // works through the listener given to setButton.
            if (negativeText != null && !negativeDismisses) {
                dialog.getButton(BUTTON_NEGATIVE).setOnClickListener(v -> {
                    if (negativeListener != null) negativeListener.onClick(dialog, BUTTON_NEGATIVE);
                });
            }
            // Both a message and a gravity are needed. The lookup returns null when the layout has
            // no message view, and then the gravity is dropped.
            if (message != null && messageGravity != -1) {
                android.widget.TextView messageView = dialog.findViewById(android.R.id.message);
                if (messageView != null) messageView.setGravity(messageGravity);
            }
            // Applied on every create(), so the default true holds when setCancelable was never
            // called.
            dialog.setCancelable(cancelable);
            if (keyListener != null) dialog.setOnKeyListener(keyListener);
            if (cancelListener != null) dialog.setOnCancelListener(cancelListener);
            return dialog;
        }

        public IkAlertDialog show() {
            IkAlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
