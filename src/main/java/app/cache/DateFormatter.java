/*
 * Turns a Date into a short label measured against now. The label is the time for today, a fixed
 * yesterday label, month and day for earlier dates this year, or year, month and day for other
 * years. Two-digit padding and the int format are passed on to NumberFormatter's default helpers.
 */
package app.cache;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class DateFormatter implements NumberFormatter {
   public static final DateFormatter instance = new DateFormatter();

   public DateFormatter() {
   }

   @Override
   public String format(int value, int width) {
      return NumberFormatter.NumberFormatDefaults.formatWithWidth(this, value, width);
   }

   public String format(Date date) {
      Intrinsics.checkNotNullParameter(date, "date");
      long time = date.getTime();
      Calendar nowCalendar = Calendar.getInstance();
      Calendar otherCalendar = Calendar.getInstance();
      Intrinsics.checkNotNullExpressionValue(otherCalendar, "otherCalendar");
      otherCalendar.setTimeInMillis(time);
      // Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH is zero-based, hence
      // month + 1 below.
      int year = otherCalendar.get(1);
      int month = otherCalendar.get(2);
      int dayOfMonth = otherCalendar.get(5);
      int hourOfDay;
      int minuteOfDay;
      String result;
      Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
      yesterdayCalendar.add(5, -1);
      // Comparing with a calendar moved back one day catches yesterday even across a month or year
      // boundary, for example Dec 31 checked on Jan 1. Field 6 is DAY_OF_YEAR.
      if (yesterdayCalendar.get(1) == year && yesterdayCalendar.get(6) == otherCalendar.get(6)) {
         result = "昨天";
      } else if (nowCalendar.get(1) == year) {
         if (nowCalendar.get(2) == month) {
            // This compares days of month only. A date later in this month
            // prints as MM-dd. For example, the 7th of March two days back gives
            // "03-07".
            switch(nowCalendar.get(5) - otherCalendar.get(5)) {
            case 0:
               hourOfDay = otherCalendar.get(11);
               minuteOfDay = otherCalendar.get(12);
               // Fields 11 and 12 are HOUR_OF_DAY and MINUTE, so 8:05 in the morning prints as
               // 08:05.
               result = this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
               break;
            case 1:
               result = "昨天";
               break;
            default:
               result = this.padTwo(month + 1) + '-' + this.padTwo(dayOfMonth);
            }
         } else {
            result = this.padTwo(month + 1) + '-' + this.padTwo(dayOfMonth);
         }
      } else {
         result = year + "-" + this.padTwo(month + 1) + '-' + this.padTwo(dayOfMonth);
      }

      return result;
   }

   public String padTwo(int value) {
      return NumberFormatter.NumberFormatDefaults.padTwoDigits(this, value);
   }
}
