/*
 * Runs the TV remote-control screen: onCreate takes the TVController stored in GlobalVariables,
 * attaches both listeners, calls connect() and shows a "connecting" dialog. A SUCCESS result in
 * onConnected runs init(), which wires the fragments to the controller and the LCD fragment, after
 * which the keypad menu switches among five control frames. Later controller events refresh the
 * LCD or show one of five reused dialogs, and every exit route runs exitTVController(), which
 * detaches the listeners, nulls the controller and posts finish(). The static mIsRunningActivity
 * flag gates the callbacks, and PAD_SPECIALBAR_ONOFF_STATE records whether the QWERTY bar is up.
 */
package com.sec.android.allShareControl.TV.activity;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.TV.fragment.ChannelVolumeFragment;
import com.sec.android.allShareControl.TV.fragment.DirectionalKeyFragment;
import com.sec.android.allShareControl.TV.fragment.KeypadMenuFragment;
import com.sec.android.allShareControl.TV.fragment.LCDMenuFragment;
import com.sec.android.allShareControl.TV.fragment.MouseControlFragment;
import com.sec.android.allShareControl.TV.fragment.NumberKeypadFragment;
import com.sec.android.allShareControl.TV.fragment.PlayControlFragment;
import com.sec.android.allShareControl.TV.fragment.QWERTYScreen;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.GlobalVariables;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;
import com.sec.android.allsharecontrol.common.constant.ERROR;
import com.sec.android.allsharecontrol.tv.TVChannel;
import com.sec.android.allsharecontrol.tv.TVController;
import com.sec.android.allsharecontrol.tv.TVProgram;
import com.sec.android.allsharecontrol.tv.TVSource;

import java.util.ArrayList;

public class AllShareControl_TVActivity extends FragmentActivity {

	String TAG = AllShareControl_TVActivity.class.getSimpleName();
	/**
	 * Indexes of the five control pads, used as case labels in setControlPanel and stored in
	 * mCurrent_Control_Pad; they can serve as case labels because they are final ints set from
	 * literals.
	 */
	private final int mChannelVolume = 0;
	private final int mDirectionalKey = 1;
	private final int mNumberKeypad = 2;
	private final int mMouseControl = 3;
	private final int mPlayControl = 4;
	/**
	 * Pulse length in milliseconds passed to Vibrator.vibrate(long) by vib().
	 */
	private final long mVibrationTime = 50;
	/**
	 * Built anew in each onResume and unregistered in onPause, so each registration is paired with
	 * one removal.
	 */
	private WifiChecker wifi = null;
	private Vibrator mVib = null;
	/**
	 * Each dialog is built once in onCreate and reused; every show method returns early while its
	 * dialog is already showing, so a dialog is never stacked on itself.
	 */
	private CommonDialog mDisconnectDialog = null;
	private CommonDialog mConnectionDialog = null;
	private CommonDialog mErrorConnectionDialog = null;
	private CommonDialog mFailConnectionDialog = null;
	private CommonDialog mWifiCheckDialog = null;
	private TVController mTVController = null;
	private LCDMenuFragment mLCDMenuFragment = null;
	private DirectionalKeyFragment mDirectionalKeyFragment = null;
	private ChannelVolumeFragment mChannelVolumeFragment = null;
	private KeypadMenuFragment mKeypadMenuFragment = null;
	private MouseControlFragment mMouseControlFragment = null;
	private NumberKeypadFragment mNumberKeypadFragment = null;
	private PlayControlFragment mPlayControlFragment = null;

	private FrameLayout mFrameChannelVolume = null;
	private FrameLayout mFrameDirectionKey = null;
	private FrameLayout mFrameNumber = null;
	private FrameLayout mFrameTouch = null;
	private FrameLayout mFramePlayControl = null;

	/**
	 * True while the QWERTY special bar is visible; showSpecialBar and hideSpecialBar act only
	 * from the opposite state, so repeated calls are harmless.
	 */
	public boolean PAD_SPECIALBAR_ONOFF_STATE = false;
	/**
	 * Set from outside through isBackPressed(boolean); while true and the LCD input view is shown,
	 * onBackPressed does not disconnect.
	 */
	private boolean isBackPressed = false;

