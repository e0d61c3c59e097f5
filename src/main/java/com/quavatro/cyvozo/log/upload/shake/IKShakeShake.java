/*
 * Turns device shakes into callbacks. The constructor builds a seismic ShakeDetector, and on each
 * detected shake it calls the current ShakeListener and then vibrates for 300 ms. Detection runs
 * only between startShakeListening and stopShakeListening. The listener is read at each shake, so
 * it can be set or replaced at any time.
 */
package com.quavatro.cyvozo.log.upload.shake;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Vibrator;

import com.squareup.seismic.ShakeDetector;

public class IKShakeShake {
  public final Vibrator vibrator;
  
  public ShakeDetector shakeDetector;
  
  public SensorManager sensorManager = null;
  
  public ShakeListener listener = null;
  
  public IKShakeShake(Context context) {
    // Services are looked up by their name strings, and the null checks below cover a missing
    // service.
    this.sensorManager = (SensorManager)context.getSystemService("sensor");
    this.vibrator = (Vibrator)context.getSystemService("vibrator");
    this.shakeDetector = new ShakeDetector(new ShakeDetector.Listener() {
          public void hearShake() {
            if (IKShakeShake.this.listener != null)
              IKShakeShake.this.listener.onShake(); 
            if (IKShakeShake.this.vibrator != null)
              IKShakeShake.this.vibrator.vibrate(300L); 
          }
        });
  }
  
  public void setOnShakeListener(ShakeListener listener) {
    this.listener = listener;
  }
  
  public void startShakeListening() {
    // Without a sensor manager, detection is never started.
    if (this.sensorManager != null)
      this.shakeDetector.start(this.sensorManager); 
  }
  
  public void stopShakeListening() {
    this.shakeDetector.stop();
  }
  
  public static interface ShakeListener {
    void onShake();
  }
}
