/*
 * Portrait help screen with home, cancel and device-search buttons, each giving a short vibration
 * when tapped. Home and cancel bring DeviceBrowserActivity forward, while search hands a result
 * back to the caller and closes this screen.
 */
package com.sec.android.allShareControl.TV.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;

public class HelpSearchActivity extends Activity implements
		OnClickListener {
	
	private HelpSearchActivity mthis = null;

	private Vibrator mVib = null;
	private Button search = null;
	private Button cancel = null;

	private ImageButton mBtnHome = null;
	/**
	 * Vibration length in milliseconds for each button tap.
	 */
	private final long mVibrationTime = 50;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_help_activity);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Kept so the exit helpers can use this activity as the Intent's context.
		mthis = this;
		mVib = (Vibrator) getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);
		
		search = (Button) findViewById(R.id.tv_help_deviceSearch);
		cancel = (Button) findViewById(R.id.tv_help_cancel);
		mBtnHome = (ImageButton) findViewById(R.id.titlebar_btn_home);
		
		mBtnHome.setOnClickListener(this);
		search.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
			
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.titlebar_btn_home:
			vib();
			exitTVController();
			break;
		case R.id.tv_help_cancel:
			vib();
			exitTVController();
			break;			
		case R.id.tv_help_deviceSearch:
			vib();
			exitTVControllerForSearch();
			break;
		default:
			break;
		}
	}
	public void vib() {
		mVib.vibrate(mVibrationTime);
	}
		
	private void exitTVController() {
		Intent intent = new Intent(mthis, DeviceBrowserActivity.class);
		// CLEAR_TOP with SINGLE_TOP reuses a DeviceBrowserActivity already in the task, finishing
		// activities above it and delivering the intent to onNewIntent instead of creating a new
		// instance.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mthis.startActivity(intent);
	}
	
	private void exitTVControllerForSearch() {
		Intent intent = new Intent(mthis, DeviceBrowserActivity.class);
		// Only the extras matter: returned as result data, this makes the caller's
		// onActivityResult see ONSEARCH true, provided it started this screen for a result.
		intent.putExtra("ONSEARCH", true);
		setResult(RESULT_OK, intent);
		finish();
	}
}
