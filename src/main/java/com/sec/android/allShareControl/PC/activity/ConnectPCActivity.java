/*
 * Shows a "connecting" dialog while a background thread with its own Looper polls the shared
 * PCRemoteWrapper's connection status. Status 1 opens PCControlActivity, and status 2 or 3
 * replaces the connecting dialog with a disconnect or denied failure dialog. While the activity is
 * resumed, a WifiChecker receiver shows an error dialog when Wi-Fi drops, and that dialog can post
 * the polling runnable again. Every leave path (Cancel, OK, Back) goes through exitControl, which
 * disconnects the remote and returns to DeviceBrowserActivity. onDestroy nulls the remote, which
 * stops the poll loop, and quits the thread's Looper.
 */
package com.sec.android.allShareControl.PC.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.PC.PCRemoteWrapper;
import com.sec.android.allShareControl.PC.PcDefine;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;

import java.util.Timer;

public class ConnectPCActivity extends Activity
{
	private final String TAG = ConnectPCActivity.class.getSimpleName(); 
	/**
	 * Read on the polling thread and nulled in onDestroy on the UI thread; volatile makes that
	 * null visible to the loop so it breaks out.
	 */
	private volatile PCRemoteWrapper mPCRemote = null;
	private CommonDialog mConnectionDialog = null;
	private CommonDialog errorConnectionDialog = null;
	private CommonDialog failConnectionDialog=null;
	/**
	 * Set to the latest instance in onCreate; exitControl starts the next activity and finishes
	 * through this static reference rather than through this.
	 */
	private static ConnectPCActivity mthis;
	WifiChecker wifi;
	Timer timer = new Timer();
	Thread Connection = null;
	/** Runs ckeckConnection on the Connection thread; its Looper is quit at destroy. */
	private volatile Handler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pc_emptylayout);
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		new PcDefine();
		this.mPCRemote = PCRemoteWrapper.getInstance();
		mthis = this;
		// dialog
		mConnectionDialog = new CommonDialog(this, 4);
		errorConnectionDialog = new CommonDialog(this, 2);
		failConnectionDialog = new CommonDialog(this, 1);
		showConnectionDialog();
		// The thread prepares its own Looper, so the Handler below runs ckeckConnection on this
		// thread instead of the UI thread. Looper.loop() then keeps the thread alive after the
		// runnable returns, for the dialogs shown from it, until onDestroy quits it.
		Connection = new Thread(new Runnable()
		{
			public void run()
			{
				Looper.prepare();
				mHandler = new Handler();
				mHandler.postDelayed(ckeckConnection, 0);
				Looper.loop();
			}
		});
		Connection.start();
	}
	
	@Override
    protected void onResume() { 
        // A fresh receiver is registered on every resume and unregistered in onPause, so only one
        // is active while the activity is in front.
        wifi = new WifiChecker(this);
        registerReceiver(wifi, wifi.getIntentFilter());
        
        WifiChecker.OnWifiListener listener = new WifiChecker.OnWifiListener() {
        	@Override
			public void onWifi(boolean wifiConnected) {
				LogUtil.ifncn(TAG, "wifiConnected : "+wifiConnected);			
				// Only a loss of Wi-Fi reacts; a repeated loss while the error dialog is already
				// open is ignored by ErrorConnectionDialog's isShowing check.
				if(wifiConnected == false){
					ErrorConnectionDialog();
				}
			}
		};
        wifi.setOnWifi(listener);
        super.onResume();
    }



	/**
	 * Does nothing if the dialog is already up; Back and Cancel both leave through exitControl,
	 * and the key listener returns false so the dialog's own key handling still runs.
	 */
	private void showConnectionDialog()
	{
		if (mConnectionDialog != null && mConnectionDialog.isShowing() == false)
		{
			mConnectionDialog.setText(getResources()
					.getString(R.string.connecting));
			mConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								exitControl();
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
						exitControl();
						break;
					}
				}
			};

			mConnectionDialog.setNegativeButton(getResources()
					.getString(R.string.dialog_button_cancel), listener);
			mConnectionDialog.show();
		}
	}

	/**
	 * The caller supplies title and message; if the dialog is already showing, the call is
	 * ignored, so the first failure's text stays. OK or Back exits via exitControl.
	 */
	private void failConnectionDialog(String tite, String msg)
	{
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
								exitControl();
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
						exitControl();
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
	 * The positive button, labelled with R.string.tv_close, dismisses and restarts polling on the
	 * Connection thread; the negative one, labelled with R.string.tv_search, leaves via
	 * exitControl without dismissing first, since exitControl dismisses it.
	 */
	private void ErrorConnectionDialog()
	{
		if (errorConnectionDialog != null
				&& errorConnectionDialog.isShowing() == false)
		{
			errorConnectionDialog.setTitle(getResources().getString(R.string.dialog_title_error));
			errorConnectionDialog.setText(getResources()
					.getString(R.string.msg_check_same_wifi));
			errorConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener()
					{
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event)
						{
							if (keyCode == KeyEvent.KEYCODE_BACK)
							{
								exitControl();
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
						exitControl();
						break;
					case R.id.positiveBtn:
						if (mPCRemote != null)
							mPCRemote.vib(50);
						errorConnectionDialog.dismiss();
						// The thread is already running: polling starts again on it.
						mHandler.post(ckeckConnection);
						break;
					}						
				}
			};

			errorConnectionDialog.setPositiveButton(getResources().getString(
					R.string.tv_close), listener);
			errorConnectionDialog.setNegativeButton(getResources().getString(
					R.string.tv_search), listener);
			errorConnectionDialog.show();
		}
	}

	@Override
    protected void onPause(){
        // Pairs with the registerReceiver in onResume; each resume creates a new WifiChecker, so
        // the one unregistered here is the most recent.
        unregisterReceiver(wifi);
        super.onPause();
    }

	@Override
	protected void onDestroy(){
		// A null remote ends the polling; then the Connection thread and the timer end too.
		mPCRemote = null;
		// The handler is assigned on the Connection thread, so it can still be null if the
		// activity is destroyed before that thread has run Looper.prepare.
		if (mHandler != null)
			mHandler.getLooper().quit();
		timer.cancel();
		super.onDestroy();
	}


	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	// Polls the connection status until it is connected, disconnected or denied
	private Runnable ckeckConnection = new Runnable()
	{
		public void run()
		{
			// Any exception ends this poll pass after logging; the connecting dialog then stays up
			// until the user cancels or Wi-Fi handling posts the runnable again.
			try
			{
				for (;;)
				{
					if(mPCRemote == null){break;}
					// The status is read again in each branch and the loop has no wait; a value
					// outside 1, 2 and 3 (for example 0) matches nothing, so the loop simply runs
					// again.
					if (mPCRemote.getConnectionStatus() == 1)
					{
						mConnectionDialog.dismiss();
						Intent intent = new Intent(ConnectPCActivity.this,
								PCControlActivity.class);
						// Reuses an existing PCControlActivity in the task and clears activities
						// above it; this activity is not finished here.
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);

						break;
					} else if(mPCRemote.getConnectionStatus() == 2)
					{
						mConnectionDialog.dismiss();							
						failConnectionDialog(getResources().getString(R.string.pc_connection_disconnect_title), getResources().getString(R.string.pc_connection_disconnect));
													
						break;
					}else if(mPCRemote.getConnectionStatus() == 3)
					{
						mConnectionDialog.dismiss();							
						failConnectionDialog(getResources().getString(R.string.pc_connection_denied_title), getResources().getString(R.string.pc_connection_denied));							
						break;
					}
				}
			}catch(Exception e)
			{
				Log.e("getDATA",e.toString());
			}
		}
	};
	
	/**
	 * Closes whichever of the three dialogs is open, disconnects the remote if it is still set,
	 * and returns to the device browser with CLEAR_TOP so the PC screens above it are removed.
	 */
	public void exitControl(){
		LogUtil.ifncn(TAG, "exit the ConnectPCActivity");
		if(mConnectionDialog.isShowing()){
			mConnectionDialog.dismiss();
		}
		if(errorConnectionDialog.isShowing()){
			errorConnectionDialog.dismiss();
		}
		if(failConnectionDialog.isShowing()){
			failConnectionDialog.dismiss();
		}
		if (mPCRemote != null)mPCRemote.disconnect();
		Intent intent = new Intent(ConnectPCActivity.mthis, DeviceBrowserActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mthis.startActivity(intent);
		mthis.finish();
	}
}
