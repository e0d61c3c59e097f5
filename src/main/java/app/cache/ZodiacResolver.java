/*
 * Maps a date to a zodiac sign's display resources. getZodiacInfo returns a Size built from a
 * string resource id and a mipmap icon id for the sign. Because the class extends BirthdayUtils,
 * its static helpers are reachable through this class too.
 */
package app.cache;

import com.galleza.localmeet.R;

import java.util.Calendar;

public class ZodiacResolver extends BirthdayUtils {
    /**
     * 计算所属星座
     * @param calendar 阳历日期
     * @return 星座
     */
    public static Size getZodiacInfo(Calendar calendar) {
        // Every real date matches one branch, so this null start value is not returned for a valid
        // Calendar.
        Size zodiacInfo = null;
        // MONTH is shifted from zero-based to 1 to 12, and the boundaries match
        // BirthdayUtils.getZodiacSign. For example, October 23 gives the tiancheng resources and
        // October 24 the tianxie ones.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        if ((month == 3 && day >= 21) || (month == 4 && day <= 19)) {
            zodiacInfo = new Size(R.string.home_star_baiyang, R.mipmap.ic_home_baiyang);
        } else if ((month == 4 && day >= 20) || (month == 5 && day <= 20)) {
            zodiacInfo = new Size(R.string.home_star_jinniu, R.mipmap.ic_home_jinniu);
        } else if ((month == 5 && day >= 21) || (month == 6 && day <= 21)) {
            zodiacInfo = new Size(R.string.home_star_shuangzi, R.mipmap.ic_home_shuangzi);
        } else if ((month == 6 && day >= 22) || (month == 7 && day <= 22)) {
            zodiacInfo = new Size(R.string.home_star_juxie, R.mipmap.ic_home_juxie);
        } else if ((month == 7 && day >= 23) || (month == 8 && day <= 22)) {
            zodiacInfo = new Size(R.string.home_star_shizi, R.mipmap.ic_home_shizi);
        } else if ((month == 8 && day >= 23) || (month == 9 && day <= 22)) {
            zodiacInfo = new Size(R.string.home_star_chunv, R.mipmap.ic_home_chunv);
        } else if ((month == 9 && day >= 23) || (month == 10 && day <= 23)) {
            zodiacInfo = new Size(R.string.home_star_tiancheng, R.mipmap.ic_home_tiancheng);
        } else if ((month == 10 && day >= 24) || (month == 11 && day <= 22)) {
            zodiacInfo = new Size(R.string.home_star_tianxie, R.mipmap.ic_home_tianxie);
        } else if ((month == 11 && day >= 23) || (month == 12 && day <= 21)) {
            zodiacInfo = new Size(R.string.home_star_sheshou, R.mipmap.ic_home_sheshou);
        } else if ((month == 12 && day >= 22) || (month == 1 && day <= 19)) {
            zodiacInfo = new Size(R.string.home_star_moxie, R.mipmap.ic_home_moxie);
        } else if ((month == 1 && day >= 20) || (month == 2 && day <= 18)) {
            zodiacInfo = new Size(R.string.home_star_shuiping, R.mipmap.ic_home_shuiping);
        } else if ((month == 2 && day >= 19) || (month == 3 && day <= 20)) {
            zodiacInfo = new Size(R.string.home_star_shuangyu, R.mipmap.ic_home_shuangyu);
        }

        return zodiacInfo;
    }

}
