/*
 * Formats a moment as a chat-style timestamp measured against now. Today shows only the time, and
 * yesterday shows a label plus the time. Recent days in the same week show a weekday label.
 * Anything else shows a month-day or year-month-day date followed by a part-of-day word and the
 * time. format(Date) only takes out the milliseconds and passes them to formatTimestamp.
 */
package app.cache;

import java.util.Calendar;
import java.util.Date;

import kotlin.jvm.internal.Intrinsics;

public final class TimeOfDayFormatter implements NumberFormatter {
   public static final TimeOfDayFormatter instance = new TimeOfDayFormatter();
   /**
    * Indexed by Calendar.DAY_OF_WEEK minus one. Sunday is 1 there, so index 0 is Sunday.
    */
   public static final String[] WEEKDAYS = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

   public TimeOfDayFormatter() {
   }

   @Override
   public String format(int value, int width) {
      return NumberFormatter.NumberFormatDefaults.formatWithWidth(this, value, width);
   }

   public String format(Date date) {
      Intrinsics.checkNotNullParameter(date, "date");
      long time = date.getTime();
      return this.formatTimestamp(time);
   }

   public String padTwo(int value) {
      return NumberFormatter.NumberFormatDefaults.padTwoDigits(this, value);
   }

   public final String formatTimestamp(long time) {
      Calendar nowCalendar = Calendar.getInstance();
      Calendar otherCalendar = Calendar.getInstance();
      String meridiems = "";
      Intrinsics.checkNotNullExpressionValue(otherCalendar, "otherCalendar");
      otherCalendar.setTimeInMillis(time);
      int hourOfDay = otherCalendar.get(11);
      // Hours 0-5, 6-11, exactly 12, 13-17 and 18-23 each get their own word. The hour itself
      // still prints in 24-hour form, so 19:05 shows the evening word followed by 19:05.
      if (0 <= hourOfDay && hourOfDay < 6) {
         meridiems = "凌晨";
      } else {
         if (6 <= hourOfDay && hourOfDay < 12) {
            meridiems = "早上";
         } else if (hourOfDay == 12) {
            meridiems = "中午";
         } else if (13 <= hourOfDay && hourOfDay < 18) {
            meridiems = "下午";
         } else if (hourOfDay >= 18) {
            meridiems = "晚上";
         }
      }
      int year = otherCalendar.get(1);
      int month = otherCalendar.get(2);
      int day = otherCalendar.get(5);
      int minuteOfDay = otherCalendar.get(12);
      String result;
      Calendar yesterdayCalendar = (Calendar) nowCalendar.clone();
      yesterdayCalendar.add(5, -1);
      // Comparing with a calendar moved back one day catches yesterday across a month or year
      // boundary, which the day-of-month switch below cannot.
      if (yesterdayCalendar.get(1) == year && yesterdayCalendar.get(6) == otherCalendar.get(6)) {
         result = "昨天 " + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
      } else if (year == nowCalendar.get(1)) {
         if (month == nowCalendar.get(2)) {
            // Days between today and the given date
            switch(nowCalendar.get(5) - otherCalendar.get(5)) {
            case 0:
               result = this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
               break;
            case 1:
               result = "昨天 " + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
               break;
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
               // Field 4 is WEEK_OF_MONTH. A date 2 to 6 days back gets a weekday label only when
               // it falls in the same week row of the month and is not a Sunday.
               if (otherCalendar.get(4) == nowCalendar.get(4)) {
                  if (otherCalendar.get(7) != 1) {
                     // For example, a Thursday (DAY_OF_WEEK 5) at 15:30 gives WEEKDAYS[4], a
                     // space, then 15:30.
                     result = WEEKDAYS[otherCalendar.get(7) - 1] + ' ' + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
                  } else {
                     result = this.padTwo(month + 1) + "月" + this.padTwo(day) + "日 " + meridiems + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
                  }
               } else {
                  result = this.padTwo(month + 1) + "月" + this.padTwo(day) + "日 " + meridiems + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
               }
               break;
            default:
               // Also reached for a later day this month, where the difference is negative.
               result = this.padTwo(month + 1) + "月" + this.padTwo(day) + "日 " + meridiems + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
            }
         } else {
            result = this.padTwo(month + 1) + "月" + this.padTwo(day) + "日 " + meridiems + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
         }
      } else {
         result = year + "年" + this.padTwo(month + 1) + "月" + this.padTwo(day) + "日 " + meridiems + this.padTwo(hourOfDay) + ':' + this.padTwo(minuteOfDay);
      }

      return result;
   }
}
