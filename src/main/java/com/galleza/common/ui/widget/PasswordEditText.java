/*
 * Takes a numeric password whose length is capped by an InputFilter.LengthFilter kept equal to
 * passwordLength. After every edit the TextWatcher passes the whole text to the listener, with a
 * flag that is true only when its length equals passwordLength. With the default 6, typing the
 * sixth digit sends (true, "123456").
 */
package com.galleza.common.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Digit field for a password of a fixed length (6 unless set); it tells its listener after each
 * change whether the password is complete.
 */
public class PasswordEditText extends AppCompatEditText {

    public interface PasswordTextListener {
        void onTextChanged(boolean complete, String password);
    }

    public static final int DEFAULT_LENGTH = 6;

    public int passwordLength = DEFAULT_LENGTH;
    public PasswordTextListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // passwordLength already holds DEFAULT_LENGTH here, since field initialisers run before
        // this constructor body.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(passwordLength)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    String password = s.toString();
                    // The filter stops input at passwordLength, so this is true exactly when the
                    // cap is reached; with no listener, edits go unreported.
                    listener.onTextChanged(password.length() == passwordLength, password);
                }
            }
        });
    }

    public void setListener(PasswordTextListener listener) {
        this.listener = listener;
    }

    public void setPasswordLength(int length) {
        passwordLength = length;
        // The new filter replaces the whole filter array.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }
}
