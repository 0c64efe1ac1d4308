/*
 * Runs the connection screen for an air conditioner, turning broadcast actions from the connection
 * layer into a chain of dialogs. onCreate builds the dialogs and a receiver when the current
 * device is an aircon. onResume registers that receiver and a Wi-Fi watcher, then starts the
 * wrapper. The receiver moves through searching, authentication prompt, countdown and failure
 * dialogs, or opens AcActivity on success. Every way out goes through exitControl, which
 * disconnects, clears the current device and returns to DeviceBrowserActivity. DIALOG_PERMIT,
 * cleared in onDestroy, stops late broadcasts or clicks from showing dialogs.
 */
package com.sec.android.allShareControl.ac.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.ac.AcGlobalData;
import com.sec.android.allShareControl.ac.Define;
import com.sec.android.allShareControl.ac.util.AcRemoteWrapper;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.common.Device;
import com.sec.android.allsharecontrol.da.aircon.AirconController;

public class Ac_Connection_Activity extends Activity {
	Context mThis;
	/**
	 * Each dialog field is rebuilt by the receiver branch that needs it, so a field may be null or
	 * hold a dialog that was already dismissed; callers check for null and isShowing before use.
	 */
	CommonDialog searchPopup,onIndicator, failDialog, noAuthentication;
	AirconController mACController;
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	/**
	 * Written only by the timer runnable, which counts it from 19 down to -2 while it queues
	 * messages.
	 */
	private int counter = 0;

	String searchTxt;
	View.OnClickListener searchListener;
	WifiChecker wifi;

	DialogInterface.OnKeyListener onKey;

	AcRemoteWrapper wrapper;
	Vibrator mVib;

	/**
	 * Set false only in onDestroy; every show() of a dialog is guarded by it, so nothing is shown
	 * after the window is gone.
	 */
	boolean DIALOG_PERMIT = true;
	/**
	 * Set only on large screens when a disconnect closes the search popup, and cleared in
	 * exitControl.
	 */
	boolean ON_SEARCH_KEY = false;
	private SharedPreferences pref;
	BroadcastReceiver mReceiver;
	SharedPreferences.Editor mEdit;

