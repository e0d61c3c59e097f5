package com.quavatro.tenon.login.ui.dialog.country;

import android.content.Context;
import android.widget.TextView;

import com.quavatro.cyvozo.base.ui.listview.cell.NotifyPropertyChangedCell;
import com.quavatro.cyvozo.base.ui.view.CustomBaseViewLinear;
import com.quavatro.tenon.login.R;

import ui.list.BaseListAdapter;

/**
 * Row view for search results using country_autocom_drop_down. initView only looks up views, and
 * setAdapter ignores its argument.
 */
public class CountryListAutoComCell extends CustomBaseViewLinear implements NotifyPropertyChangedCell<Object> {
    public CountryListAutoComCell(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.country_autocom_drop_down;
    }

    @Override
    public void initView() {
        TextView textView = findViewById(R.id.tai_name);
        findViewById(R.id.line_black);
    }

    public void setAdapter(BaseListAdapter adapter) {
    }
}
