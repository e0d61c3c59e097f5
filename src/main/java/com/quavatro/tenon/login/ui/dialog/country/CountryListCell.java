/*
 * Shows one row of the full country list, with the letter header shown only where a new first
 * letter starts. ChooseCountryDialog gives each cell its adapter so that bind can read the
 * previous item.
 */
package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;

import lib.common.base.login.country.choose.model.Country;
import com.quavatro.cyvozo.base.ui.listview.adapter.ArrayListAdapter;
import ui.list.BaseListAdapter;

/**
 * Row view for the full list using alphalistview_item, with first-letter and name views.
 * The letter shows on the first row of its section only, which the adapter tells.
 */
public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell, ArrayListAdapter.ItemViewHolder<Country> {
    public TextView alphaText;
    public TextView nameText;
    public BaseListAdapter adapter;

    public CountryListCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    public void initViews() {
        alphaText = findViewById(R.id.tai_first_alpha);
        nameText = findViewById(R.id.tai_name);
    }

    public void setAdapter(BaseListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void bind(Country country, int position) {
        // Row 0, or a cell with no adapter, always counts as the start of a section.
        Country previous = position > 0 && adapter != null ? (Country) adapter.getItem(position - 1) : null;
        alphaText.setText(country.alpha);
        // 8 and 0 are View.GONE and View.VISIBLE. For example, Albania after Afghanistan hides its
        // A, while the first B name shows B. The check runs on every bind, so reused cells stay
        // correct.
        alphaText.setVisibility(previous != null && country.alpha.equals(previous.alpha) ? 8 : 0);
        nameText.setText(country.name);
    }
}