	// handler for Timmer text update
	private Handler TimerTextHandler = new Handler() {
		// Message 0 carries the seconds left in arg1, queued by the countdown runnable; what 1 and
		// other values are ignored.
		public void handleMessage(Message msg) {

			LogUtil.ifn("jse Runnable", " " + msg.arg1);
			// msg.arg1 => "seconds"
			switch (msg.what) {
			case 0: 
				// From 19 down to 0 the countdown dialog's text is refilled with the new number,
				// but only while it is still on screen.
				if(msg.arg1>=0){
					if (onIndicator != null) {
						if (onIndicator.isShowing()) {
							onIndicator.TextUpdate(String.format(getResources()
									.getString(R.string.ac_IsAuth_Dialog_messages),
									msg.arg1));
						}
					}
				} else {
					// The -1 message, due 21 seconds after the countdown starts, ends the wait:
					// the indicator is dropped and the failure dialog takes its place.
					if (onIndicator != null) {
						if (onIndicator.isShowing()) {
							onIndicator.dismiss();
							onIndicator = null;
							failDialog.show();
						}
					}
				  // dialog shutdown right away as there is no respose
				}
				break;
			case 1:
				break;
			default:
					break;

			}	
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.washer_connection_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mThis = this;
		// The cast needs the application object to be AcGlobalData; the wrapper stored there is
		// the one onResume initializes and the receiver reconnects through.
		AcGlobalData glo = (AcGlobalData) mThis.getApplicationContext();
		wrapper = new AcRemoteWrapper(this);
		glo.setControl(wrapper);

		mVib = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);

		// Shared by every search popup the receiver builds, so cancelling a search from any state
		// leaves the screen the same way.
		searchListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vib();
				searchPopup.dismiss();
				exitControl();
			}

		};

		onKey = new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Key down and key up both come here; back acts once, on release.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					exitControl();
				}

				return false;
			}

		};

		// Built before the device check so the non-aircon path below can show it at once. Its
		// title and text may later be swapped for the authentication wording.
		failDialog = new CommonDialog(mThis, Define.Popup.TEXT_1_BUTTON);

		View.OnClickListener failListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				vib();
				failDialog.dismiss();
				// After this the disconnect and connect-fail branches no longer show a failure
				// dialog.
				failDialog = null;
				exitControl();
			}

		};

		failDialog.setPositiveButton(getResources().getString(R.string.ac_ok), failListener);
		failDialog.setTitle(mThis.getString(R.string.ac_connect_fail));
		failDialog.setText(mThis.getString(R.string.ac_connect_fail_desc));
		failDialog.setOnKeyListener(onKey);
		
		// Only here are mACController, mReceiver and the preferences set, so the rest of the class
		// must allow for them being null on other devices.
		if (GlobalVariables.getCurrentDevice() != null && GlobalVariables.getCurrentDevice().getDeviceType() == Device.DeviceType.DEVICE_AIRCON) {
			mACController = (AirconController) GlobalVariables.getCurrentDevice();
			glo.set_FAC_RAC(mACController.getModelName());
			searchTxt = getString(R.string.ac_connecting);
			
			// set receiver
			pref = getSharedPreferences(
					"AIRCON_SHARED_PREFERENCE_PROTOTYPE_0423", Activity.MODE_PRIVATE);
			mEdit = pref.edit();

			mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					if (intent.getAction().toString()
							.equals("AIRCON_INTENT_AUTHENTICATION_NO_0509")) {
						// Authentication was refused: a two-button prompt offers to retry, which
						// reconnects and shows a searching popup, or to give up through
						// exitControl.
						noAuthentication = new CommonDialog(mThis, Define.Popup.TEXT_2_BUTTONS);
						searchPopup = new CommonDialog(mThis, Define.Popup.SEARCH_CANCEL);

						searchPopup.setNegativeButton(searchListener);
						searchPopup.setOnKeyListener(onKey);
						searchPopup.setText(mThis
								.getString(R.string.Washer_Authing_Dialog_messages));
						
						// On this screen size alone, the failure dialog shows the
						// authentication-failed wording while this path is active.
						if(DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280 ){
							failDialog.setTitle(getResources().getString(R.string.ac_auth_fail_title));
							failDialog.setText(getResources().getString(R.string.ac_auth_fail_desc));
						}

						View.OnClickListener listener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								vib();
								// Retry reconnects through the same wrapper call the
								// AUTHENTICATION_OK branch uses.
								wrapper.setOnListenerAndConnect();
								noAuthentication.dismiss();

								if (DIALOG_PERMIT) {
									if (!searchPopup.isShowing()) {
										searchPopup.show();
									}
								}
							}

						};

						View.OnClickListener exitCon = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								vib();
								noAuthentication.dismiss();
								exitControl();
							}

						};

						noAuthentication.setOnKeyListener(onKey);
						noAuthentication.setTitle(getString(R.string.ac_authentication));
						noAuthentication
						.setText(getString(R.string.ac_power_off_desc));
						noAuthentication.setPositiveButton(listener);
						noAuthentication.setNegativeButton(exitCon);

						if (DIALOG_PERMIT) {
							if (!noAuthentication.isShowing()) {
								noAuthentication.show();
							}
						}
					} 
					// ON_AUTH_NEED
					else if (intent
							.getAction()
							.toString()
							.equals("AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509")) {
						// Authentication must be confirmed on the unit, so any search popup gives
						// way to a countdown dialog plus a fresh search popup, which is not shown
						// here.
						if (searchPopup != null) {
							searchPopup.dismiss();
						}

						onIndicator = new CommonDialog(mThis, Define.Popup.TEXT_UPDATE);
						searchPopup = new CommonDialog(mThis, Define.Popup.SEARCH_CANCEL);

						searchPopup.setNegativeButton(searchListener);
						searchPopup.setOnKeyListener(onKey);
						searchPopup.setText(searchTxt);

						View.OnClickListener listener = new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								vib();
								TimerTextHandler.removeMessages(0);
								LogUtil.ifn("jse Ac_Connection_Activity",
										"mTimeHandler called");
								onIndicator.dismiss();

								if (DIALOG_PERMIT) {
									if (!failDialog.isShowing()) {
										failDialog.show();
									}
								}
							}

						};

						onIndicator.setTitle(getResources().getString(
								R.string.Washer_Auth_Dialog_Title));
						// Starts at 20 to match the countdown, whose first message, at 1 second,
						// carries 19.
						onIndicator
								.setText(String
										.format(getResources()
												.getString(
														R.string.ac_IsAuth_Dialog_messages),
												20));
						onIndicator.setPositiveButton(getResources()
								.getString(R.string.ac_cancel), listener);
						onIndicator.setOnKeyListener(onKey);

						if (DIALOG_PERMIT) {
							if (!onIndicator.isShowing()) {
								onIndicator.show();
							}
						}

						// / Timmer
						mTimerHandler = new Handler();
						mTimerRunnable = new Runnable() {

							public void run() {
								int realSecond = 1;

								// The loop queues every message at once rather than ticking:
								// counter 19 goes out at 1 s, 18 at 2 s, and so on, down to 0 at
								// 20 s and -1 at 21 s. That is 21 messages in all, and the loop
								// leaves counter at -2.
								counter = 19;
								while (counter >= -1) {
									Message msg = TimerTextHandler
											.obtainMessage();
									msg.what = 0;
									msg.arg1 = counter;

									TimerTextHandler.sendMessageDelayed(msg,
											realSecond * 1000);
									realSecond++;
									counter--;
								}

							}

						};

						// Runs on the main thread; the messages then arrive on TimerTextHandler at
						// their own delays.
						mTimerHandler.post(mTimerRunnable);
					} else if (intent
							.getAction()
							.toString()
							.equals("AIRCON_INTENT_CONNECTED_SUCCESS_0509")) {
						if (searchPopup != null) {
							if (searchPopup.isShowing()) {
								searchPopup.dismiss();
							}
						}

						// Drops any countdown still queued, so a success inside the 21 seconds
						// does not turn into a failure dialog later.
						TimerTextHandler.removeMessages(0);
						Intent conHome = new Intent(mThis, AcActivity.class);
						startActivity(conHome);
					} else if (intent
							.getAction()
							.toString()
							.equals("AIRCON_INTENT_AUTHENTICATION_OK_0509")) {
						// Authentication passed: a new search popup is shown and the failure
						// dialog gets its connection-failed wording back on the large screen.
						searchPopup = new CommonDialog(mThis, Define.Popup.SEARCH_CANCEL);

						searchPopup.setNegativeButton(searchListener);
						searchPopup.setOnKeyListener(onKey);
						searchPopup.setText(searchTxt);
						
						
						if(DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280 ){
							failDialog.setTitle(getResources().getString(R.string.ac_connect_fail));
							failDialog.setText(getResources().getString(R.string.ac_connect_fail_desc));
						}

						if (DIALOG_PERMIT) {
							if (!searchPopup.isShowing()) {

								searchPopup.show();
							}
						}

						// Connects after the popup is up, so a fast result has a popup to dismiss.
						wrapper.setOnListenerAndConnect();
					}

					// INTENT DISCONNECTED
					else if (intent.getAction().equals(
							"AIRCON_INTENT_DISCONNECTED_0509")) {

						// A disconnect closes whichever dialog is active, the search popup or the
						// countdown, and then shows the failure dialog.
						if (searchPopup != null) {
							if (searchPopup.isShowing()) {
								if (DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280){
									// Marks on large screens that the disconnect closed an open
									// search.
									ON_SEARCH_KEY = true;
								}
								searchPopup.dismiss();
								searchPopup = null;
							}
						}

						if (onIndicator != null) {
							if (onIndicator.isShowing()) {

								TimerTextHandler.removeMessages(0);
								onIndicator.dismiss();
								onIndicator = null;
							}
						}

						// Null once its OK was pressed: the screen stays behind the list that OK
						// opened, and a user coming back gets no second one.
						if (DIALOG_PERMIT && failDialog != null) {
							if (!failDialog.isShowing()) {
								failDialog.show();
							}
						}
						

					}

					// INTENT CONNECTED FAIL
					else if (intent.getAction().equals(
							"AIRCON_INTENT_CONNECTED_FAIL_0510")) {

						// Handled like a disconnect but without touching ON_SEARCH_KEY.
						if (searchPopup != null) {
							if (searchPopup.isShowing()) {
								searchPopup.dismiss();
								searchPopup = null;
							}
						}

						if (onIndicator != null) {
							if (onIndicator.isShowing()) {

								TimerTextHandler.removeMessages(0);
								onIndicator.dismiss();
								onIndicator = null;
							}
						}

						if (DIALOG_PERMIT && failDialog != null) {
							if (!failDialog.isShowing()) {
								failDialog.show();
							}
						}

					}

				}

			};

		}else{
			// With no aircon selected there is nothing to connect to, so the failure dialog comes
			// up straight away; its OK leads to exitControl.
			if (DIALOG_PERMIT) {
				if (!failDialog.isShowing()) {
					failDialog.show();
				}
			}
		}
	}
	
	private void vib(){
		// A 50 ms pulse as touch feedback for every button and the exit paths that call it.
		mVib.vibrate(50);
	}

	@Override
	protected void onResume() {
		// A new checker on every resume, paired with the unregister in onPause; losing Wi-Fi
		// leaves the screen through exitControl.
		wifi = new WifiChecker(this);
		registerReceiver(wifi, wifi.getIntentFilter());

		WifiChecker.OnWifiListener listener = new WifiChecker.OnWifiListener() {
			public void onWifi(boolean connect) {
				if (!connect) {
					exitControl();
				}
			}

		};

		wifi.setOnWifi(listener);

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("AIRCON_INTENT_AUTHENTICATION_OK_0509");
		mFilter.addAction("AIRCON_INTENT_AUTHENTICATION_NO_0509");
		mFilter.addAction("AIRCON_INTENT_ON_AUTHENTICATION_NEED_0509");
		mFilter.addAction("AIRCON_INTENT_CONNECTED_SUCCESS_0509");
		mFilter.addAction("AIRCON_INTENT_CONNECTED_FAIL_0510");

		mFilter.addAction("AIRCON_INTENT_DISCONNECTED_0509");

		// The receiver is registered before the wrapper is initialized, so broadcasts sent as the
		// connection starts are not lost.
		registerReceiver(mReceiver, mFilter);

		// Finally   wrapper initialize.
		wrapper.initialize();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Undoes both registrations from onResume, so no broadcast reaches a paused screen.
		unregisterReceiver(wifi);
		// Only an aircon device got a receiver in onCreate.
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		
		super.onPause();

	}

	@Override
	public void onBackPressed() {
		// Closes the search popup first so it does not stay on top of the screen that exitControl
		// opens.
		if (searchPopup != null) {
			searchPopup.dismiss();
		}
		exitControl();
		super.onBackPressed();
	}

	void exitControl() {
		LogUtil.ifn("jse connectActivity", "disconnect called!!!!");
		// Cancels any countdown first so a queued -1 message cannot show the failure dialog after
		// the user has left.
		TimerTextHandler.removeMessages(0);
		
		if(mACController!=null){
			mACController.disconnect();
		}
		
		// Clearing the shared device means a new onCreate of this screen goes to the failure path
		// unless a device is chosen again.
		GlobalVariables.setCurrentDevice(null);

		Intent intent = new Intent(mThis, DeviceBrowserActivity.class);
		
		if (DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280 && ON_SEARCH_KEY){
			ON_SEARCH_KEY = false;
		}
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Cleared before the dismissals so broadcasts or clicks still being handled cannot bring a
		// dialog back.
		DIALOG_PERMIT = false;
		
		if (searchPopup != null) {
			if (searchPopup.isShowing()) {
				searchPopup.dismiss();
			}
		}
		
		if (onIndicator != null) {
			if (onIndicator.isShowing()) {
				onIndicator.dismiss();
			}
		}
		if (failDialog != null) {
			if (failDialog.isShowing()) {
				failDialog.dismiss();
			}
		}
		if (noAuthentication != null) {
			if (noAuthentication.isShowing()) {
				noAuthentication.dismiss();
			}
		}
		
		// Removes the countdown messages too, since the handler would otherwise still deliver them
		// to a destroyed activity.
		TimerTextHandler.removeMessages(0);

		super.onDestroy();
	}

}