	/**
	 * Starts at 0, the channel/volume pad, which is also the pad init() shows first.
	 */
	public int mCurrent_Control_Pad = 0;
	/**
	 * Last channel label written to the LCD; a reported channel that differs from pending user
	 * input is still shown when it matches this value.
	 */
	private String mBeforeTVCH = "";

	/**
	 * Assigned in onResume and handed to the LCD fragment and QWERTY screen in init(); it stays
	 * null until onResume has run.
	 */
	private AllShareControl_TVActivity mthis = null;

	/**
	 * Set true on a SUCCESS connect in onConnected and not cleared anywhere in this class.
	 */
	public boolean mIsConnectingCheck = false;

	private QWERTYScreen mQWERTYScreen = null;
	private LinearLayout mQWERTYPad = null;
	/**
	 * Static, so all instances share it; true from onCreate to onDestroy. Every event callback,
	 * most response callbacks and each show-dialog method do nothing while it is false.
	 */
	public static boolean mIsRunningActivity = false;
	/**
	 * Last Wi-Fi state reported by the receiver, starting true; onDisconnected shows the
	 * disconnect dialog only while it is true, so that dialog does not replace the Wi-Fi dialog.
	 */
	private boolean mWifiChecker = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.ifncn(TAG, "");
		// Set before any dialog is shown, because the show methods below do nothing while the flag
		// is false.
		mIsRunningActivity = true;
		// requestWindowFeature must come before setContentView; Android throws if a feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.tv_main);
		// Null when no device is stored, which leads to the error dialog below instead of a
		// connection attempt.
		mTVController = (TVController) GlobalVariables.getCurrentDevice();

		mVib = (Vibrator) getApplicationContext().getSystemService(
				getApplicationContext().VIBRATOR_SERVICE);

		// dialog's
		mDisconnectDialog = new CommonDialog(this, 1);
		mConnectionDialog = new CommonDialog(this, 4);
		mErrorConnectionDialog = new CommonDialog(this, 2);
		mFailConnectionDialog = new CommonDialog(this, 1);
		mWifiCheckDialog = new CommonDialog(this, 1);

		if (mTVController == null) {
			errorConnectionDialog();
		} else if (mTVController != null) {
			// The listeners are attached before connect() so the result of this attempt reaches
			// onConnected.
			mTVController.setEventListener(mEventListener);
			mTVController.setResponseListener(mResponseListener);
			mTVController.connect();
			// The dialog stays up until onConnected dismisses it; its Cancel button and the back
			// key disconnect and leave the screen.
			showConnectionDialog();

		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		LogUtil.ifncn(TAG, "");
		if (mTVController != null) {
			if (PAD_SPECIALBAR_ONOFF_STATE) {
				hideSpecialBar();
			} else if (!PAD_SPECIALBAR_ONOFF_STATE) {
				mTVController.requestKeyboardStatus();
			}

		}
	}

	// Wifi
	@Override
	protected void onResume() {
		super.onResume();
		mthis = this;

		wifi = new WifiChecker(this);
		this.registerReceiver(wifi, wifi.getIntentFilter());

		// On Wi-Fi loss the bar is hidden and, unless the disconnect dialog is already up, the
		// other dialogs are closed and the Wi-Fi dialog is shown; its OK or back key disconnects
		// and exits.
		WifiChecker.OnWifiListener listener = new WifiChecker.OnWifiListener() {
			@Override
			public void onWifi(final boolean wifiConnected) {
				if (wifiConnected) {
					mWifiChecker = true;
				} else {
					mWifiChecker = false;
					if (PAD_SPECIALBAR_ONOFF_STATE) {
						hideSpecialBar();
					}
					if (mDisconnectDialog != null
							&& mDisconnectDialog.isShowing() == false) {
						dismissDialog();
						WifiCheckDialog();
					}

				}

			}
		};

		wifi.setOnWifi(listener);
	}

	@Override
	protected void onPause() {
		LogUtil.ifncn(TAG, "");
		unregisterReceiver(wifi);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		LogUtil.ifncn(TAG, "");
		// Clearing the static flag makes controller callbacks that arrive after destruction return
		// at once.
		mIsRunningActivity = false;
		if (PAD_SPECIALBAR_ONOFF_STATE) {
			hideSpecialBar();
		}

		super.onDestroy();
	}

