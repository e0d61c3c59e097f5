// Stand-in for the WeBank face-verification SDK (not served): its check of an 18-digit Chinese
// resident id number (date of birth and ISO 7064 check character).
package com.webank.facelight.tools;

public class IdentifyCardValidate {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /** The number itself when it is valid, otherwise a message saying what is wrong. */
    public static String validate_effective(String id) {
        if (id == null || !id.matches("\\d{17}[\\dX]")) {
            return "身份证号码长度或格式错误";
        }
        int year = Integer.parseInt(id.substring(6, 10));
        int month = Integer.parseInt(id.substring(10, 12));
        int day = Integer.parseInt(id.substring(12, 14));
        try {
            java.time.LocalDate birth = java.time.LocalDate.of(year, month, day);
            if (year < 1900 || birth.isAfter(java.time.LocalDate.now())) {
                return "身份证出生日期无效";
            }
        } catch (java.time.DateTimeException e) {
            return "身份证出生日期无效";
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK[sum % 11] != id.charAt(17)) {
            return "身份证校验码错误";
        }
        return id;
    }
}
