/*
 * Three policies for counting how often a keyed action has run and for limiting it.
 * ProcessLifeCycle keeps counts in memory, so they reset with the process. SameAppVersion keeps
 * them in SharedPreferences under a key tied to the client version. Forever keeps them in
 * SharedPreferences under the key alone. canExecute only compares, so callers must call
 * incExecuteTimes after running the action for the limit to hold.
 */
package com.quavatro.cyvozo.mechanism.helper;

import android.content.SharedPreferences;

import app.context.AppContext;
import shared.framework.core.base.app.keys.StringKeys;
import app.channel.ChannelUtil;

import java.util.HashMap;
import java.util.Map;

public enum ExecuteControl$LifeSpan {
  ProcessLifeCycle {
    public final Map<String, Integer> executeFlags = new HashMap<>();
    
    public synchronized boolean canExecute(String key, int limit) {
      // A limit of 3 allows the action while the count is 0, 1 or 2; a limit of 0 or less never
      // allows it.
      return getExecuteTimes(key) < limit;
    }
    
    public synchronized int getExecuteTimes(String key) {
      // A key that was never counted reads as 0.
      return this.executeFlags.containsKey(key) ? this.executeFlags.get(key).intValue() : 0;
    }
    
    public synchronized void incExecuteTimes(String key) {
      this.executeFlags.put(key, getExecuteTimes(key) + 1);
    }
  },
  SameAppVersion {
    // Every constant is created when the enum is first used, so AppContext must already hold a
    // context even if only ProcessLifeCycle is used. Mode 0 keeps the file private to the app.
    public final SharedPreferences prefs = AppContext.getContext().getSharedPreferences("ExecuteControl.LifeSpan.AppVersion", 0);
    
    public boolean canExecute(String key, int limit) {
      return getExecuteTimes(key) < limit;
    }
    
    public int getExecuteTimes(String key) {
      return this.prefs.getInt(transKey(key), 0);
    }
    
    public void incExecuteTimes(String key) {
      // apply() updates the in-memory preferences at once and writes to disk in the background, so
      // the next getExecuteTimes already sees the new count.
      this.prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
    }
    
    // Counts are kept per app version, so the version is part of the key.
    public String transKey(String key) {
      return StringKeys.toKey(key + "-" + ChannelUtil.getClientVersion());
    }
  },
  Forever {
    public final SharedPreferences prefs = AppContext.getContext().getSharedPreferences("ExecuteControl.LifeSpan.Forever", 0);
    
    public boolean canExecute(String key, int limit) {
      return getExecuteTimes(key) < limit;
    }
    
    public int getExecuteTimes(String key) {
      return this.prefs.getInt(transKey(key), 0);
    }
    
    public void incExecuteTimes(String key) {
      this.prefs.edit().putInt(transKey(key), getExecuteTimes(key) + 1).apply();
    }
    
    public String transKey(String key) {
      return StringKeys.toKey(key);
    }
  };
  
  public abstract boolean canExecute(String key, int limit);
  
  public abstract int getExecuteTimes(String key);
  
  public abstract void incExecuteTimes(String key);
}
