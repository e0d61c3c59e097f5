/*
 * Base for the app's activities. In onCreate it styles the status bar, sets or clears the
 * secure-window flag and plays the opening transition, and each lifecycle callback then publishes
 * its step through stateLiveData. Between onCreate and onDestroy it is registered on the default
 * EventBus, and network events reach onNetworkLost or onNetworkRestored. Activity results go to
 * the global share client first; camera results are then routed to onPictureToken. Subclasses
 * change behaviour by overriding the small hooks at the end rather than the lifecycle methods.
 */
package com.galleza.soulmatch.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.galleza.localmeet.R;
import com.galleza.soulmatch.BaseNotification;
import com.galleza.soulmatch.GlobalUtilKt;
import com.quavatro.cyvozo.mechanism.newshare.ShareClients;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import androidx.lifecycle.MutableLiveData;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.OnKeyboardListener;

import infra.app.core.component.network.NetworkStateEvent;
import app.cache.CameraUtils;
import app.channel.ChannelUtil;
import display.activity.ActivityTracker;
import app.log.Logger2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.Unit;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Receives true or false as the soft keyboard shows or hides. It is only called when
     * isImmersionEnabled returned true during onCreate, and while it is null the events are
     * dropped.
     */
    public Function1<? super Boolean, Unit> immersionCallback;
    // Lifecycle state: 0 initial, 1 created, 2 resumed, 3 paused, 4 destroyed
    public final MutableLiveData<Integer> stateLiveData;
    /**
     * Bound to the looper of the thread that constructs the activity, and exposed to subclasses
     * through getHandler.
     */
    public final Handler handler;
    /**
     * Subscriptions added here are unsubscribed by clear in onDestroy, and the composite can still
     * be used afterwards.
     */
    public final rx.subscriptions.CompositeSubscription composite;
    /**
     * Action modes that have started and not yet finished; onPause finishes and drops any that
     * remain.
     */
    public List<ActionMode> actionModes;

    public BaseActivity() {
        MutableLiveData<Integer> liveData = new MutableLiveData<>();
        // Set before any lifecycle callback, so an observer attached early sees 0 first.
        liveData.setValue(0);
        stateLiveData = liveData;
        handler = new Handler();
        composite = new rx.subscriptions.CompositeSubscription();
        actionModes = new ArrayList<>();
    }

    /**
     * Called from onCreate, so overriding it with an empty body leaves the default opening
     * animation in place.
     */
    public void enterTransition() {
        overridePendingTransition(R.anim.slide_right_in, R.anim.empyt_anim);
    }

    /**
     * Applied by finish; overridePendingTransition only takes effect when called right after
     * finish or a start call.
     */
    public void exitTransition() {
        overridePendingTransition(R.anim.empyt_anim, R.anim.slide_right_out);
    }

    /**
     * FLAG_SECURE keeps the window out of screenshots and off non-secure displays, and clearing it
     * when not required also undoes a flag set earlier.
     */
    public final void applySecureFlag() {
        if (!isSecureFlagRequired()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Secure in every environment except the test one; subclasses may override this.
     */
    public boolean isSecureFlagRequired() {
        return !ChannelUtil.isTestEnvironment();
    }

    /**
     * By default this only logs; subclasses override it to use the image path recovered from a
     * camera result.
     */
    public void onPictureToken(String path) {
        Logger2.info("BaseActivity.onPictureToken():" + path);
    }

    public final void setImmersionCallback(Function1<? super Boolean, Unit> callback) {
        this.immersionCallback = callback;
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow super.finish for the exit animation to apply.
        exitTransition();
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        Logger2.info(GlobalUtilKt.buildLogMessage("onActionModeFinished:" + mode));
        super.onActionModeFinished(mode);
        if (mode != null) {
            actionModes.remove(mode);
        }
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        Logger2.info(GlobalUtilKt.buildLogMessage("onActionModeStarted:" + mode));
        super.onActionModeStarted(mode);
        // Null modes are never stored, and the matching removal happens in onActionModeFinished.
        if (mode != null) {
            actionModes.add(mode);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The high byte marks a camera request and the low byte is passed on to look up the path.
        // For example, requestCode 0xff03 gives requestType 0xff00 and lookup value 3, while
        // 0x0103 gives 0x0100 and is not treated as a camera result.
        int requestType = requestCode & 0xff00;
        Logger2.info("BaseActivity.onActivityResult():" + requestType + ", " + resultCode);
        // The share client sees every result, whatever its code or outcome.
        ShareClients.getGlobalShareClient().onActivityResult(this, requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestType == 0xff00) {
            String path = CameraUtils.companion.getPathFromResult(this, requestCode & 0xff);
            if (path != null) {
                onPictureToken(path);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The saved fragment entry is removed before super.onCreate reads it, so fragments are not
        // recreated from an earlier instance's state.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        // A styling failure is reported to the crash reporter and never stops creation.
        try {
            ImmersionBar barConfig = ImmersionBar.with(this);
            if (isStatusBarColorTransparent()) {
                barConfig.transparentStatusBar();
            } else {
                barConfig.statusBarColor(getStatusBarColor());
            }
            barConfig.statusBarDarkFont(isDarkFont());
            if (isImmersionEnabled()) {
                barConfig.keyboardEnable(true, 16);
                barConfig.setOnKeyboardListener(new OnKeyboardListener() {
                    @Override
                    public final void onKeyboardChange(boolean isKeyboardShow, int keyboardHeight) {
                        // The callback is read on each keyboard change, so one set after onCreate
                        // still takes effect.
                        Function1<Boolean, Unit> callback = BaseActivity.this.getImmersionCallback();
                        if (callback != null) {
                            callback.invoke(isKeyboardShow);
                        }
                    }
                });
            }
            barConfig.init();
        } catch (Exception e) {
            CrashReport.postCatchedException(new Exception("immersion bar init error.", e));
        }
        stateLiveData.setValue(1);
        enterTransition();
        Logger2.info(getClass().getSimpleName() + " create");
        // Registration needs an onEvent method, which onEventMainThread provides; the matching
        // unregister is in onDestroy.
        EventBus.getDefault().register(this);
        try {
            // Any failure while setting the window flag is ignored, so the activity still opens.
            applySecureFlag();
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        Logger2.info(getClass().getSimpleName() + " destroy");
        super.onDestroy();
        // State 4 is published after super.onDestroy, and then the event and Rx subscriptions are
        // released.
        stateLiveData.setValue(4);
        EventBus.getDefault().unregister(this);
        composite.clear();
    }

    /**
     * Runs on the main thread for each network state change while the activity is registered.
     */
    public final void onEventMainThread(NetworkStateEvent event) {
        if (event.isConnected()) {
            onNetworkRestored();
        } else {
            onNetworkLost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the menu key, so the default menu handling never runs.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        Logger2.info(getClass().getSimpleName() + " pause");
        // Cleared here before super.onPause, and set again in onResume.
        ActivityTracker.instance.clearCurrentActivity(this);
        super.onPause();
        stateLiveData.setValue(3);
        if (!actionModes.isEmpty()) {
            Logger2.info(GlobalUtilKt.buildLogMessage("cleanup:" + actionModes));
            // Finishing a mode can call onActionModeFinished, which removes it from actionModes,
            // so the loop walks a copy; the list is cleared afterwards in any case.
            Iterator<ActionMode> iterator = new ArrayList<>(actionModes).iterator();
            while (iterator.hasNext()) {
                iterator.next().finish();
            }
            actionModes.clear();
        }
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityTracker.instance.setCurrentActivity(this);
        stateLiveData.setValue(2);
        Logger2.info(getClass().getSimpleName() + " resume");
        // Every resume of any subclass cancels all notifications held by BaseNotification.
        BaseNotification.Companion.getInstance().cancelAllNotifications();
        MobclickAgent.onResume(this);
    }

    public final Handler getHandler() {
        return handler;
    }

    public final Function1<Boolean, Unit> getImmersionCallback() {
        // Narrows the stored wildcard type, and returns null when no callback was set.
        return (Function1<Boolean, Unit>) immersionCallback;
    }

    public final MutableLiveData<Integer> getStateLiveData() {
        return stateLiveData;
    }

    /**
     * Read only once, in onCreate; when it returns true, keyboard changes are forwarded to
     * immersionCallback.
     */
    public boolean isImmersionEnabled() {
        return false;
    }

    /**
     * Both network hooks do nothing by default and run on the main thread from onEventMainThread.
     */
    public void onNetworkLost() {}

    public void onNetworkRestored() {}

    /**
     * A color resource id, used only when isStatusBarColorTransparent returns false.
     */
    public int getStatusBarColor() {
        return R.color.base_background;
    }

    public boolean isDarkFont() {
        return true;
    }

    /**
     * Returning true makes the status bar transparent, and getStatusBarColor is then ignored.
     */
    public boolean isStatusBarColorTransparent() {
        return false;
    }
}