	/**
	 * Runs only from onConnected on SUCCESS. It finds the fragments from the tv_main layout and
	 * gives each the controller; the LCD fragment is looked up first because the channel/volume
	 * and number pads need it to echo presses. It then shows the channel/volume pad, hides the
	 * QWERTY bar and requests the source, channel and keyboard state, whose replies fill the LCD
	 * through the response listener.
	 */
	private void init() {
		LogUtil.ifncn(TAG, "");
		if (mTVController == null) {
			exitTVController();
		}

		mKeypadMenuFragment = (KeypadMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.key_Menu);
		mKeypadMenuFragment.setOnMenuSelectedListener(mOnMenuSelectedListener);

		mLCDMenuFragment = (LCDMenuFragment) getSupportFragmentManager()
				.findFragmentById(R.id.tv_lcdScreen);
		mLCDMenuFragment.setTVController(mTVController);
		mLCDMenuFragment.setMainActivity(mthis);

		mChannelVolumeFragment = (ChannelVolumeFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_ChannelVolume);
		mChannelVolumeFragment.setTVController(mTVController);
		mChannelVolumeFragment.setLCDController(mLCDMenuFragment);

		mDirectionalKeyFragment = (DirectionalKeyFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_DirectionalKey);
		mDirectionalKeyFragment.setTVController(mTVController);

		mMouseControlFragment = (MouseControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_Touch);
		mMouseControlFragment.setTVController(mTVController);

		mNumberKeypadFragment = (NumberKeypadFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_Number);
		mNumberKeypadFragment.setLCDController(mLCDMenuFragment);
		mNumberKeypadFragment.setTVController(mTVController);

		mPlayControlFragment = (PlayControlFragment) getSupportFragmentManager()
				.findFragmentById(R.id.frag_PlayControl);
		mPlayControlFragment.setTVController(mTVController);

		mFrameChannelVolume = (FrameLayout) findViewById(R.id.frame_ChannelVolume);
		mFrameDirectionKey = (FrameLayout) findViewById(R.id.frame_DirectionalKey);
		mFrameNumber = (FrameLayout) findViewById(R.id.frame_Number);
		mFrameTouch = (FrameLayout) findViewById(R.id.frame_Touch);
		mFramePlayControl = (FrameLayout) findViewById(R.id.frame_PlayControl);

		mQWERTYScreen = (QWERTYScreen) findViewById(R.id.special_bar);
		mQWERTYPad = (LinearLayout) findViewById(R.id.tv_special_bar);

		// Same result as setControlPanel(mChannelVolume), done inline: every frame is hidden, then
		// the channel/volume frame is shown.
		hideFrameLayout();
		mCurrent_Control_Pad = mChannelVolume;
		mFrameChannelVolume.setVisibility(View.VISIBLE);
		mQWERTYScreen.setTVController(mTVController);
		mQWERTYScreen.setMainActivity(mthis);
		mQWERTYScreen.initView();

		mQWERTYPad.setVisibility(View.GONE);

		if (mTVController != null) {
			mTVController.getCurrentSource();
			mTVController.getCurrentMainTVChannel();
			mTVController.requestKeyboardStatus();
		}

	}

	/**
	 * INVISIBLE keeps each frame's layout space, so the layout does not reflow when pads switch;
	 * callers then make exactly one frame visible.
	 */
	private void hideFrameLayout() {
		LogUtil.ifncn(TAG, "");
		mFrameChannelVolume.setVisibility(View.INVISIBLE);
		mFrameDirectionKey.setVisibility(View.INVISIBLE);
		mFrameNumber.setVisibility(View.INVISIBLE);
		mFrameTouch.setVisibility(View.INVISIBLE);
		mFramePlayControl.setVisibility(View.INVISIBLE);
	}

