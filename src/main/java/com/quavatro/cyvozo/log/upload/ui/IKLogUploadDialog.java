/*
 * A centered, wrap-content dialog that shows an animated icon, a progress line and a content line.
 * Both constructors apply the UploadDialog style, set up the window and back-key handling, inflate
 * the layout, look up the three views and start the icon animation, so the views exist once
 * construction returns. A DismissListener, if set, hears why the dialog is closing: code 1 for the
 * back key and code 0 for a touch outside the window.
 */
package com.quavatro.cyvozo.log.upload.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.log.upload.R;

public class IKLogUploadDialog extends Dialog implements View.OnClickListener {
  public final ImageView iconView;
  
  public DismissListener listener;
  
  public final TextView progressText;
  
  public final TextView contentText;
  
  public IKLogUploadDialog(Context context) {
    super(context, R.style.UploadDialog);
    initWindow(context);
    // The views must be looked up after setContentView, because before it findViewById would
    // return null and the final fields would hold null.
    setContentView(R.layout.ik_log_upload_dialog);
    this.iconView = (ImageView)findViewById(R.id.dialog_log_upload_iv);
    this.progressText = (TextView)findViewById(R.id.dialog_log_upload_progress);
    this.contentText = (TextView)findViewById(R.id.dialog_log_upload_content);
    startIconAnimation(R.drawable.ik_upload_log_pull_refresh);
  }
  
  /**
   * iconRes must be a drawable resource that is an AnimationDrawable.
   */
  public IKLogUploadDialog(Context context, int iconRes) {
    super(context, R.style.UploadDialog);
    initWindow(context);
    setContentView(R.layout.ik_log_upload_dialog);
    this.iconView = (ImageView)findViewById(R.id.dialog_log_upload_iv);
    this.progressText = (TextView)findViewById(R.id.dialog_log_upload_progress);
    this.contentText = (TextView)findViewById(R.id.dialog_log_upload_content);
    startIconAnimation(iconRes);
  }
  
  public void initWindow(Context context) {
    // Outside touches also cancel the dialog. onTouchEvent reports them to the listener with code
    // 0 before the default handling in super runs.
    setCanceledOnTouchOutside(true);
    // The dialog wraps its content and is centered. setAttributes applies the edited parameters.
    getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(Gravity.CENTER);
    getWindow().setAttributes(getWindow().getAttributes());
    if (context instanceof Activity)
      setOwnerActivity((Activity)context); 
    // Back key: notify the listener and close the dialog.
    setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // A repeat count of 0 skips auto-repeat events from a held key, so the listener is not
            // called over and over.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              if (IKLogUploadDialog.this.listener != null)
                IKLogUploadDialog.this.listener.onDismissRequested(1); 
              if (IKLogUploadDialog.this.isShowing())
                dialog.dismiss(); 
            } 
            // Returning false leaves the event unconsumed, so the dialog's own key handling still
            // runs.
            return false;
          }
        });
  }
  
  public void onClick(View view) {}
  
  /**
   * GONE also removes the icon's space from the layout, unlike INVISIBLE.
   */
  public void hideIcon() {
    this.iconView.setVisibility(View.GONE);
  }
  
  public void setProgressText(String text) {
    this.progressText.setText(text);
  }
  
  public void setContentText(String text) {
    this.contentText.setText(text);
  }
  
  public boolean onTouchEvent(MotionEvent event) {
    // The listener is told about each outside event this method receives, and the event still goes
    // on to super.
    if (isTouchOutside(getContext(), event) && 
      this.listener != null)
      this.listener.onDismissRequested(0); 
    return super.onTouchEvent(event);
  }
  
  public boolean isTouchOutside(Context context, MotionEvent event) {
    Window window = getWindow();
    // Without a window there is no size to test against, so the touch counts as inside.
    if (window == null)
      return false; 
    int x = (int)event.getX();
    int y = (int)event.getY();
    // The slop widens the inside area on every side. With slop 16 and a decor view 300 px wide, x
    // = -16 or 316 is inside, while x = -17 or 317 is outside.
    int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
    View decorView = getWindow().getDecorView();
    if (x < -slop || y < -slop || x > decorView.getWidth() + slop || y > decorView.getHeight() + slop)
      return true; 
    return false;
  }
  
  /**
   * Replaces the icon and starts its animation; the cast throws ClassCastException if the drawable
   * is not an AnimationDrawable.
   */
  public final void startIconAnimation(int iconRes) {
    this.iconView.setImageResource(iconRes);
    ((AnimationDrawable)this.iconView.getDrawable()).start();
  }
  
  public static interface DismissListener {
    void onDismissRequested(int code);
  }
}
