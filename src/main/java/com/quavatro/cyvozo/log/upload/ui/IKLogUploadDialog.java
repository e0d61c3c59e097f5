package com.quavatro.cyvozo.log.upload.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavatro.cyvozo.log.upload.R;

public class IKLogUploadDialog extends Dialog implements View.OnClickListener {
  public final ImageView iconView;
  
  public DismissListener listener;
  
  public final TextView progressText;
  
  public final TextView contentText;
  
  /**
   * The default icon is the pull-refresh animation.
   */
  public IKLogUploadDialog(Context paramContext) {
    super(paramContext, R.style.UploadDialog);
    initWindow(paramContext);
    setContentView(R.layout.ik_log_upload_dialog);
    this.iconView = (ImageView)findViewById(R.id.dialog_log_upload_iv);
    this.progressText = (TextView)findViewById(R.id.dialog_log_upload_progress);
    this.contentText = (TextView)findViewById(R.id.dialog_log_upload_content);
    startIconAnimation(R.drawable.ik_upload_log_pull_refresh);
  }
  
  /**
   * paramInt must be a drawable resource that is an AnimationDrawable.
   */
  public IKLogUploadDialog(Context paramContext, int paramInt) {
    super(paramContext, R.style.UploadDialog);
    initWindow(paramContext);
    setContentView(R.layout.ik_log_upload_dialog);
    this.iconView = (ImageView)findViewById(R.id.dialog_log_upload_iv);
    this.progressText = (TextView)findViewById(R.id.dialog_log_upload_progress);
    this.contentText = (TextView)findViewById(R.id.dialog_log_upload_content);
    startIconAnimation(paramInt);
  }
  
  public void initWindow(Context paramContext) {
    setCanceledOnTouchOutside(true);
    // -2 is WRAP_CONTENT for width and height, and gravity 17 centers the dialog. setAttributes
    // applies the edited parameters.
    getWindow().getAttributes().width = -2;
    getWindow().getAttributes().height = -2;
    getWindow().getAttributes().y = 0;
    getWindow().setGravity(17);
    getWindow().setAttributes(getWindow().getAttributes());
    // The owner activity is set only when the context is an Activity.
    if (paramContext instanceof Activity)
      setOwnerActivity((Activity)paramContext); 
    // Back key (code 4): notify the listener and close the dialog.
    setOnKeyListener(new DialogInterface.OnKeyListener() {
          public boolean onKey(DialogInterface param1DialogInterface, int param1Int, KeyEvent param1KeyEvent) {
            // A repeat count of 0 reacts only to the first back-key event, not to auto-repeats.
            // Returning false lets the default key handling still run.
            if (param1Int == 4 && param1KeyEvent.getRepeatCount() == 0) {
              // Code 1 marks a back-key request; an outside touch uses code 0.
              if (IKLogUploadDialog.this.listener != null)
                IKLogUploadDialog.this.listener.onDismissRequested(1); 
              if (IKLogUploadDialog.this.isShowing())
                param1DialogInterface.dismiss(); 
            } 
            return false;
          }
        });
  }
  
  public void onClick(View paramView) {}
  
  public void hideIcon() {
    this.iconView.setVisibility(8);
  }
  
  public void setProgressText(String paramString) {
    this.progressText.setText(paramString);
  }
  
  public void setContentText(String paramString) {
    this.contentText.setText(paramString);
  }
  
  public boolean onTouchEvent(MotionEvent paramMotionEvent) {
    // This only notifies the listener with code 0. Closing on an outside touch comes from
    // setCanceledOnTouchOutside(true).
    if (isTouchOutside(getContext(), paramMotionEvent) && 
      this.listener != null)
      this.listener.onDismissRequested(0); 
    return super.onTouchEvent(paramMotionEvent);
  }
  
  public boolean isTouchOutside(Context paramContext, MotionEvent paramMotionEvent) {
    Window window = getWindow();
    if (window == null)
      return false; 
    int i = (int)paramMotionEvent.getX();
    int j = (int)paramMotionEvent.getY();
    int k = ViewConfiguration.get(paramContext).getScaledWindowTouchSlop();
    View decorView = getWindow().getDecorView();
    // A touch is outside only beyond the decor bounds plus the touch slop. With slop 16 and width
    // 600, x=-10 is inside and x=617 is outside.
    if (i < -k || j < -k || i > decorView.getWidth() + k || j > decorView.getHeight() + k)
      return true; 
    return false;
  }
  
  /**
   * Throws ClassCastException if the resource is not an AnimationDrawable.
   */
  public final void startIconAnimation(int paramInt) {
    this.iconView.setImageResource(paramInt);
    ((AnimationDrawable)this.iconView.getDrawable()).start();
  }
  
  public static interface DismissListener {
    void onDismissRequested(int param1Int);
  }
}
