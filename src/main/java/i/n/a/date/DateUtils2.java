/*
 * Turns epoch milliseconds into text using fixed minute or second patterns, and places a timestamp
 * relative to the current calendar day. The patterns use US locale digits and the device's default
 * time zone. getDayDiffType moves a copy of "now" back one day at a time and compares year and
 * day-of-year with the target.
 */
package i.n.a.date;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils2 {
    /**
     * Shared formatter instances that every caller reuses.
     */
    public static final SimpleDateFormat MINUTE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
    public static final SimpleDateFormat SECOND_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    // these formats are built but not kept
    static {
        new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        new SimpleDateFormat("mm:ss", Locale.US);
    }

    public static String formatMinute(long time) {
        return format(time, MINUTE_FORMAT);
    }

    /**
     * The date is shown in the default time zone because neither format has a zone set.
     */
    public static String format(long time, SimpleDateFormat format) {
        return format.format(new Date(time));
    }

    public static String formatSecond(long time) {
        return format(time, SECOND_FORMAT);
    }

    /**
     * Returns 1 for today, 2 for yesterday, 3 for two days ago, otherwise 0. Year and day-of-year
     * are both compared, so Dec 31 counts as yesterday on Jan 1.
     */
    public static int getDayDiffType(long time) {
        int type = 0;
        Calendar now = Calendar.getInstance(), target = Calendar.getInstance();
        target.setTimeInMillis(time);
        int value = -1;
        // At most three checks are made, covering today, yesterday and two days ago. For example,
        // a time from yesterday fails at i=0, so now moves back one day, then matches at i=1,
        // giving type 2. Times three or more days back, and times in the future, leave value at
        // -1, and the switch then returns 0.
        for (int i = 0; i <= 2 && value < 0; i++) {
            if (now.get(Calendar.YEAR) == target.get(Calendar.YEAR)
                    && now.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)) {
                value = i;
            } else {
                now.add(Calendar.DAY_OF_YEAR, -1);
            }
        }
        switch (value) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            case 2:
                type = 3;
                break;
        }

        String message = "value:" + value + " timeType:" + type;
        return type;
    }

    /**
     * Only the calendar year is compared, in the default time zone, so Dec 31 and Jan 1 count as
     * different years.
     */
    public static boolean isSameYear(long createAt) {
        Calendar now = Calendar.getInstance(), target = Calendar.getInstance();
        target.setTimeInMillis(createAt);
        return target.get(Calendar.YEAR) == now.get(Calendar.YEAR);
    }
}
