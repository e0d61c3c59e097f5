/*
 * Bottom-sheet dialog that inflates a birth-date layout in its constructor and exposes its
 * DatePicker. initViews must run after setContentView, because findViewById searches the content
 * that was just set.
 */
package com.quavatro.tenon.login.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.quavatro.tenon.login.R;
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker;

public class BirthSelectDialog extends CustomBottomSheetDialog {

    public DatePicker datePicker;

    public final int getLayoutId() {
        return R.layout.dialog_birth_select_login;
    }

    public BirthSelectDialog(Context context) {
        super(context, R.style.BottomShowDialog);
        View contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        setContentView(contentView);
        initViews();
    }

    public final void initViews() {
        datePicker = (DatePicker) findViewById(R.id.date_wheel);
    }

    public void setDateWheelCallback(DatePicker.OnDateSelectedListener onDateSelectedListener) {
        // If the layout has no date_wheel view, the listener is silently dropped instead of
        // throwing.
        if(datePicker !=null) {
            datePicker.setOnDateSelectedListener(onDateSelectedListener);
        }
    }
}
