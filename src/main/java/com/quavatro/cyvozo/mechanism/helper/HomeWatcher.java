/*
 * Reports presses of the home and recent-apps keys. The constructor registers a receiver for the
 * broadcast sent when system dialogs close, and the receiver forwards the homekey and recentapps
 * reasons to the listener. Other reasons, a missing reason or a missing listener are ignored. The
 * listener is read on each broadcast, so it can be set after construction.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {
  public OnHomePressedListener listener;
  
  public HomeWatcher(Context context) {
    IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    context.registerReceiver(new HomeKeyReceiver(), intentFilter);
  }
  
  public void setOnHomePressedListener(OnHomePressedListener listener) {
    this.listener = listener;
    new HomeKeyReceiver();
  }
  
  public class HomeKeyReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (action.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
        // The "reason" extra tells which system key closed the dialogs.
        String reason = intent.getStringExtra("reason");
        if (reason != null && HomeWatcher.this.listener != null)
          if (reason.equals("homekey")) {
            HomeWatcher.this.listener.onHomePressed();
          } else if (reason.equals("recentapps")) {
            HomeWatcher.this.listener.onRecentAppsPressed();
          }  
      } 
    }
  }
  
  public static interface OnHomePressedListener {
    void onHomePressed();
    
    void onRecentAppsPressed();
  }
}