	/**
	 * Hides all frames, then shows the one for nIndex; for example, onNumberSelected passes 2,
	 * which shows frame_Number and sets mCurrent_Control_Pad to 2. An index outside 0..4 leaves
	 * every frame hidden and the current pad unchanged.
	 */
	private void setControlPanel(int nIndex) {
		LogUtil.ifncn(TAG, "Index : " + nIndex);
		hideFrameLayout();
		switch (nIndex) {
		case mChannelVolume:
			mCurrent_Control_Pad = mChannelVolume;
			mFrameChannelVolume.setVisibility(View.VISIBLE);
			break;
		case mDirectionalKey:
			mCurrent_Control_Pad = mDirectionalKey;
			mFrameDirectionKey.setVisibility(View.VISIBLE);
			break;
		case mNumberKeypad:
			mCurrent_Control_Pad = mNumberKeypad;
			mFrameNumber.setVisibility(View.VISIBLE);
			break;
		case mMouseControl:
			mCurrent_Control_Pad = mMouseControl;
			mFrameTouch.setVisibility(View.VISIBLE);
			break;
		case mPlayControl:
			mCurrent_Control_Pad = mPlayControl;
			mFramePlayControl.setVisibility(View.VISIBLE);
			break;
		}
	}

	// vibration
	public void vib() {
		// Called for menu selections and dialog buttons to give a 50 ms tap feedback.
		mVib.vibrate(mVibrationTime);
	}

	// backButton
	public void isBackPressed(boolean isBackPressed) {
		LogUtil.ifncn(TAG, "isBackPressed : " + isBackPressed);
		this.isBackPressed = isBackPressed;
	}

	@Override
	public void onBackPressed() {
		LogUtil.ifncn(TAG, "");
		if (mLCDMenuFragment != null) {
			if (mLCDMenuFragment.mInputView != null
					&& mLCDMenuFragment.mInputView.isShown() == false) {
				isBackPressed = false;
			}

			if (mTVController != null && isBackPressed == false) {
				mLCDMenuFragment.isDisconnectedRequest = true;
				mTVController.disconnect();
			}
		}
	}

	// dialog's
	public void dismissDialog() {

		// WifiCheckDialog
		if (mWifiCheckDialog != null && mWifiCheckDialog.isShowing()) {
			mWifiCheckDialog.dismiss();
		}

		// ConnectionDialog
		if (mConnectionDialog != null && mConnectionDialog.isShowing()) {
			mConnectionDialog.dismiss();
		}

		// ErrorConnectionDialog
		if (mErrorConnectionDialog != null && mErrorConnectionDialog.isShowing()) {
			mErrorConnectionDialog.dismiss();
		}

		if (mFailConnectionDialog != null && mFailConnectionDialog.isShowing()) {
			mFailConnectionDialog.dismiss();
		}
	}

