/*
 * Formatter contract for zero-padded integers. The default bodies live in NumberFormatDefaults as
 * static methods that implementers call.
 */
package app.cache;

import java.util.Arrays;
import java.util.Locale;

import kotlin.jvm.internal.Intrinsics;

public interface NumberFormatter {
    String format(int number, int minWidth);

    final class NumberFormatDefaults {
        public static String formatWithWidth(NumberFormatter formatter, int number, int minWidth) {
            // minWidth 2 builds "%02d", so 7 becomes "07" while 123 stays "123". Digits follow the
            // default locale.
            String format = "%0" + minWidth + "d";
            Object[] args = {Integer.valueOf(number)};
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");
            String result = String.format(locale, format, Arrays.copyOf(args, args.length));
            Intrinsics.checkNotNullExpressionValue(result, "java.lang.String.format(locale, format, *args)");
            return result;
        }

        public static String padTwoDigits(NumberFormatter formatter, int number) {
            // This goes through the formatter's own format, so an implementation that overrides
            // format changes this result too.
            return formatter.format(number, 2);
        }
    }

}
