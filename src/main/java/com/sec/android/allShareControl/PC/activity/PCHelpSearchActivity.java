/*
 * Help screen for when no PC is found: the cancel and title-bar buttons simply close it, and the
 * search button closes it with a RESULT_OK intent carrying ONSEARCH=true.
 */
package com.sec.android.allShareControl.PC.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.R;

public class PCHelpSearchActivity extends Activity implements View.OnClickListener
{
	private Button mSearch = null;
	private Button mCancel = null;
	private Button mAllshareBtn = null;
	private PCRemoteWrapper mPCRemote = null;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		this.getResources().getConfiguration().locale.getLanguage();
		
		setContentView(R.layout.pc_activity_no_device);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mAllshareBtn = (Button) findViewById(R.id.pc_titlebar_btn_allshare);
		mAllshareBtn.setOnClickListener(this);
		mSearch = (Button) findViewById(R.id.pc_help_deviceSearch);
		mCancel = (Button) findViewById(R.id.pc_help_cancel);

		mSearch.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		
		mPCRemote = PCRemoteWrapper.getInstance();			
	}
	@Override
    protected void onResume()
    {
		mPCRemote.setHapticValue();
		super.onResume();
    }
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Both buttons share this case and finish without setting a result, so a caller that
		// started this for a result receives RESULT_CANCELED.
		case R.id.pc_help_cancel:
		case R.id.pc_titlebar_btn_allshare:
			mPCRemote.vib(50);
			finish();
			break;
		// The extra reaches the caller only through onActivityResult; the intent is not started
		// here, and its target class does not affect delivery.
		case R.id.pc_help_deviceSearch:
			mPCRemote.vib(50);
			Intent intent = new Intent(this, DeviceBrowserActivity.class);
			intent.putExtra("ONSEARCH", true);
			setResult(RESULT_OK, intent);
			finish();
			break;

		}
	}

}
