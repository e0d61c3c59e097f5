/*
 * Sends share action and share result tracking events and ties them together with a timestamp.
 * Each action stores the current millisecond time in a static field, and a result sent without its
 * own timestamp reuses the last stored one.
 */
package tracking;

import android.text.TextUtils;

import com.quavatro.cyvozo.mechanism.track.Trackers;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareAction;
import com.quavatro.cyvozo.mechanism.track.codegen.TrackShareResult;

public class ShareTracker {
    private static volatile String timestamp;
    public static void trackShareResult(String obj_id, int obj_uid, String platform, String status,
                                        String errmsg, String timestamp) {
        // 结果
        TrackShareResult trackShareResult = new TrackShareResult();
        trackShareResult.obj_uid = String.valueOf(obj_uid);
        trackShareResult.obj_id = obj_id;
        trackShareResult.errmsg = errmsg;
        trackShareResult.platform = platform;
        trackShareResult.status = status;
        // Example: an action stores "12345". A later result passed null or "" sends "12345", while
        // a result passed "999" keeps "999". Before any action, the empty value passes through.
        trackShareResult.timestamp = TextUtils.isEmpty(timestamp) && ShareTracker.timestamp != null ? ShareTracker.timestamp : timestamp;

        Trackers.sendTrackData(trackShareResult);
    }


    public static void trackShareAction(String obj_id, int obj_uid, String role,
                                        String dis_uid, String platform, String method,String type,
                                        String from, String stage) {
        // 操作
        TrackShareAction trackShareAction = new TrackShareAction();

        trackShareAction.method = method;
        trackShareAction.type = type;
        trackShareAction.stage = stage;
        trackShareAction.obj_id = obj_id;
        trackShareAction.obj_uid = String.valueOf(obj_uid);
        // Maps "0", "1" and "2" to liver, user and manager. Any other value passes through
        // unchanged, for example "3" stays "3".
        trackShareAction.role = mapRole(role);

        // Written before the read on the next line, so the action and any later result without a
        // timestamp share this value.
        setTimestamp(String.valueOf(System.currentTimeMillis()));
        trackShareAction.timestamp = ShareTracker.timestamp;
        trackShareAction.platform = platform;

        Trackers.sendTrackData(trackShareAction);
    }

    private static void setTimestamp(String timestamp) {
        ShareTracker.timestamp = timestamp;
    }

    private static String mapRole(String role) {
        if ("0".equalsIgnoreCase(role)) {
            role = "liver";
        } else if ("1".equalsIgnoreCase(role)) {
            role = "user";
        } else if ("2".equalsIgnoreCase(role)) {
            role = "manager";
        }
        return role;
    }
}
