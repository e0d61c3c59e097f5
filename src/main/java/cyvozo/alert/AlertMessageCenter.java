/*
 * Turns server warning messages into on-screen alerts. init must run first: it creates the Handler
 * that showAlert posts to and registers WarnMessageListener, which hands matching messages to
 * handleMessage. parseMessages walks the "ms" array and passes each entry to dispatchAlert.
 * dispatchAlert skips entries aimed at this device's devi, and otherwise shows a toast, a plain
 * countdown dialog or a dialog that logs out on dismiss.
 */
package cyvozo.alert;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;

import display.activity.ActivityTracker;
import app.global.ToastUtil;
import app.log.Logger2;
import common.support.core.http.params.AtomParamsManager;
import app.message.MessageDispatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlertMessageCenter {
    /**
     * Set by init and read by showAlert; until init runs it is null, so alerts posted before then
     * are dropped.
     */
    public static Handler mainHandler;

    public static final AlertMessageCenter INSTANCE = new AlertMessageCenter();

    public static final void handleMessage(AlertMessageCenter center, JSONObject it) {
        center.parseMessages(it);
    }

    public final void init() {
        // The no-argument Handler binds to the Looper of the thread calling init, so the dialogs
        // are built on that thread.
        mainHandler = new Handler();
        MessageDispatcher.getInstance().addObserver(WarnMessageListener.INSTANCE);
    }

    public final void showAlert(int countDownSeconds, String content, DialogInterface.OnDismissListener dismissListener) {
        Handler handler = mainHandler;
        if (handler != null) {
            handler.post(new AlertRunnable(countDownSeconds, content, dismissListener));
        }
    }

    public final void parseMessages(JSONObject it) {
        try {
            // With no current activity the whole batch is skipped, not queued.
            if (ActivityTracker.instance.getCurrentActivity() != null) {
                JSONArray jsonArray = it.optJSONArray("ms");
                int size = jsonArray == null ? 0 : jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // "c" and "remaining_time" are required: a missing one throws, stops the loop
                    // and is rethrown unchecked, while "from" and "devi" default to empty.
                    String content = jsonObject.getString("c");
                    int remainingTime = jsonObject.getInt("remaining_time");
                    String type = jsonObject.has("from") ? jsonObject.getString("from") : "";
                    String devi = jsonObject.has("devi") ? jsonObject.getString("devi") : "";
                    INSTANCE.dispatchAlert(content, remainingTime, type, devi);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public final void dispatchAlert(String content, int remainingTime, String type, String devi) {
        // An empty devi means any device; a devi equal to the local "devi" parameter makes this
        // entry be skipped.
        if (!TextUtils.equals(devi, "")) {
            AtomParamsManager instance = AtomParamsManager.getInstance();
            if (TextUtils.equals(devi, instance.getAtomParamsMap().get("devi"))) {
                Logger2.warn("[AlertMessageCenter] devi match");
                return;
            }
        }
        // Each hash test is only a fast path confirmed by equals: "alert" and an empty type show a
        // plain dialog, "toast" a toast, "logout" a dialog with LogoutDismissListener, and any
        // other type nothing.
        int hashCode = type.hashCode();
        if (hashCode != -1097329270) {
            if (hashCode != 0) {
                if (hashCode != 92899676) {
                    if (hashCode == 110532135 && type.equals("toast")) {
                        ToastUtil.show(content);
                        return;
                    }
                    return;
                } else if (!type.equals("alert")) {
                    return;
                }
            } else if (!type.equals("")) {
                return;
            }
            showAlert(remainingTime, content, null);
        } else if (type.equals("logout")) {
            showAlert(remainingTime, content, LogoutDismissListener.INSTANCE);
        }
    }

    // 不声明受检异常地重新抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write throw sneakyThrow(t); the cast is erased, so the original Throwable leaves
        // unchanged.
        throw (T) thrown;
    }
}
