/*
 * Drives a floating window through a bound service, using static state shared through one
 * instance. A show request binds the service, passing the model and type as extras, and starts a
 * three-second countdown. While that countdown runs, further show requests return early. Hide and
 * dismiss requests stop the countdown, unbind, and bind again with the new extras.
 * FloatWindowTimerTask counts down once per second and clears the timer at zero, and
 * shouldStopCountdown reads the two state fields and the countdown to decide whether a refresh is
 * due. The ServiceConnection stores the binder that refreshService uses to remove the window.
 */
package app.push.richwindow.manager;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galleza.soulmatch.IMMessageListActivity;
import com.galleza.soulmatch.UserOnlineTipActivity;
import com.galleza.soulmatch.base.AppStateComponent;
import com.galleza.soulmatch.business.push.passthrough.PushModel;
import com.galleza.soulmatch.business.push.richwindow.service.FloatWinfowServices;
import com.galleza.soulmatch.link.LinkOne2OneActivity;
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity;

import java.util.Timer;
import java.util.TimerTask;

public final class FloatWindowManager {

    /**
     * The STATE_ values are what showFloatWindow compares requestState against. The TYPE_ values
     * are a separate code sent as the mType extra, even though TYPE_SHOW, TYPE_HIDE and
     * TYPE_DISMISS share the values 1 to 3.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_SHOW = 1;
    public static final int STATE_HIDE = 2;
    public static final int STATE_DISMISS = 3;

    /**
     * 页面的表示
     */
    public static final int TYPE_SHOW = 1;
    public static final int TYPE_HIDE = 2;
    public static final int TYPE_DISMISS = 3;
    public static final int TYPE_OTHER = 4;
    public static final int TYPE_VIDEO = 5;
    public static final int TYPE_USER_TIP = 6;
    public static final int TYPE_END = 7;
    public static final int TYPE_TEXT = 8;
    /**
     * All fields are static, so this instance and any other share the same state.
     */
    public static final FloatWindowManager instance = new FloatWindowManager();
    public static FloatWinfowServices.FloatWindowBinder service;
    public static Timer timer;
    public static boolean switching;
    public static boolean bound;
    /**
     * A value of -1 means no state yet, and unbind resets it to that value.
     */
    public static int currentState = -1;
    public static int requestedState = STATE_SHOW;
    /**
     * Seconds left in the countdown. FloatWindowTimerTask lowers it by one per tick, down to 0.
     */
    public static int countdown = 3;

    /**
     * @param requestState 悬浮窗口的状态  TYPE，关闭：参数3，隐藏：参数2，展示：参数1，其它。
     * @param pushModel    收到服务器的消息
     * @param type         传给悬浮窗服务的类型
     */
    public void showFloatWindow(Context context, int requestState, PushModel pushModel, int type) {
        // Stored before the branches, so shouldStopCountdown sees the request even when the show
        // branch returns early.
        requestedState = requestState;
        // Hide and dismiss stop any running countdown and pass the model and type to the service
        // through a bind. A bind while bound would not reach onBind again, so a binding is
        // released first.
        if (requestState == STATE_DISMISS || requestState == STATE_HIDE) {  //关闭 隐藏
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            switching = true;
            unbind(context);
            Intent intent = new Intent(context, FloatWinfowServices.class);
            intent.putExtra("model", pushModel);
            intent.putExtra("mType", type);
            // bound holds the result of bindService, so it is false when the bind could not be
            // made.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } else if (requestState == STATE_SHOW) {
            // A first show binds the service and starts the countdown at the same time.
            if (!bound) {
                Intent intent = new Intent(context, FloatWinfowServices.class);
                intent.putExtra("model", pushModel);
                intent.putExtra("mType", type);
                bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
                startCountdown();
            } else {
                // Bound with no timer means the earlier countdown has finished and been cleared,
                // so a new one starts.
                if (timer == null) {
                    startCountdown();
                } else {
                    // 倒计时未结束时不更新当前状态
                    if (countdown > 0) {
                        return;
                    }
                    // The timer can still be set with the countdown at 0 in the second between the
                    // last decrement and the tick that clears it, and the countdown restarts here.
                    startCountdown();
                }
            }
        }
        // Any other value skips every branch but is still stored. For example, requestState 0 sets
        // currentState to 0 without binding.
        currentState = requestState;
    }

    /**
     * 完全关闭悬浮窗口
     */
    public void unbind(Context context) {
        // Guarded because unbindService on a connection that is not bound throws
        // IllegalArgumentException.
        if (bound) {
            context.unbindService(connection);
            bound = false;
            currentState = -1;
        }
    }

