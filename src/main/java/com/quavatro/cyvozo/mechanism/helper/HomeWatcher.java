package com.quavatro.cyvozo.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {
  public OnHomePressedListener listener;
  
  public HomeWatcher(Context paramContext) {
    IntentFilter intentFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
    paramContext.registerReceiver(new HomeKeyReceiver(), intentFilter);
  }
  
  public void setOnHomePressedListener(OnHomePressedListener paramOnHomePressedListener) {
    this.listener = paramOnHomePressedListener;
    new HomeKeyReceiver();
  }
  
  public class HomeKeyReceiver extends BroadcastReceiver {
    public void onReceive(Context param1Context, Intent param1Intent) {
      String str = param1Intent.getAction();
      if (str.equals("android.intent.action.CLOSE_SYSTEM_DIALOGS")) {
        // The "reason" extra tells which system key closed the dialogs.
        String str1 = param1Intent.getStringExtra("reason");
        // Broadcasts without a reason are ignored, and reasons other than homekey and recentapps
        // trigger no callback.
        if (str1 != null && HomeWatcher.this.listener != null)
          if (str1.equals("homekey")) {
            HomeWatcher.this.listener.onHomePressed();
          } else if (str1.equals("recentapps")) {
            HomeWatcher.this.listener.onRecentAppsPressed();
          }  
      } 
    }
  }
  
  /**
   * Each callback runs once per matching broadcast, from onReceive.
   */
  public static interface OnHomePressedListener {
    void onHomePressed();
    
    void onRecentAppsPressed();
  }
}
