/*
 * Turns a Date into a short label relative to now, padding numbers with NumberFormatter's
 * defaults. INSTANCE is a shared instance with no fields of its own.
 */
package app.cache;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class RelativeDateFormatter implements NumberFormatter {
    public static final RelativeDateFormatter INSTANCE = new RelativeDateFormatter();

    public String formatRelativeTime(Date date) {
        Intrinsics.checkNotNullParameter(date, "date");
        long time = date.getTime();
        Calendar now = Calendar.getInstance();
        Calendar otherCalendar = Calendar.getInstance();
        Intrinsics.checkNotNullExpressionValue(otherCalendar, "otherCalendar");
        otherCalendar.setTimeInMillis(time);
        // MONTH is zero-based.
        int year = otherCalendar.get(Calendar.YEAR);
        int month = otherCalendar.get(Calendar.MONTH);
        int day = otherCalendar.get(Calendar.DAY_OF_MONTH);
        // Same day gives HH:mm. The day before today gives "昨天". Other dates this year give
        // MM-dd, and other years give yyyy-MM-dd.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // This check catches yesterday across month and year edges, which the day-of-month
        // difference below cannot see. For example, on the 1st of a month, the last day of the
        // previous month gives 昨天 here.
        if (yesterday.get(Calendar.YEAR) == year && yesterday.get(Calendar.DAY_OF_YEAR) == otherCalendar.get(Calendar.DAY_OF_YEAR)) {
            return "昨天";
        }
        // Within the same year and month, a day difference of 0 gives HH:mm and 1 gives 昨天. Any
        // other difference, including a later day, gives MM-dd. Another month of this year gives
        // MM-dd, and another year gives yyyy-MM-dd.
        return now.get(Calendar.YEAR) == year ? now.get(Calendar.MONTH) == month ? now.get(Calendar.DAY_OF_MONTH) - otherCalendar.get(Calendar.DAY_OF_MONTH) != 0 ? now.get(Calendar.DAY_OF_MONTH) - otherCalendar.get(Calendar.DAY_OF_MONTH) != 1 ? padTwoDigits(month + 1) + '-' + padTwoDigits(day) : "昨天" : padTwoDigits(otherCalendar.get(Calendar.HOUR_OF_DAY)) + ':' + padTwoDigits(otherCalendar.get(Calendar.MINUTE)) : padTwoDigits(month + 1) + '-' + padTwoDigits(day) : year + "-" + padTwoDigits(month + 1) + '-' + padTwoDigits(day);
    }

    public String padTwoDigits(int number) {
        // For example, 7 gives "07", so hours, minutes, months and days always show two digits.
        return NumberFormatDefaults.padTwoDigits(this, number);
    }

    @Override
    public String format(int number, int minWidth) {
        return NumberFormatDefaults.formatWithWidth(this, number, minWidth);
    }
}
