/*
 * Search box row for the country dialog: an edit field plus a clear button. Each text change
 * toggles the clear button and passes the trimmed text to the OnQueryChangedListener. Clearing the
 * field therefore also notifies the listener, with an empty query.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.widget.InkeEditText;

import webview.UrlSchemeChecker;

public class ChooseCountryAutoComCell extends CustomBaseViewLinear implements View.OnClickListener, TextWatcher {
    public InkeEditText editText;

    public ImageView clearButton;

    public ChooseCountryAutoComCell.OnQueryChangedListener textChangedListener;

    public ChooseCountryAutoComCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Visibility follows the raw text, while the listener below gets the trimmed text, so
        // whitespace-only input arrives as an empty query.
        if (UrlSchemeChecker.isEmpty(editable.toString())) {
            this.clearButton.setVisibility(View.GONE);
        } else {
            this.clearButton.setVisibility(View.VISIBLE);
        }
        if (this.textChangedListener != null)
            this.textChangedListener.onQueryChanged(editable.toString().trim());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.cell_choose_country_autocom;
    }

    @Override
    public void initViews() {
        this.editText = findViewById(R.id.edit);
        this.editText.addTextChangedListener(this);
        // 3 is EditorInfo.IME_ACTION_SEARCH, so the keyboard shows a search action.
        this.editText.setImeOptions(3);
        this.clearButton = findViewById(R.id.del);
        // Hidden at start because the field begins empty.
        this.clearButton.setVisibility(View.GONE);
        this.clearButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.del) {
            // Setting empty text fires afterTextChanged, which hides the button and sends an empty
            // query; the line below repeats the hiding.
            this.editText.setText("");
            view.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void setOnTextChangedListener(ChooseCountryAutoComCell.OnQueryChangedListener listener) {
        this.textChangedListener = listener;
    }

    public static interface OnQueryChangedListener {
        void onQueryChanged(String query);
    }
}
