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
        Calendar time2 = otherCalendar;
        Intrinsics.checkNotNullExpressionValue(time2, "otherCalendar");
        time2.setTimeInMillis(time);
        // Fields 1, 2 and 5 are YEAR, MONTH (zero-based) and DAY_OF_MONTH. 11 and 12 below are
        // HOUR_OF_DAY and MINUTE.
        int y2 = time2.get(1);
        int m2 = time2.get(2);
        int d2 = time2.get(5);
        // Same day gives HH:mm. The day before today gives "昨天". Other dates this year give
        // MM-dd, and other years give yyyy-MM-dd.
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(5, -1);
        if (yesterday.get(1) == y2 && yesterday.get(6) == time2.get(6)) {
            return "昨天";
        }
        return now.get(1) == y2 ? now.get(2) == m2 ? now.get(5) - time2.get(5) != 0 ? now.get(5) - time2.get(5) != 1 ? padTwoDigits(m2 + 1) + '-' + padTwoDigits(d2) : "昨天" : padTwoDigits(time2.get(11)) + ':' + padTwoDigits(time2.get(12)) : padTwoDigits(m2 + 1) + '-' + padTwoDigits(d2) : y2 + "-" + padTwoDigits(m2 + 1) + '-' + padTwoDigits(d2);
    }

    public String padTwoDigits(int number) {
        return NumberFormatDefaults.padTwoDigits(this, number);
    }

    @Override
    public String format(int number, int minWidth) {
        return NumberFormatDefaults.formatWithWidth(this, number, minWidth);
    }
}
