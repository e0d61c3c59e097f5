/*
 * A birthday picker built from three wheels for year, month and day, covering 1 January 1949 up to
 * today. initViews inflates the wheels and attaches one listener to all three, so that any change
 * runs updateDays. updateDays rebuilds the day list for the chosen month and trims the month and
 * day lists to today's date when the current year is chosen. It then works out the age and reports
 * it to the registered AgeChangeCallback. setBirthday clamps a given date into that range and
 * moves the wheels to it, which triggers the same recomputation.
 */
package com.quavatro.tenon.login.ui.widget.date;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.util2.DateUtils2;
import com.quavatro.tenon.login.R;
import com.quavatro.tenon.login.ui.widget.wheel.OnWheelChangedListener;
import com.quavatro.tenon.login.ui.widget.wheel.WheelView;
import com.quavatro.tenon.login.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.Calendar;

public class DateWheelView extends FrameLayout
{
    /**
     * Age from the last updateDays call that reached the age step; a future date leaves it
     * unchanged.
     */
    public int age;
    public DateWheelView.AgeChangeCallback ageCallback;
    public Context context;
    public WheelView dayWheel;
    public WheelView monthWheel;
    public String[] months;
    /**
     * True while the wheels are in current-year mode, so the one-time selection shift in
     * updateDays runs only on entering that year.
     */
    public boolean synced;
    public WheelView yearWheel;

    @FunctionalInterface
    public interface AgeChangeCallback
    {
        void onAgeChanged(int age, String yearAnimal, String birthday);
    }

    /**
     * Shows the days minDay..maxDay as "<n>日". For example, 1..29 gives 29 items, with index 0
     * shown as "1日"; the current argument is not stored.
     */
    public class DayAdapter extends AbstractWheelTextAdapter
    {
        public int maxDay;
        public int minDay;

        public DayAdapter(Context context, int min, int max, int current)
        {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.minDay = min;
            this.maxDay = max;
        }

        @Override
        public View getItem(int id, View convertView, ViewGroup parent)
        {
            return super.getItem(id, convertView, parent);
        }

        @Override
        public int getItemsCount()
        {
            return (this.maxDay - this.minDay) + 1;
        }

        @Override
        public void configureTextView(TextView view)
        {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index)
        {
            return String.valueOf(this.minDay + index) + "日";
        }
    }

    public class MonthAdapter extends AbstractWheelTextAdapter
    {
        public String[] items;

        public MonthAdapter(Context context, String[] months, int currentMonth)
        {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            setTextSize(16);
            this.items = months;
        }

        @Override
        public View getItem(int id, View convertView, ViewGroup parent)
        {
            return super.getItem(id, convertView, parent);
        }

        @Override
        public int getItemsCount()
        {
            return this.items.length;
        }

        @Override
        public void configureTextView(TextView view)
        {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index)
        {
            return this.items[index];
        }
    }

    /**
     * Shows the years minYear..maxYear as "<n>年". Item index plus minYear gives the year, so with
     * a 1949 start index 75 is 2024.
     */
    public class YearAdapter extends AbstractWheelTextAdapter
    {
        public int maxYear;
        public int minYear;

        public YearAdapter(Context context, int min, int max, int current)
        {
            super(context, R.layout.wheelview_item, 0);
            setItemTextResource(R.id.item);
            this.minYear = min;
            this.maxYear = max;
        }

        @Override
        public View getItem(int id, View convertView, ViewGroup parent)
        {
            return super.getItem(id, convertView, parent);
        }

        @Override
        public int getItemsCount()
        {
            return (this.maxYear - this.minYear) + 1;
        }

        @Override
        public void configureTextView(TextView view)
        {
            super.configureTextView(view);
            view.setTypeface(Typeface.SANS_SERIF);
        }

        @Override
        public CharSequence getItemText(int index)
        {
            return String.valueOf(this.minYear + index) + "年";
        }
    }

    /**
     * All three constructors set the same defaults and then build the wheels.
     */
    public DateWheelView(Context context)
    {
        super(context);
        this.age = 0;
        this.months = new String[]{"1 月", "2月", "3 月", "4 月", "5 月", "6 月", "7 月", "8 月", "9 月", "10 月", "11 月", "12月"};
        this.synced = false;
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.age = 0;
        this.months = new String[]{"1 月", "2月", "3 月", "4 月", "5 月", "6 月", "7 月", "8 月", "9 月", "10 月", "11 月", "12月"};
        this.synced = false;
        this.context = context;
        initViews();
    }

