/*
 * Abstract LinearLayout base that inflates the subclass's layout into itself and then calls
 * initViews, both from the constructor. A subclass returns a layout resource from getLayoutId, or
 * -1 to skip inflation.
 */
package com.quavatro.cyvozo.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

public abstract class CustomBaseViewLinear extends LinearLayout {
    public LayoutInflater layoutInflater;
    public Context context;

    public CustomBaseViewLinear(Context context) {
        super(context);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

        try {
            // Both abstract methods run before any subclass constructor body or field initializer.
            // A subclass field that has an initializer is overwritten after initViews has set it.
            if (this.getLayoutId() != -1) {
                this.layoutInflater.inflate(this.getLayoutId(), this, true);
            }

            this.initViews();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    public CustomBaseViewLinear(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);

        try {
            if (this.getLayoutId() != -1) {
                this.layoutInflater.inflate(this.getLayoutId(), this, true);
            }

            this.initViews();
        } catch (Exception error) {
            error.printStackTrace();
            // The second constructor logs any other exception and rethrows it unchanged, so layout
            // errors still fail construction.
            throw error;
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }

    }

    public abstract int getLayoutId();

    public abstract void initViews();
}
