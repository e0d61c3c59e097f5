// Stand-in for the JPush SDK's JPushInterface (not served): there is no JPush service here, so
// init connects to nothing and no registration id is ever handed out (empty string).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        return "";
    }
}
