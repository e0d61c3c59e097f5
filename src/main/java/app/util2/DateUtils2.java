/*
 * Formats timestamps for chat display and builds date strings, using the default Calendar and
 * format patterns read from string resources. formatTime compares a message time with a reference
 * time. When both fall on the same day, as told by isSameDay, it uses formatToday. Otherwise it
 * uses a month-day pattern, or a fuller pattern when isSameYear fails. The expiry helpers work
 * from a moment thirty days after now.
 */
package app.util2;

import android.annotation.SuppressLint;

import com.quavatro.cyvozo.common.R;

import app.context.AppContext;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatTime(long timestamp,long time) {
        try {

            long recvTime = time;
            String sLast = String.valueOf(time);
            String sCurr = String.valueOf(timestamp);
            // a time with fewer digits than the reference is taken as seconds
            if (sLast.length() < sCurr.length()) {
                // Example: reference 1700000000000 (13 digits) with time 1700000000 (10 digits)
                // gives 1700000000000, so both are compared as milliseconds.
                recvTime *= 1000;
            }

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timestamp);
            Calendar msgCal = Calendar.getInstance();
            msgCal.setTimeInMillis(recvTime);

            if (isSameDay(cal, msgCal)) {
                return formatToday(msgCal);
            }

            String curYear = AppContext.getString(R.string.month_day_time_date_format);
            if (!isSameYear(cal, msgCal)) {
                curYear = AppContext.getString(R.string.sixin_time_date_format);
            }
            SimpleDateFormat df = new SimpleDateFormat(curYear);
            return df.format(msgCal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return AppContext.getString(R.string.chat_time_justnow);
        }
    }

    public static String formatDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        // The month is zero-based as in Calendar, so formatDate(2024, 0, 5) gives "2024-01-05".
        // The current time of day stays set but the pattern drops it.
        c.set(year, month, day);
        Date date = c.getTime();
        String strDate = dateFormat.format(date);
        return strDate;
    }

    public static String formatToday(Calendar msgCal) {
        int hour = msgCal.get(Calendar.HOUR_OF_DAY);
        String timeFormat = AppContext.getString(R.string.chat_time_format_today_zero);

        SimpleDateFormat df = new SimpleDateFormat(timeFormat);

        return df.format(msgCal.getTime());
    }

    public static long getExpireTimeMillis(){
        Calendar cal = Calendar.getInstance();
        // Field 5 is Calendar.DATE, so this adds thirty days to now and rolls over months and
        // years as needed.
        cal.add(5 , 30);
        return cal.getTime().getTime();
    }
    @SuppressLint("SimpleDateFormat")
    public static String getExpireTimeString(){
        Calendar cal = Calendar.getInstance();
        cal.add(5 , 30);
        Date time = cal.getTime();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(time);
    }

    public static boolean isSameYear(Calendar cal1, Calendar cal2) {
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR);
    }

    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        // All three fields must match, because month and date alone would match the same day in
        // different years.
        return cal2.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)
                && cal2.get(Calendar.MONTH) == cal1.get(Calendar.MONTH)
                && cal2.get(Calendar.DATE) == cal1.get(Calendar.DATE);

    }
}
