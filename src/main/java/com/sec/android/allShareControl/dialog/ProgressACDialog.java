/*
 * Shows a loading animation in a dialog placed at the top centre of the screen. show() starts the
 * frame animation through a posted Runnable, and dismiss() stops it before closing the dialog.
 */
package com.sec.android.allShareControl.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.sec.android.allShareControl.R;

public class ProgressACDialog extends Dialog {

	private Context context;
	private int theme;
	
	private AnimationDrawable loadingAnim = null;

	public ProgressACDialog(Context context) {
		super(context);
		this.context = context;
		this.theme = 0;
	}

	public ProgressACDialog(Context context, int theme) {
		// Only this constructor applies R.style.Dialog; the one-argument form uses the platform
		// default style.
		super(context, R.style.Dialog);
		this.context = context;
		this.theme = theme;
	}
	
	public void show() {
		setContentView(R.layout.progress_bar);
		
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		
		ImageView loading = (ImageView) findViewById(R.id.loading);
		// Vertical offset of the window's layout params, paired with the TOP gravity set above.
		lp.y = 158;
		loadingAnim = (AnimationDrawable) loading.getBackground();
		loading.post(new Runnable() {
			
			@Override
			public void run() {
				loadingAnim.start();
			}
		});
		super.show();
	}
	
	public void dismiss()
	{
		// The null check lets dismiss run before show too, while loadingAnim is still null.
		if(loadingAnim != null && loadingAnim.isRunning())
		{
			loadingAnim.stop();
		}
		super.dismiss();
	}

}
