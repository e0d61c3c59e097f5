/*
 * Static helpers for birthday data. parseBirthday turns a yyyy-MM-dd string into a Calendar, and a
 * Calendar gives either an age in whole years or a zodiac sign name. getMinBirthday gives the
 * current date and time moved back thirty years. The methods share no state, and each one that
 * needs today reads it through Calendar.getInstance.
 */
package app.cache;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BirthdayUtils {
    /**
     * 计算所属星座
     * @param calendar 阳历日期
     * @return 星座
     */
    public static String getZodiacSign(Calendar calendar) {
        String zodiacSign = "";
        // Calendar.MONTH is zero-based, so one is added to compare against 1 to 12. Every day of
        // the year falls in exactly one branch below, so the empty default is never returned for a
        // real date. For example, June 21 gives 双子座 and June 22 gives 巨蟹座.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            zodiacSign = "白羊座";
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            zodiacSign = "金牛座";
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            zodiacSign = "双子座";
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            zodiacSign = "巨蟹座";
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            zodiacSign = "狮子座";
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            zodiacSign = "处女座";
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            zodiacSign = "天秤座";
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            zodiacSign = "天蝎座";
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            zodiacSign = "射手座";
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            zodiacSign = "摩羯座";
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            zodiacSign = "水瓶座";
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            zodiacSign = "双鱼座";
        }

        return zodiacSign;
    }

    /**
     * 获取 30 年前的当前日期
     */
    public static Calendar getMinBirthday() {
        Calendar calendar = Calendar.getInstance();
        // The default Calendar is lenient, so setting YEAR rolls an impossible day forward. On
        // February 29, the year thirty back is never a leap year, so the result becomes March 1.
        calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 30);
        return calendar;
    }

    /**
     * 计算年龄
     *
     * @param birthday 出生日期
     */
    public static int getAge(Calendar birthday) {
        Calendar cal = Calendar.getInstance();
        int age = 0;

        // A birthday later than now keeps the age at 0.
        if (!birthday.after(cal)) {
            age = cal.get(Calendar.YEAR) - birthday.get(Calendar.YEAR);
            // One year less while today's month and day are still before the birthday's; e.g. 25
            // years apart, birthday on July 19, today May 30 gives 24.
            int month = cal.get(Calendar.MONTH);
            int birthMonth = birthday.get(Calendar.MONTH);
            if (month < birthMonth || (month == birthMonth
                    && cal.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH))) {
                age--;
            }
        }
        return age;
    }

    public static Calendar parseBirthday(String birthday) {
        // Null, empty, or shorter than ten characters (the length of yyyy-MM-dd) gives null
        // without attempting a parse.
        if (TextUtils.isEmpty(birthday) || birthday.length() < 10) {
            return null;
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // parse reads from the start of the string and may stop before its end. Any failure
            // prints the stack trace and gives null. The resulting time of day is midnight in the
            // default time zone.
            Date date = sdf.parse(birthday);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            System.out.println(calendar.get(Calendar.YEAR));
            return calendar;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
