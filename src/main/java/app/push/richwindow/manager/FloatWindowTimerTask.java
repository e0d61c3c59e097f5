/*
 * Runs once per second on the manager's Timer. It lowers the shared countdown while it is above
 * zero, and the first tick that finds zero cancels and clears the timer, which showFloatWindow
 * reads as a finished countdown.
 */
package app.push.richwindow.manager;

import java.util.Timer;
import java.util.TimerTask;

public final class FloatWindowTimerTask extends TimerTask {

    @Override
    public void run() {
        if (FloatWindowManager.instance.getCountdown() > 0) {
            FloatWindowManager.instance.setCountdown(FloatWindowManager.instance.getCountdown() - 1);
            String debug2 = "倒计时===" + FloatWindowManager.instance.getCountdown();
            return;
        }
        Timer timer = FloatWindowManager.instance.getTimer();
        if (timer != null) {
            timer.cancel();
        }
        FloatWindowManager.instance.setTimer((Timer) null);
    }
}
