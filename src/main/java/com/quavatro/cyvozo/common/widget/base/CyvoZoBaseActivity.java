/*
 * Base activity for the app's screens. In onCreate it sets up the status bar through ImmersionBar,
 * using three methods that subclasses can override, and registers a listener that finishes the
 * activity. onDestroy unregisters that listener and clears pending handler work. onResume and
 * onPause record the current activity, send messages 2089 and 2090, update mActiveFlag, and start
 * or stop cookie syncing below API 21. onActivityResult passes every result to one static
 * ResultHandler that all instances share.
 */
package com.quavatro.cyvozo.common.widget.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatro.cyvozo.common.R;
import com.tencent.bugly.crashreport.CrashReport;

import com.gyf.immersionbar.ImmersionBar;
import lib.app.common.framework.cleanup.ActivityCleaner;
import app.message.MessageDispatcher;
import app.message.MessageListener;
import permission.PermissionHelper;
import display.activity.ActivityTracker;
import common.core.permission.PermissionChecker;

/**
 * 基类，无滑动返回
 *
 */

public class CyvoZoBaseActivity extends AppCompatActivity {

	public static final String TAG = "BaseActivity";
	
	/**
	 * Set true in onResume only when the storage permissions are granted, and set back to false in
	 * every onPause.
	 */
	public boolean mActiveFlag = false;
	/**
	 * The no-argument Handler is bound to the looper of the thread that builds the activity; its
	 * queued work is cleared in onDestroy.
	 */
	public Handler mHandler = new Handler();

	/**
	 * One handler is shared by every instance, and each set replaces the previous one; it is
	 * volatile so that a set on one thread is seen by onActivityResult on another.
	 */
	public static volatile ResultHandler sResultHandler;
	public static ResultHandler getResultHandler() {
		return sResultHandler;
	}
	public static void setResultHandler(ResultHandler handler) {
		sResultHandler = handler;
	}

	//退出程序的消息
	public MessageListener appExitListener = new MessageListener() {
		@Override
		public void handleMessage(int what, int arg1, int arg2, Object obj) {
			// Finishes this activity whatever arguments arrive with the message.
			CyvoZoBaseActivity.this.finish();
		}
	};

	/**
	 * 注册事件变化的监听
	 *
	 */
	private void registerEventListener() {
		//退出应用
		MessageDispatcher.getInstance().registerListener(3023, appExitListener);
	}

	/**
	 * 取消注册的事件监听
	 *
	 */
	private void unregisterEventListener() {
		//退出应用
		MessageDispatcher.getInstance().unregisterListener(3023, appExitListener);
	}

	//状态栏颜色模式黑色字体
	public boolean isDarkFont(){
		return true;
	}

	//状态栏透明色
	public boolean isStatusBarColorTransparent() {
		return false;
	}

	//状态栏颜色
	public int getStatusBarColor() {
		// Returns a color resource id, not a color value; it is passed to statusBarColor as is.
		return R.color.inke_color_white;
	}

	public void onCreate(Bundle savedInstanceState) {
		// This must run before super.onCreate, which is where the saved fragment state would be
		// read back from the bundle.
		if (savedInstanceState != null) {//屏蔽掉系统Support V4包fragments 存储机制
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);

		try {

			ImmersionBar statusBar = ImmersionBar.with(this);

			// When this returns true, getStatusBarColor is not applied at all.
			if(isStatusBarColorTransparent()) {
				statusBar.transparentNavigationBar();
			}else {
				statusBar.statusBarColor(getStatusBarColor());
			}
			statusBar.statusBarDarkFont(isDarkFont());
			statusBar.keyboardEnable(true);
			// init applies the settings above, so it must come after every setter.
			statusBar.init();
		}catch (Exception e) {
			// Errors are reported and swallowed, so onCreate still goes on to register the exit
			// listener.
			CrashReport.postCatchedException(new Exception("immersion bar init error.", e));
		}

		// The listener is an anonymous inner class that holds this activity, so it is removed
		// again in onDestroy.
		registerEventListener();
	}

	/**
	 * ColorDrawable(0) is a fully transparent color, which replaces the window's theme background.
	 */
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// 设置window window背景
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterEventListener();

		if(this.mHandler != null) {
			// A null token matches every pending callback and message, so nothing posted on
			// mHandler runs after destroy.
			this.mHandler.removeCallbacksAndMessages(null);
		}

		ActivityCleaner.cleanViews(this);
		ActivityCleaner.cleanListeners(this);
		ActivityCleaner.cleanContext(this);
	}
	
	public void keepScreenOn() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	public void hideSoftInput(Activity activity){
		try {

			// A null activity or any thrown exception makes this a no-op.
			if (activity == null ) {
				return;
			}

			View currentFocus = activity.getCurrentFocus();
			// The window token comes from the focused view, so nothing is hidden when no view has
			// focus.
			if (currentFocus != null) {
				((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean showSoftInput(Context ctx, EditText editText){
		try{
			// The view is made focusable first because requestFocus fails on a view that cannot
			// take focus.
			editText.setFocusable(true);
			editText.setFocusableInTouchMode(true);
			editText.requestFocus();
			InputMethodManager im = (InputMethodManager)ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
		    // Returns the input method's answer; a null context or EditText throws, is caught and
		    // yields false.
		    return im.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onPause() {
		super.onPause();
		
		ActivityTracker.instance.clearCurrentActivity(this);
		
		this.mActiveFlag = false;
		
		MessageDispatcher.getInstance().sendMessage(2090, 0, 0, null);

		// Level 21 matches LOLLIPOP, the same bound that onResume uses for startSync.
		final int SDK_VERSION_5_0 = 21;
		if (Build.VERSION.SDK_INT < SDK_VERSION_5_0) {
			CookieSyncManager mCookieSyncManager =
					CookieSyncManager.createInstance(getApplication());

			if (null != mCookieSyncManager) {
				mCookieSyncManager.stopSync();
			}
		}

	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();

		ActivityTracker.instance.setCurrentActivity(this);

		// If the permissions are missing, mActiveFlag stays false and message 2089 is not sent.
		if(PermissionChecker.hasPermissions(PermissionHelper.storagePermissions)){
			this.mActiveFlag = true;
			MessageDispatcher.getInstance().sendMessage(2089, 0 ,0 , null);
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager mCookieSyncManager =
					CookieSyncManager.createInstance(getApplication());

			if (null != mCookieSyncManager) {
				mCookieSyncManager.startSync();
			}
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The volatile field is read once, so a concurrent setResultHandler(null) cannot null it
		// between the check and the call.
		final ResultHandler resultHandler = getResultHandler();
		if (resultHandler != null) {
			resultHandler.onResult(this, requestCode, resultCode, data);
		}
	}
	
	public interface ResultHandler {
		void onResult(CyvoZoBaseActivity activity, int requestCode, int resultCode, Intent data);
	}

}