    public DateWheelView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        this.age = 0;
        this.months = new String[]{"1 月", "2月", "3 月", "4 月", "5 月", "6 月", "7 月", "8 月", "9 月", "10 月", "11 月", "12月"};
        this.synced = false;
        this.context = context;
        initViews();
    }

    public final void initViews()
    {
        View date_layout = View.inflate(this.context, R.layout.date_layout, null);
        Calendar calendar = Calendar.getInstance();
        this.monthWheel = (WheelView) date_layout.findViewById(R.id.month);
        this.yearWheel = (WheelView) date_layout.findViewById(R.id.year);
        this.dayWheel = (WheelView) date_layout.findViewById(R.id.day);
        // One shared listener, so turning any wheel recomputes the day range, the limits and the
        // age.
        OnWheelChangedListener listener = (wheel, oldValue, newValue) -> updateDays(yearWheel, monthWheel, dayWheel);
        // Calendar field 2 is the zero-based MONTH, which matches the month wheel's item index.
        int curMonth = calendar.get(2);
        this.monthWheel.setViewAdapter(new MonthAdapter(this.context, this.months, curMonth));
        this.monthWheel.setCurrentItem(curMonth);
        this.monthWheel.addChangingListener(listener);
        int curYear = calendar.get(1);

        // Years 1949 through the current year, so a year's item index is year - 1949.
        this.yearWheel.setViewAdapter(new YearAdapter(this.context, 1949, curYear, 0));
        this.yearWheel.setCurrentItem(curYear - 1949);
        this.yearWheel.addChangingListener(listener);
        updateDays(this.yearWheel, this.monthWheel, this.dayWheel);
        this.dayWheel.addChangingListener(listener);
        // Field 5 is DAY_OF_MONTH, which is one-based, so today the 15th becomes index 14.
        this.dayWheel.setCurrentItem(calendar.get(5) - 1);
        addView(date_layout);
    }

    public final void updateDays(WheelView year, WheelView month, WheelView day)
    {
        Calendar calendar = Calendar.getInstance();
        Calendar oldCal = Calendar.getInstance();
        // months available in the current year: January up to the current month
        String[] tmpMonth = new String[(oldCal.get(2) + 1)];
        // In March (month index 2) this copies three labels.
        System.arraycopy(this.months, 0, tmpMonth, 0, oldCal.get(2) + 1);
        // Setting the day to 1 before changing the year and month stops a lenient roll-over, such
        // as 31 February turning into March. Without it, getActualMaximum would measure the wrong
        // month.
        calendar.set(5, 1);
        calendar.set(1, year.getCurrentItem() + 1949);
        calendar.set(2, month.getCurrentItem());
        int maxDays = calendar.getActualMaximum(5);
        // Keeps the selected day within the month. Index 30 (the 31st) in February 2024 gives
        // min(29, 31) = 29.
        int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
        day.setViewAdapter(new DayAdapter(this.context, 1, maxDays, calendar.get(5) - 1));
        day.setCurrentItem(curDay - 1, true);
        calendar.set(5, curDay);
        // In the current year, the month wheel shrinks to the months so far and, in the current
        // month, the day wheel to today's day of month.
        if (oldCal.get(1) == year.getCurrentItem() + 1949)
        {
            // Only when the current month or a later one is selected does the last selectable day
            // become today's day of month.
            maxDays = month.getCurrentItem() >= oldCal.get(2) ? oldCal.get(5) : maxDays;
            day.setViewAdapter(new DayAdapter(this.context, 1, maxDays, Math.min(maxDays - 1, day.getCurrentItem() + 1)));
            month.setViewAdapter(new MonthAdapter(this.context, tmpMonth, Math.min(oldCal.get(2) - 1, month.getCurrentItem() + 1)));
            // On the first update after switching into the current year, each selection moves one
            // item on, capped at the last allowed item.
            if (!this.synced)
            {
                day.setCurrentItem(Math.min(maxDays - 1, day.getCurrentItem() + 1));
                month.setCurrentItem(Math.min(oldCal.get(2), month.getCurrentItem() + 1));
            }
            this.synced = true;
        }
        else
        {
            // Leaving the current year restores all twelve months and allows the shift to run
            // again on the next return.
            this.synced = false;
            month.setViewAdapter(new MonthAdapter(this.context, this.months, month.getCurrentItem()));
        }
        // oldCal is the current moment, so this is true only for a chosen date later than now.
        // Such a date reports age 0 with an empty label and returns without touching age.
        if (calendar.after(oldCal))
        {
            if (this.ageCallback != null)
            {
                this.ageCallback.onAgeChanged(0, "", DateUtils2.formatDate(calendar.get(1), calendar.get(2), calendar.get(5)));
                return;
            }
            return;
        }
        // Year difference, minus one if the birthday's month and day are not yet reached. Today day
        // 100 of 2024 and a birthday on day 150 of 2000 give 23.
        this.age = oldCal.get(1) - calendar.get(1);
        if (oldCal.get(2) < calendar.get(2) || (oldCal.get(2) == calendar.get(2) && oldCal.get(5) < calendar.get(5)))
        {
            this.age--;
        }
        if (this.ageCallback != null)
        {
            this.ageCallback.onAgeChanged(this.age, BirthdayLabel.from(calendar), DateUtils2.formatDate(calendar.get(1), calendar.get(2), calendar.get(5)));
        }
    }

    public void setAgeChangeCallback(AgeChangeCallback callback)
    {
        this.ageCallback = callback;
    }

    /**
     * Takes a one-based month and day. For a year before 1949 it uses 1 January 1949 instead,
     * which becomes indices 0 and 0 after the decrements.
     */
    public void setBirthday(int year, int month, int day)
    {
        if (year < 1949)
        {
            year = 1949;
            month = 1;
            day = 1;
        }
        month--;
        day--;
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(1);
        int curMonth = calendar.get(2);
        int curDay = calendar.get(5);
        // The later clamps apply only once the year is the current one, so a past year keeps its
        // month and day.
        if (year > curYear)
        {
            year = curYear;
        }
        if (month > curMonth && year >= curYear)
        {
            month = curMonth;
        }
        // day is a zero-based index, curDay is the one-based day of month
        if (day > curDay - 1 && month >= curMonth && year >= curYear)
        {
            day = curDay - 1;
        }
        // Each setCurrentItem can fire the shared listener, so updateDays recomputes and reports
        // the age.
        this.yearWheel.setCurrentItem(year - 1949);
        this.monthWheel.setCurrentItem(month);
        this.dayWheel.setCurrentItem(day);
    }
}
