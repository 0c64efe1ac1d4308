/*
 * Hosts the PC control screen and keeps it in step with connection events that arrive as
 * broadcasts. The receiver registered in onResume and removed in onPause closes the connecting
 * dialog on PCCONTROL_CONNECTED, shows a failure dialog on exit, disconnect, denial or a finish
 * notice for this PC's address, and feeds RESPONSE_INFO app icons to the fragment's quick launch
 * pad. onCreate sets the layout only when the shared remote has a controller and always shows the
 * connecting dialog; onResume then replays any stored connection reply and checks the Wi-Fi state.
 * Back first returns the menu bar to screen mode 0, and otherwise exitApplicaton disconnects and
 * returns to DeviceBrowserActivity.
 */
package com.sec.android.allShareControl.PC.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.component.MenuBar;
import com.sec.android.allShareControl.PC.component.QuickLaunchPad;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.TV.Define;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.pc.AppIconInfo;

public class PCControlActivity extends FragmentActivity
{
	private final String TAG = PCControlActivity.class.getSimpleName();

	
	private PCRemoteWrapper mPCRemote = null;

	private MenuBar mMenuBar = null;

	private CommonDialog failConnectionDialog=null;
	WifiChecker wifi=null; 
	 
	QuickLaunchPad  mQuickLaunchPad = null; 

