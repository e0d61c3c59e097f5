/*
 * Shows one search-result country by its localized name. ChooseCountryDialog's searchAdapter
 * creates one per row, and bind refills it when the row is reused.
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
 * Row view for search results using country_autocom_drop_down: the name over a line.
 * setAdapter ignores its argument.
 */
public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell, ArrayListAdapter.ItemViewHolder<Country> {
    public TextView nameText;

    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    public void initViews() {
        nameText = findViewById(R.id.tai_name);
        // The returned view is not kept; the line comes from the layout and needs no binding.
        findViewById(R.id.line_black);
    }

    public void setAdapter(BaseListAdapter adapter) {
    }

    @Override
    public android.view.View getView() {
        return this;
    }

    @Override
    public void bind(Country country, int position) {
        // Only the name is bound; the code and alpha are not shown in search results.
        nameText.setText(country.name);
    }
}