    /**
     * 只移除悬浮窗口
     */
    public void refreshService() {
        // Removes only the window. The binding and the state fields stay as they are.
        if (service != null) {
            FloatWinfowServices services = service.getService();
            if (services != null) {
                services.removeWindow();
            }
        }
    }

    public static ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Stores the binder so refreshService can reach the running service later.
            instance.setService((FloatWinfowServices.FloatWindowBinder) binder);
            FloatWinfowServices.FloatWindowBinder floatWindowBinder = instance.getService();
            if (floatWindowBinder != null) {
                FloatWinfowServices fms = floatWindowBinder.getService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * 开始倒计时
     */
    public void startCountdown() {
        // Cancels any earlier timer, so only one task changes the countdown at a time.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
        // Traced with delay 0 and a period of 1000 ms: the ticks at 0, 1 and 2 seconds take the
        // count 3 to 2, then 1, then 0, and the tick at 3 seconds cancels the timer.
        countdown = 3;
        timer = new Timer();
        TimerTask timerTask = new FloatWindowTimerTask();
        if (timer != null) {
            timer.schedule(timerTask, 0, 1000);
        }
    }

    /**
     * 3s倒计时逻辑处理
     */
    public boolean shouldStopCountdown() {
        // While the current state is hide or dismiss, the answer is always false.
        if (currentState == STATE_HIDE || currentState == STATE_DISMISS) {
            return false;
        } else if (requestedState == STATE_HIDE || requestedState == STATE_DISMISS) {
            // A pending hide or dismiss ends the countdown at once and asks for a refresh.
            boolean isRefresh = true;
            if (timer != null) {
                timer.cancel();
            }
            timer = null;
            return isRefresh;
        } else {
            boolean isRefresh = false;
            String debug = "is_timeT" + countdown;
            // For a shown window, a refresh is due only after the countdown reaches 0.
            if (countdown <= 0) {
                isRefresh = true;
            }
            return isRefresh;
        }
    }

    public int getStateShow() {
        return STATE_SHOW;
    }

    /**
     * Writes the static field, so the change is seen through every instance.
     */
    public void setRequestedState(int requestedState) {
        this.requestedState = requestedState;
    }

    /**
     * Returns false when no activity has resumed yet. isInOnlineScreen checks the same screens
     * plus the online tip screen.
     */
    public boolean isInMessageScreen() {
        Activity activity =
                AppStateComponent.Companion.getLastResumedActivity();
        return activity != null &&
                (activity instanceof IMMessageListActivity ||
                        activity instanceof LinkOne2OneActivity ||
                        activity instanceof VideoLinkOne2OneActivity);
    }

    public boolean isInOnlineScreen() {
        Activity activity =
                AppStateComponent.Companion.getLastResumedActivity();
        return activity != null &&
                (activity instanceof IMMessageListActivity ||
                        activity instanceof LinkOne2OneActivity ||
                        activity instanceof VideoLinkOne2OneActivity ||
                        activity instanceof UserOnlineTipActivity);
    }

    public boolean isShowing() {
        return currentState == STATE_HIDE || currentState == STATE_DISMISS;
    }

    public int getStateHide() {
        return STATE_HIDE;
    }

    public int getStateDismiss() {
        return STATE_DISMISS;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdownValue) {
        countdown = countdownValue;
    }

    public int getTypeOther() {
        return TYPE_OTHER;
    }

    public int getTypeHide() {
        return TYPE_HIDE;
    }

    public int getTypeVideo() {
        return TYPE_VIDEO;
    }

    public int getTypeEnd() {
        return TYPE_END;
    }

    public int getTypeUserTip() {
        return TYPE_USER_TIP;
    }

    public int getStateNone() {
        return STATE_NONE;
    }

    public int getTypeDismiss() {
        return TYPE_DISMISS;
    }

    public int getTypeText() {
        return TYPE_TEXT;
    }

    public int getTypeShow() {
        return TYPE_SHOW;
    }

    public Timer getTimer() {
        return timer;
    }

    public void setTimer(Timer in_timer) {
        timer = in_timer;
    }

    public FloatWinfowServices.FloatWindowBinder getService() {
        return service;
    }

    public void setService(FloatWinfowServices.FloatWindowBinder in_service) {
        service = in_service;
    }

    public boolean isBound() {
        return bound;
    }

    public int getRequestedState() {
        return requestedState;
    }

    public boolean isSwitching() {
        return switching;
    }
}