	/**
	 * Each action is tested in its own if, so only the branch whose name matches runs; the actions
	 * must also be listed in the filter built in onResume to be delivered.
	 */
	private BroadcastReceiver br = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context c, Intent intent)
		{
			String Action = intent.getAction();

			if (Action.equals("PCCONTROL_EXIT") || Action.equals("pc_disconnect"))
			{
				// The menu bar is put back into screen mode 0 before the failure dialog, whose OK
				// then leaves the screen.
				if (mMenuBar != null) mMenuBar.setScreenMode(0, true);
				FailConnectionDialog(getResources().getString(R.string.pc_connection_disconnect_title), getResources().getString(R.string.pc_connection_disconnect));
			}
			if(Action.equals("PCCONTROL_FINISHED")){
				// Only a finish notice whose ipAddress extra equals the current controller's
				// address shows the dialog; notices for other PCs, or with no extra, fall through.
				String ipAddress = mPCRemote.getPCController().getIPAdress();
				if(ipAddress.equals(intent.getStringExtra("ipAddress")))
				{
					FailConnectionDialog(getResources().getString(R.string.pc_connection_disconnect_title), getResources().getString(R.string.pc_connection_disconnect));
				}
			}
			if (Action.equals("PCCONTROL_DENIED"))
			{
				if(mConnectionDialog != null && mConnectionDialog.isShowing()){
					mConnectionDialog.dismiss();
				}
				
				if (mMenuBar != null) mMenuBar.setScreenMode(0, true);
				FailConnectionDialog(getResources().getString(R.string.pc_connection_denied_title), getResources().getString(R.string.pc_connection_denied));
				
			}
			// Both dialogs are closed so a failure shown earlier does not stay on screen once the
			// connection succeeds.
			if (Action.equals("PCCONTROL_CONNECTED"))
			{
				if(mConnectionDialog != null && mConnectionDialog.isShowing()){
					mConnectionDialog.dismiss();
				}
				if(failConnectionDialog !=null && failConnectionDialog.isShowing()){
					failConnectionDialog.dismiss();
				}
			}
			
			if (Action.equals("RESPONSE_INFO"))
			{
				// The quick launch pad is fetched from PcControlFragment on every message; if none
				// exists yet, the app info in this broadcast is dropped.
				AppIconInfo appIconInfo = (AppIconInfo) intent.getParcelableExtra("AppIconInfo");
			    mQuickLaunchPad = PcControlFragment.getQuikLaunchPad();
			    
			    if(mQuickLaunchPad!=null){
			    	mQuickLaunchPad.addApplicationInfo(appIconInfo);
			    }
			}
		}
	};

	public boolean m_isPortrate = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		LogUtil.ifncn(TAG, "");
		super.onCreate(savedInstanceState);	
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Created before the controller check because FailConnectionDialog below needs
		// failConnectionDialog to be non-null to show anything.
		failConnectionDialog = new CommonDialog(this, 1);
		mConnectionDialog = new CommonDialog(this, 4);
		
		this.mPCRemote = PCRemoteWrapper.getInstance();
		// Without a controller the control layout is never set, and only the failure dialog (with
		// the connecting dialog from the next step) is shown.
		if(mPCRemote !=null && mPCRemote.mPCController !=null){
			setContentView(R.layout.pc_activity_layout);			
			Log.d("PLQ","mPCRemote.getPCController().isConnected() = "+mPCRemote.getPCController().isConnected());
		}else{
			FailConnectionDialog(getResources().getString(R.string.pc_connection_disconnect_title), getResources().getString(R.string.pc_connection_disconnect));
		}
		
		// Shown in both branches; it is dismissed by the CONNECTED or DENIED broadcast, or when
		// the user leaves.
		showConnectionDialog();
	}
	
	@Override
	protected void onPause()
	{
		LogUtil.ifncn(TAG, "");
		unregisterReceiver(br);
		super.onPause();
	}
	
	@Override
	protected void onDestroy()
	{
		LogUtil.ifncn(TAG, "");
		if(mMenuBar != null) mMenuBar.setScreenMode(0, false);
		super.onDestroy();
	}
	
	@Override
    protected void onResume()
    {
		LogUtil.ifncn(TAG, "");
		super.onResume();
		IntentFilter filter = new IntentFilter();

		filter.addAction("PCCONTROL_CONNECTED");
		filter.addAction("PCCONTROL_EXIT");
		filter.addAction("PCCONTROL_DENIED");
		filter.addAction("RESPONSE_INFO");
		filter.addAction("PCCONTROL_FINISHED");
		filter.addAction("pc_disconnect");
        registerReceiver(br, filter);
        
        mPCRemote = PCRemoteWrapper.getInstance();
        // The PC's answer may have come before this receiver was registered.
        if (mPCRemote != null && mPCRemote.mConnectionReply != null && mConnectionDialog.isShowing())
            sendBroadcast(mPCRemote.mConnectionReply);
 		// mMenuBar is looked up only when a controller exists and Wi-Fi is enabled, so on the
 		// other paths it keeps its previous value, possibly null, and the null checks elsewhere
 		// skip it.
 		if(mPCRemote != null && mPCRemote.mPCController != null){
 			WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
 			LogUtil.ifncn(TAG, "wifiMgr.getWifiState: " +wifiMgr.getWifiState());
 			// Any state other than enabled, including enabling or unknown, shows the no-Wi-Fi
 			// dialog.
 			if(wifiMgr.getWifiState() != WifiManager.WIFI_STATE_ENABLED ){
 				FailConnectionDialog(getResources().getString(R.string.msg_device_connection_fail_title), getResources().getString(R.string.dialog_no_wifi_title));		
 			}else{			
 				mMenuBar = (MenuBar) findViewById(R.id.menu_bar);
 				if(mPCRemote!=null)mPCRemote.setHapticValue();
 			}
 		}else{
 			FailConnectionDialog(getResources().getString(R.string.pc_connection_disconnect_title), getResources().getString(R.string.pc_connection_disconnect));			 
 		}
	}

	@Override
	public void onBackPressed()
	{
		LogUtil.ifncn(TAG, "");
		
		// Two-step Back: in screen mode 2, for example, the first press sets mode 0 and stays
		// here; the next press sees mode 0 and exits.
		if (mMenuBar != null && mMenuBar.getScreenMode() != 0)
		{
			mMenuBar.setScreenMode(0, false);
		}
		else
		{
			exitApplicaton();
		}
	}

	/**
	 * Closes any open dialog, resets the menu bar to mode 0, sets the CFG_PC_MENU_PAD config to 0
	 * before disconnecting, then returns to the device browser with CLEAR_TOP and finishes.
	 */
	public void exitApplicaton()
	{
		LogUtil.ifncn(TAG, "");
		if(failConnectionDialog.isShowing()){
			failConnectionDialog.dismiss();
		}
		if(mConnectionDialog.isShowing()){
			mConnectionDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(PCControlActivity.this,
				DeviceBrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (mMenuBar != null)
			mMenuBar.setScreenMode(0, true);

		if (mPCRemote != null)
		{
			mPCRemote.setConfig(Define.CFG_PC_MENU_PAD, 0);
			mPCRemote.disconnect();
		}
		startActivity(intent);
		finish();
	}
	
	/**
	 * Ignored while already showing, so the first failure's title and message win; OK or Back
	 * leaves through exitApplicaton.
	 */
	private void FailConnectionDialog(String tite, String msg){
		if (failConnectionDialog != null
				&& failConnectionDialog.isShowing() == false)
		{
			failConnectionDialog.setTitle(tite);
			failConnectionDialog.setText(msg);
			failConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								exitApplicaton();
							}
							return false;
						}
					});
			View.OnClickListener listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (v.getId())
					{
					case R.id.positiveBtn:
						if (mPCRemote != null)
							mPCRemote.vib(50);
						failConnectionDialog.dismiss();
						exitApplicaton();
						break;
					}
				}
			};

			failConnectionDialog.setPositiveButton(getResources().getString(
					R.string.dialog_button_ok), listener);
			failConnectionDialog.show();
		}
	}
	
	/**
	 * Declared after its first uses; it is read by the receiver and by onResume as well as by
	 * showConnectionDialog.
	 */
	private CommonDialog mConnectionDialog = null;
	private Thread Connection = null;

	/**
	 * Shows the connecting dialog once; its Cancel button and Back key both end the session
	 * through exitApplicaton.
	 */
	private void showConnectionDialog()
	{
		if (mConnectionDialog != null && mConnectionDialog.isShowing() == false)
		{
			mConnectionDialog.setText(getResources().getString(R.string.connecting));
			mConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								exitApplicaton();
							}
							return false;
						}
					});
			View.OnClickListener listener = new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					switch (v.getId())
					{
					case R.id.negativeBtn:
						if (mPCRemote != null)
							mPCRemote.vib(50);
						mConnectionDialog.dismiss();
						exitApplicaton();
						break;
					}
				}
			};

			mConnectionDialog.setNegativeButton(getResources().getString(
					R.string.dialog_button_cancel), listener);
			mConnectionDialog.show();
		}
	}
		

}
