/*
 * A modal dialog with one text body and one positive button that animates in on show and out on
 * close. Callers set the text and the button label or listener first, because show() sets the
 * content view and binds them only then. Closing by the back key or the default button plays fade
 * and shrink animations and dismisses only when the close animation ends.
 */
package com.sec.android.allShareControl;

import android.app.Dialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InformationDialog extends Dialog implements android.view.View.OnClickListener{
	
	private Context context;
	private Vibrator mVib;
	private String text;
	/**
	 * An empty label makes createPositiveBtn use the default OK string when a context is present.
	 */
	private String positiveBtnTxt = "";
	/**
	 * When left null the dialog handles the click itself with a short vibration and an animated
	 * close; a custom listener replaces that, so the dialog does not close on its own.
	 */
	private View.OnClickListener positiveListener = null;
	
	public InformationDialog(Context context) {
		super(context, R.style.Common_dialog);
		this.context = context;
		mVib = (Vibrator)context.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
	}
	
	@Override
	public void onBackPressed() {
		// The back key goes through the animated close instead of dismissing at once.
		close();
	}
	
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.positiveBtn:
			// Vibrates for 50 milliseconds as click feedback.
			mVib.vibrate(50);
			close();
			break;
		}
	}
	
	private void createText() {
		TextView tvText = (TextView)findViewById(R.id.licenseText);
		tvText.setText(text);
	}
	
	private void createPositiveBtn() {
		Button positiveBtn = (Button)findViewById(R.id.positiveBtn);
		if(context != null) {
			if(positiveBtnTxt.equals("")) {
				positiveBtn.setText(context.getString(R.string.dialog_button_ok));
			}
			else {
				positiveBtn.setText(positiveBtnTxt);
			}
		}
		else {
			positiveBtn.setText(positiveBtnTxt);
		}
		
		if(positiveListener == null) {
			positiveBtn.setOnClickListener(this);
		}
		else {
			positiveBtn.setOnClickListener(positiveListener);
		}
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public void setPositiveButton(String text) {
		positiveBtnTxt = text;
	}
	
	public void setPositiveButton(View.OnClickListener listener) {
		positiveListener = listener;
	}
	
	public void setPositiveButton(String text, View.OnClickListener listener) {
		this.positiveBtnTxt = text;
		this.positiveListener = listener;
	}
	
	public void show() {
		// The content view is set on every show, so setters called after showing take effect on
		// the next show.
		setContentView(R.layout.browser_infomation_dialog);
		createText();
		createPositiveBtn();
		
		LinearLayout screen = (LinearLayout) findViewById(R.id.screen_bg);
		Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.popup_alpha_increase);
		
		LinearLayout pop = (LinearLayout) findViewById(R.id.popup_bg);
		Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.popup_show);
		// Both entrance animations are started before super.show() so they run as the dialog
		// appears.
		pop.startAnimation(scale);
		
		screen.startAnimation(alpha);
		super.show();
	}
	
	public void close() {
		// Relies on show() having set the content view, since these views are looked up in it.
		LinearLayout screen = (LinearLayout) findViewById(R.id.screen_bg);
		Animation alpha = AnimationUtils.loadAnimation(getContext(), R.anim.popup_alpha_decrease);
		
		LinearLayout pop = (LinearLayout) findViewById(R.id.popup_bg);
		Animation disappear = AnimationUtils.loadAnimation(getContext(), R.anim.popup_close);
		disappear.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Dismissal waits for the close animation to finish so it stays visible.
				dismiss();
			}
		});
		screen.startAnimation(alpha);
		pop.startAnimation(disappear);
	}
}
