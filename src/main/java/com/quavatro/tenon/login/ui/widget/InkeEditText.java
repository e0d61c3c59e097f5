/*
 * An EditText that shows a clear icon at its right edge while it has focus, holds text and has
 * showClear set. A touch on that icon empties the field. A text watcher and the focus and touch
 * handlers keep the icon in line with the current text and focus. Enabling the field turns the
 * clear feature on, and disabling it turns the feature off.
 */
package com.quavatro.tenon.login.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

import com.quavatro.tenon.login.R;

public class InkeEditText extends AppCompatEditText
{
    public Drawable clearIcon;
    public ClearTextWatcher clearWatcher;
    /**
     * Starts false, so no icon appears until setShowClear or setEnabled(true) is called.
     */
    public boolean showClear=false;

    public class ClearTextWatcher implements TextWatcher
    {
        @Override
        public void afterTextChanged(Editable s)
        {
            // Runs after onTextChanged, so an unfocused field ends with no icon even though
            // onTextChanged has just refreshed it.
            if (isShowClear(InkeEditText.this))
            {
                if (hasFocus())
                {
                    refreshClearIcon();
                    return;
                }
                hideClearIcon();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int count, int after)
        {
            if (isShowClear(InkeEditText.this))
            {
                refreshClearIcon();
            }
        }
    }

    public static boolean isShowClear(InkeEditText inkeEditText)
    {
        return inkeEditText.showClear;
    }

    public InkeEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The layout editor preview skips loading the drawable and the watcher, which leaves
        // clearIcon null.
        if (!isInEditMode())
        {
            this.clearIcon = context.getApplicationContext().getResources().getDrawable(R.drawable.icon_cancel);
            this.clearWatcher = new ClearTextWatcher();
            addTextChangedListener(this.clearWatcher);
        }
    }

    public void hideClearIcon()
    {
        setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    public void refreshClearIcon()
    {
        if (getText().toString().length() > 0)
        {
            // Index 2 of the compound drawables is the right-hand slot, which onTouchEvent checks.
            setCompoundDrawablesWithIntrinsicBounds(null, null, this.clearIcon, null);
        }
        else
        {
            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect)
    {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused)
        {
            if (this.showClear)
            {
                refreshClearIcon();
                return;
            }
            return;
        }
        if (this.showClear)
        {
            hideClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // a touch on the right-hand icon area clears the text
        if (this.showClear && hasFocus() && getCompoundDrawables()[2] == this.clearIcon && ((int) event.getX()) >= getWidth() - getPaddingRight() - this.clearIcon.getIntrinsicWidth())
        {
            // Emptying the text fires the watcher, which removes the icon, while the event still
            // goes on to super.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Ties the clear feature to the enabled state before the base class applies it.
        setShowClear(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public boolean setFrame(int l, int t, int r, int b)
    {
        return super.setFrame(l, t, r, b);
    }

    public void setMaxLength(int maxLength)
    {
        // Replaces every existing filter with the single length limit.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setShowClear(boolean showClear)
    {
        this.showClear = showClear;
    }
}