	// Dialog Disconnection
	private void disconnectDialog() {
		if ((mIsRunningActivity) && (mDisconnectDialog != null)
				&& (!mDisconnectDialog.isShowing())) {

			mDisconnectDialog.setTitle(getResources().getString(
					R.string.tv_connection_fail));
			mDisconnectDialog.setText(getResources().getString(
					R.string.tv_poweroff_popup));

			mDisconnectDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {

							// onKey returns false, so the back key still reaches the dialog's
							// default handling after the exit starts.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mDisconnectDialog.dismiss();
								exitTVController();
							}
							return false;
						}
					});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

					case R.id.positiveBtn:
						mDisconnectDialog.dismiss();
						exitTVController();
						break;

					default:
						break;
					}
				}
			};
			mDisconnectDialog.setPositiveButton(
					getResources().getString(R.string.tv_ok), listener);
			mDisconnectDialog.show();
		}

	}

	// Dialog Connection
	private void showConnectionDialog() {

		if ((mIsRunningActivity) && (mConnectionDialog != null)
				&& (!mConnectionDialog.isShowing())) {

			mConnectionDialog.setText(getResources().getString(
					R.string.tv_connecting));

			mConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mConnectionDialog.dismiss();
								disConnectFromTV();
								exitTVController();
							}
							return false;
						}
					});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

					case R.id.negativeBtn:
						vib();
						mConnectionDialog.dismiss();
						disConnectFromTV();
						exitTVController();
						break;

					default:
						break;
					}
				}
			};

			mConnectionDialog.setNegativeButton(
					getResources().getString(R.string.tv_cancel), listener);
			mConnectionDialog.show();
		}
	}

	// dialog connection fail
	private void failConnectionDialog() {

		if ((mIsRunningActivity) && (mFailConnectionDialog != null)
				&& (!mFailConnectionDialog.isShowing())) {

			mFailConnectionDialog.setTitle(getResources().getString(
					R.string.tv_connection_fail));
			mFailConnectionDialog.setText(getResources().getString(
					R.string.tv_connection_fail_content));

			mFailConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mFailConnectionDialog.dismiss();
								disConnectFromTV();
								exitTVController();
							}
							return false;
						}
					});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

					case R.id.positiveBtn:
						vib();
						mFailConnectionDialog.dismiss();
						disConnectFromTV();
						exitTVController();
						break;

					default:
						break;
					}
				}
			};
			mFailConnectionDialog.setPositiveButton(
					getResources().getString(R.string.tv_ok), listener);
			mFailConnectionDialog.show();
		}
	}

	/**
	 * Shown from the Wi-Fi listener when the network drops. OK or back disconnects, then exits.
	 */
	private void WifiCheckDialog() {

		if ((mIsRunningActivity) && (mWifiCheckDialog != null)
				&& (!mWifiCheckDialog.isShowing())) {
			mWifiCheckDialog.setTitle(getResources().getString(
					R.string.tv_connection_error));
			mWifiCheckDialog.setText(getResources().getString(
					R.string.tv_connection_content));

			mWifiCheckDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mWifiCheckDialog.dismiss();
								disConnectFromTV();
								exitTVController();
							}
							return false;
						}
					});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

					case R.id.positiveBtn:
						vib();
						mWifiCheckDialog.dismiss();
						disConnectFromTV();
						exitTVController();
						break;

					default:
						break;
					}
				}
			};

			mWifiCheckDialog.setPositiveButton(
					getResources().getString(R.string.tv_ok), listener);
			mWifiCheckDialog.show();
		}
	}

	/**
	 * Shown from onCreate when no controller is stored. Both buttons, labelled close and search,
	 * disconnect and exit the same way.
	 */
	private void errorConnectionDialog() {

		if ((mIsRunningActivity) && (mErrorConnectionDialog != null)
				&& (!mErrorConnectionDialog.isShowing())) {

			mErrorConnectionDialog.setTitle(getResources().getString(
					R.string.tv_connection_error));
			mErrorConnectionDialog.setText(getResources().getString(
					R.string.tv_connection_content));

			mErrorConnectionDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {

							if (keyCode == KeyEvent.KEYCODE_BACK) {
								mErrorConnectionDialog.dismiss();
								disConnectFromTV();
								exitTVController();
							}
							return false;
						}
					});

			View.OnClickListener listener = new View.OnClickListener() {
				public void onClick(View v) {
					switch (v.getId()) {

					case R.id.negativeBtn:
						vib();
						mErrorConnectionDialog.dismiss();
						disConnectFromTV();
						exitTVController();
						break;

					case R.id.positiveBtn:
						vib();
						mErrorConnectionDialog.dismiss();
						disConnectFromTV();
						exitTVController();
						break;

					default:
						break;
					}
				}
			};

			mErrorConnectionDialog.setPositiveButton(
					getResources().getString(R.string.tv_close), listener);
			mErrorConnectionDialog.setNegativeButton(
					getResources().getString(R.string.tv_search), listener);
			mErrorConnectionDialog.show();
		}
	}

	/**
	 * Does nothing once exitTVController has nulled the controller, which is why the dialog
	 * handlers call it before exiting.
	 */
	private void disConnectFromTV() {
		// Also a link still being made, so that it cannot come up after the screen has gone.
		if ((mIsRunningActivity) && (mTVController != null)) {
			mTVController.disconnect();
		}
	}

	// exit
	public void exitTVController() {
		// Runs the steps in order: close dialogs, hide the bar, detach and drop the controller,
		// then finish.
		dismissDialog();
		if (PAD_SPECIALBAR_ONOFF_STATE) {
			hideSpecialBar();
		}

		if (mTVController != null) {
			// Later callbacks see a null controller and skip their requests. The controller
			// outlives this screen, so it is told to call it no more.
			mTVController.setEventListener(null);
			mTVController.setResponseListener(null);
			mTVController = null;
		}

		// finish() is posted to the current thread's looper, so it runs after the dialog or
		// listener callback that triggered the exit has returned.
		new Handler().post(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/**
	 * Does nothing before init() has found the LCD fragment and the bar. The edit box is prepared
	 * before the bar and the soft keyboard are shown.
	 */
	public void showSpecialBar() {
		if (!PAD_SPECIALBAR_ONOFF_STATE && mLCDMenuFragment != null
				&& mQWERTYPad != null) {
			mLCDMenuFragment.setEditBox();
			mQWERTYPad.setVisibility(View.VISIBLE);
			mLCDMenuFragment.mInputView.showIME();

			// device-specific layout adjustment of the special bar
			if (DeviceBrowserActivity.SCREEN_SIZE == DeviceBrowserActivity.SCREEN720X1280
					&& Build.MODEL.equals("SHV-E120S")) {
				LinearLayout.LayoutParams specialParams = (LinearLayout.LayoutParams) mQWERTYPad
						.getLayoutParams();
				specialParams.topMargin = -80;
				mQWERTYPad.setLayoutParams(specialParams);
			}

			PAD_SPECIALBAR_ONOFF_STATE = true;
		}
	}

	/**
	 * Reverses showSpecialBar: the edit box and the bar are hidden, the soft keyboard is closed
	 * and the state flag is cleared.
	 */
	public void hideSpecialBar() {
		if (PAD_SPECIALBAR_ONOFF_STATE && mLCDMenuFragment != null
				&& mQWERTYPad != null) {
			mLCDMenuFragment.hideEditBox();
			mQWERTYPad.setVisibility(View.GONE);
			mLCDMenuFragment.mInputView.hideIME();
			PAD_SPECIALBAR_ONOFF_STATE = false;
		}
	}

	// disconnect dialog check
	private boolean isShowingDialogCheck() {
		boolean isDialogCheck = false;
		if (mDisconnectDialog != null && mDisconnectDialog.isShowing()) {
			isDialogCheck = true;
		} else if (mConnectionDialog != null && mConnectionDialog.isShowing()) {
			isDialogCheck = true;
		} else if (mErrorConnectionDialog != null
				&& mErrorConnectionDialog.isShowing()) {
			isDialogCheck = true;
		} else if (mFailConnectionDialog != null
				&& mFailConnectionDialog.isShowing()) {
			isDialogCheck = true;
		} else if (mWifiCheckDialog != null && mWifiCheckDialog.isShowing()) {
			isDialogCheck = true;
		}

		return isDialogCheck;

	}

	// true if the string contains at least one printable-range ASCII character
	private boolean ASCIIcodeCheck(String realString) {
		boolean bStatus = false;

		for (int i = 0; i < realString.length(); i++) {

			char c = realString.charAt(i);

			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

			if (c > 0x00 && 0x7F > c) {
				bStatus = true;
				LogUtil.ifncn(TAG, "[DEV] it's ASCII");
				break;
			} else {
				bStatus = false;
			}
		}

		if (!bStatus) {
			LogUtil.ifncn(TAG, "[DEV] it isn't ASCII");
		}

		return bStatus;
	}

	// true if the string contains at least one character outside Basic Latin
	private boolean unicodeCheck(String realString) {
		boolean bStatus = false;

		for (int i = 0; i < realString.length(); i++) {

			char c = realString.charAt(i);

			Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);

			if (ub.equals(Character.UnicodeBlock.BASIC_LATIN)) {
				bStatus = false;
			} else {
				bStatus = true;
				LogUtil.ifncn(TAG, "[DEV] it's UNICODE");
				break;
			}
		}

		if (!bStatus) {
			LogUtil.ifncn(TAG, "[DEV] it isn't UNICODE");
		}

		return bStatus;
	}

	/**
	 * Each menu choice vibrates and then selects its pad index in setControlPanel.
	 */
	KeypadMenuFragment.OnMenuSelectedListener mOnMenuSelectedListener = new KeypadMenuFragment.OnMenuSelectedListener() {

		@Override
		public void onChannelVolumeSelected() {
			vib();
			setControlPanel(mChannelVolume);
		}

		@Override
		public void onDirectionalKeySelected() {
			vib();
			setControlPanel(mDirectionalKey);
		}

		@Override
		public void onNumberSelected() {
			vib();
			setControlPanel(mNumberKeypad);
		}

		@Override
		public void onTouchSelected() {
			vib();
			setControlPanel(mMouseControl);
		}

		@Override
		public void onPlayControlSelected() {
			vib();
			setControlPanel(mPlayControl);
		}

	};

	// Listener
	private TVController.IEventListener mEventListener = new TVController.IEventListener() {

		@Override
		public void onConnected(TVController tv, ERROR result) {
			if (!mIsRunningActivity)
				return;

			if (result == null) {
				return;
			}

			LogUtil.ifncn(TAG, "result : " + result.toString());

			if (result.toString().equals(ERROR.SUCCESS.toString())) {

				mIsConnectingCheck = true;

				if (mConnectionDialog != null
						&& mConnectionDialog.isShowing()) {
					mConnectionDialog.dismiss();
				}
				AllShareControl_TVActivity.this.init();
			}

			if (result.toString().equals(ERROR.FAIL.toString())) {
				if (mConnectionDialog != null
						&& mConnectionDialog.isShowing()) {
					dismissDialog();
					failConnectionDialog();

				}
			}

		}

		@Override
		public void onAuthenticationFailed(TVController tv, ERROR result) {
			if (!mIsRunningActivity)
				return;

			if (result == null) {
				return;
			}

			LogUtil.ifncn(TAG, "result : " + result.toString());
			dismissDialog();
			failConnectionDialog();

		}

		@Override
		public void onStringChanged(TVController tv, String currentString,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

			String text = null;
			if (ASCIIcodeCheck(currentString) || unicodeCheck(currentString)) {
				text = currentString;
			} else {
				text = "";
				LogUtil.ifncn(TAG, "[DEV] Hello blank(not ASCII and not UNICODE)...");
			}

			if (result == null || mLCDMenuFragment == null) {
				return;
			}

			LogUtil.ifncn(TAG, "result : " + result.toString() + ", text : "
					+ text);

			mLCDMenuFragment.setUserSearchString(text);

		}

		@Override
		public void onDisconnected(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (result == null) {
				return;
			}
			LogUtil.ifncn(TAG, "result : " + result.toString());

			if (PAD_SPECIALBAR_ONOFF_STATE) {
				hideSpecialBar();
			}

			if (result.toString().equals(ERROR.POWER_OFF.toString())) {

				if (mLCDMenuFragment != null
						&& mLCDMenuFragment.mSendPowerOffDialog != null
						&& mLCDMenuFragment.mSendPowerOffDialog.isShowing()
						&& mLCDMenuFragment.isDisconnectedRequest) {
					mLCDMenuFragment.mSendPowerOffDialog.dismiss();
					exitTVController();
				} else {
					dismissDialog();
					disconnectDialog();
				}

			} else if (result.toString().equals(ERROR.SUCCESS.toString())) {

				if (mLCDMenuFragment != null) {
					if (mLCDMenuFragment.mSendPowerOffDialog != null
							&& mLCDMenuFragment.mSendPowerOffDialog
									.isShowing()) {
						mLCDMenuFragment.mSendPowerOffDialog.dismiss();
						exitTVController();
					} else {

						if (mLCDMenuFragment.isDisconnectedRequest) {

							dismissDialog();
							exitTVController();
						} else {
							// With Wi-Fi down, the Wi-Fi dialog already covers this case, and a
							// dialog already on screen is never replaced.
							if (mWifiChecker == true
									&& mLCDMenuFragment.isDisconnectedRequest == false
									&& isShowingDialogCheck() == false) {
								dismissDialog();
								disconnectDialog();
							}

						}

					}

				}

			} else if (result.toString().equals(ERROR.TIME_OUT.toString())) {
				// Only a timeout during the connecting phase, with its dialog still up, becomes
				// the disconnect dialog; later timeouts are ignored.
				if (mIsRunningActivity) {
					if (mConnectionDialog != null
							&& mConnectionDialog.isShowing()) {
						dismissDialog();
						disconnectDialog();
					}
				}

			}
		}

		@Override
		public void onBrowserOpened(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (mTVController != null) {
				mTVController.getCurrentSource();
			}

		}

		@Override
		public void onChannelChanged(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (mTVController != null) {
				mTVController.getCurrentMainTVChannel();
			}

		}

		@Override
		public void onSourceChanged(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (mTVController != null) {
				mTVController.getCurrentSource();
			}

		}

		@Override
		public void onBrowserClosed(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (mTVController != null) {
				mTVController.getCurrentSource();
			}

		}

		@Override
		public void onKeyboardClosed(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (PAD_SPECIALBAR_ONOFF_STATE) {
				hideSpecialBar();
			}

		}

		@Override
		public void onKeyboardOpened(TVController tv, ERROR result) {

			if (!mIsRunningActivity)
				return;

			if (!PAD_SPECIALBAR_ONOFF_STATE) {
				showSpecialBar();
			}

		}

	};

	/**
	 * Receives replies to controller requests. Only the channel and source replies change anything
	 * here; the other callbacks only check the running flag.
	 */
	TVController.IResponseListener mResponseListener = new TVController.IResponseListener() {

		@Override
		public void onCloseWebPageResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetBrowserURLResponseReceived(TVController tv, String url,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetBrowserModeResponseReceived(TVController tv,
				TVController.BrowserMode browserMode, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetTVInformationResponseReceived(TVController tv,
				TVController.TVInformation tvInformation, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGoHomePageResponseReceived(TVController tv, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onRefreshWebPageResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onStopWebPageResponseReceived(TVController tv, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGoNextPageResponseReceived(TVController tv, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGoPreviousPageResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onBrowserZoomInResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onBrowserZoomOutResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onBrowserZoomDefaultResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onBrowserScrollUpResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onBrowserScrollDownResponseReceived(TVController tv,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onOpenWebPageResponseReceived(TVController tv, String url,
				ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onSetBrowserModeResponseReceived(TVController tv,
				TVController.BrowserMode browserMode, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetCurrentMainTVChannelResponseReceived(TVController tv,
				TVChannel tvChannel, ERROR result) {
			if (!mIsRunningActivity)
				return;

			String mCurrentTVCH = null;

			if (tvChannel == null || mLCDMenuFragment == null) {
				return;
			}

			LogUtil.ifncn(TAG,
					"Channel Number : " + tvChannel.getChannelNumber()
							+ ", Channel Name : " + tvChannel.getChannelName());

			if (tvChannel.getChannelName() != null
					&& tvChannel.getChannelName().length() > 0) {
				mCurrentTVCH = tvChannel.getChannelNumber() + " "
						+ tvChannel.getChannelName();

			} else {
				mCurrentTVCH = tvChannel.getChannelNumber();

			}

			if (!mLCDMenuFragment.mStrUserInputChannel.equals("")) {
				if (mLCDMenuFragment.getUserInputChannel().equals(
						mCurrentTVCH)) {

					mLCDMenuFragment.setChannel(mCurrentTVCH);
					mBeforeTVCH = mCurrentTVCH;
				} else if (!mLCDMenuFragment.getUserInputChannel().equals(
						mCurrentTVCH)) {
					if (mCurrentTVCH.equals(mBeforeTVCH)) {
						mLCDMenuFragment.setChannel(mCurrentTVCH);
						mBeforeTVCH = mCurrentTVCH;
					}
				}
				mLCDMenuFragment.mStrUserInputChannel = "";
			} else {
				// Without pending user input, the label shows the channel as the TV reports it.
				mLCDMenuFragment.setChannel(mCurrentTVCH);
				mBeforeTVCH = mCurrentTVCH;
			}
		}

		@Override
		public void onGetCurrentSourceResponseReceived(TVController tv,
				TVSource tvSource, ERROR result) {
			if (!mIsRunningActivity)
				return;

			if (tvSource == null) {
				return;
			}

			LogUtil.ifncn(TAG, "SourceType : " + tvSource.getSourceType());
			String source = tvSource.getSourceType();
			if (mLCDMenuFragment != null) {
				mLCDMenuFragment.setSource(source);
			}

		}

		@Override
		public void onGetSourceListResponseReceived(TVController tv,
				ArrayList<TVSource> sourceList, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetChannelListResponseReceived(TVController tv,
				ArrayList<TVChannel> channelList, ERROR result) {
			if (!mIsRunningActivity)
				return;

		}

		@Override
		public void onGetAllProgramListResponseReceived(TVController tv,
				ArrayList<TVProgram> tvProgram, String result) {

		}

		@Override
		public void onGetCurrentProgramListResponseReceived(TVController tv,
				ArrayList<TVProgram> tvProgram, String result) {

		}

		@Override
		public void onGetDetailedProgramListResponseReceived(TVController tv,
				TVProgram tvProgram, String result) {

		}

	};

}
