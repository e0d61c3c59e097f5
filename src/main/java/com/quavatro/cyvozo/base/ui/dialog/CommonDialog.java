/*
 * Base dialog that centers a wrap-content window, records its owner Activity, and refuses to show
 * or dismiss over a finishing owner. A TouchListener, when set, is told why the dialog is closing:
 * OUT_DISMISS for a touch outside the window, BACK_DISMISS for the back key. Both constructors
 * call initDialogAttrs, which subclasses override, before the subclass constructor body runs.
 */
package com.quavatro.cyvozo.base.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;

import com.quavatro.cyvozo.base.ui.R;

import app.log.Logger2;

public class CommonDialog extends Dialog implements View.OnClickListener {

	/**
	 * Optional; when null, no close-reason callbacks are sent.
	 */
	public CommonDialog.TouchListener mIKDialogOnTouchType;

	public static final int OUT_DISMISS = 0;
	public static final int BACK_DISMISS = 1;

	public CommonDialog(Context context) {
		super(context, R.style.CommonDialog);
		this.initDialogAttrs(context);
	}

	@Override
	public void dismiss() {
		if (!isShowing()) {
			return;
		}

		// A null owner fails the instanceof check and falls through to the real dismiss, so only a
		// finishing owner blocks it.
		Context context = getOwnerActivity();

		if ((context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}

		try {
			super.dismiss();
		} catch (Exception e) {
			// Platform dismiss failures are logged by message and swallowed, so callers never see
			// them.
			Logger2.error(e.getMessage());
		}
	}

	/**
	 * Runs before any content view is set, so it only touches window attributes and listeners. The
	 * owner is recorded only for an Activity context, which the show and dismiss guards depend on.
	 */
	public void initDialogAttrs(Context context) {
		setCanceledOnTouchOutside(true);
		getWindow().getAttributes().width = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		getWindow().getAttributes().y = 0;
		getWindow().setGravity(Gravity.CENTER);

		getWindow().setAttributes(getWindow().getAttributes());

		if (context instanceof Activity)
			setOwnerActivity((Activity) context);

		setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The listener hears the back key before the dismiss. Returning false leaves the
				// key to Dialog's default handling as well.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					if (mIKDialogOnTouchType != null) {
						mIKDialogOnTouchType.onDismissRequest(BACK_DISMISS);
					}
					if (isShowing()) {
						dialog.dismiss();
					}
				}

				return false;
			}
		});

	}

	@Override
	public void onClick(View v) {
	}

	public interface TouchListener {
		public void onDismissRequest(int type);
	}

	public boolean isOutOfBounds(Context context, MotionEvent event) {
		Window window = getWindow();

		if (window == null) {
			return false;
		}

		final int x = (int) event.getX();
		final int y = (int) event.getY();
		// Slop widens the window edges. With slop 16 and a decor width of 600, x = 616 counts as
		// inside and x = 617 as outside.
		final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
		final View decorView = getWindow().getDecorView();
		return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view in the dialog consumed arrive here. Super then applies the
		// normal cancel-on-outside-touch rule.
		if (isOutOfBounds(getContext(), event) && mIKDialogOnTouchType != null) {
			mIKDialogOnTouchType.onDismissRequest(OUT_DISMISS);
		}
		return super.onTouchEvent(event);
	}

	public void setIKDialogOnTouchType(TouchListener IKDialogOnTouchType) {
		mIKDialogOnTouchType = IKDialogOnTouchType;
	}

	/**
	 *
	 * @param context
	 * @param themeResId
	 *            A style resource describing the theme to use for the window.
	 */
	public CommonDialog(Context context, int themeResId) {
		super(context, themeResId);
		this.initDialogAttrs(context);
	}

	@Override
	public void show() {
		// An owner that is finishing or destroyed blocks showing. With no owner recorded, the
		// dialog shows normally.
		if (getOwnerActivity() != null && (getOwnerActivity().isFinishing() || getOwnerActivity().isDestroyed())) {
			return;
		}
		super.show();
	}
}
