package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;

import ui.list.BaseListAdapter;

/**
 * Row view for the full list using alphalistview_item, with first-letter and name views.
 * setAdapter ignores its argument.
 */
public class CountryListCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell {
    public CountryListCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.alphalistview_item;
    }

    @Override
    public void initView() {
        TextView textView1 = findViewById(R.id.tai_first_alpha);
        TextView textView2 = findViewById(R.id.tai_name);
    }

    public void setAdapter(BaseListAdapter adapter) {
    }
}
