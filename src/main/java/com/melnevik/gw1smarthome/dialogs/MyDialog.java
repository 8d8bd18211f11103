/*
 * Wraps Dialog with a default picker style, a setView shorthand for setContentView, and a way to
 * set the window's position and size.
 */
package com.melnevik.gw1smarthome.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melnevik.gw1smarthome.R;

public class MyDialog extends Dialog {

	private Window window = null;
	public MyDialog(Context context) {
		super(context, R.style.pickerdialog);
	}

	public MyDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	/**
	 * Uses the default theme instead of the picker style, with the given cancelable flag and
	 * cancel listener.
	 */
	public MyDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context,cancelable,cancelListener);
	}


	public void setView(View view) {
		setContentView(view);
	}

	public void setView(int viewResID) {
		setContentView(viewResID);
	}

	public void setProperty(int ax,int ay,int width,int height) {
		window = getWindow();
		
		WindowManager.LayoutParams lp = window.getAttributes();
		// These are offsets from the centered position; width and height are in pixels, and alpha
		// is fully opaque.
		lp.x = ax;
		lp.y = ay;
		lp.width = width;
		lp.height = height;
		lp.alpha = 1.0f;
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}
}
