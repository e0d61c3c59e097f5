/*
 * Shows a bottom sheet for choosing a birth date on a DatePicker, with an optional latest date and
 * an optional preset date. The picker's listener keeps the chosen year, month and day in fields.
 * The confirm button passes them to dateListener and closes the sheet, while cancel only closes
 * it.
 */
package com.galleza.soulmatch.view

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.galleza.localmeet.R
import com.galleza.soulmatch.base.BaseActivity
import com.quavatro.cyvozo.common.widget.datepicker.date.DatePicker
import app.cache.attachToView
import app.click.ClickGuard
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class BirthSelectDialog(activity: BaseActivity, private val maxDate: Calendar?,
                        private val initialDate: Calendar?,
                        private val dateListener: DatePicker.OnDateSelectedListener?)
    : BottomBaseDialog(activity) {

    /**
     * All three stay 0 until the picker reports a date. Confirm relies on this to tell whether
     * anything was chosen.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    override fun initContent(parent: FrameLayout) {
        val rootView = View.inflate(context, R.layout.dialog_select_birth, parent)
        rootView ?: return
        // When maxDate is null, no maximum is set here.
        maxDate?.run {
            val maxDateInMills = timeInMillis
            rootView.findViewById<DatePicker>(R.id.birth_chooser).setMaxDate(maxDateInMills)
        }
        rootView.findViewById<DatePicker>(R.id.birth_chooser)
                .setOnDateSelectedListener { year, month, day ->
                    this.year = year
                    this.month = month
                    this.day = day
                }
        rootView.findViewById<TextView>(R.id.choose_birth).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                // If no date has been reported yet, the tap does nothing and the sheet stays open.
                if (year > 0 || month > 0 || day > 0) {
                    dateListener?.onDateSelected(year, month, day)
                    dismiss()
                }
            }.attachToView(v)
        }
        rootView.findViewById<TextView>(R.id.choose_birth_cancel).setOnClickListener { v ->
            if (ClickGuard.isFastClick(v)) return@setOnClickListener
            GlobalScope.launch(Dispatchers.Main) {
                dismiss()
            }.attachToView(v)
        }

        initialDate?.run {
            // Calendar.MONTH counts from 0, so one is added. A March calendar gives MONTH 2, and
            // the picker receives 3.
            rootView.findViewById<DatePicker>(R.id.birth_chooser).setDate(get(Calendar.YEAR), get(Calendar.MONTH) + 1, get(Calendar.DAY_OF_MONTH))
        }
    }
}
