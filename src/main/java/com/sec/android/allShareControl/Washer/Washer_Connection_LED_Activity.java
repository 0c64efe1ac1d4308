/*
 * Runs the connection and authentication step for a washer: a chain of dialogs is shown while
 * status data is collected, and that data is then handed to WasherActivity. Broadcasts on three
 * actions drive ShowDialog, which records the step and shows one CommonDialog at a time through
 * popupShow. The receiver fills the status fields and course lists. checkStatuedata either
 * launches WasherActivity through StartWasherApp or schedules another status request through
 * mCommandRunnable and SendCommandHandler, until a retry limit shows Disconnect. Wi-Fi loss, the
 * back key and cancel buttons lead to ExitApp, which stops retries, ends remote control and opens
 * the previous screen.
 */
package com.sec.android.allShareControl.Washer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.samsung.allsharecontrol.washer.dataset.WasherStatusData;
import com.sec.android.allShareControl.DeviceBrowserActivity;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.Settings.ControlSettingActivity;
import com.sec.android.allShareControl.Washer.Component.Washer_Defines;
import com.sec.android.allShareControl.Washer.Component.Washer_RemoteControl;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allShareControl.util.WifiChecker;

import java.util.ArrayList;

public class Washer_Connection_LED_Activity extends Activity {

	private final String TAG = Washer_Connection_LED_Activity.class
			.getSimpleName();

	private Context mContext = null;

	private Washer_RemoteControl mWasher_RemoteControl = null;
	private Washer_Defines mWasherDefine = null;

	/**
	 * Set by AuthCancelListerner right after it calls ExitControl, so ExitApp does not call
	 * ExitControl a second time.
	 */
	private boolean mbDisconnectCheck = false;
	/**
	 * Set once isAuthenticatedAction arrives. After that, a "connected" state shows AuthSuccess
	 * instead of checking status, and a Disconnect step shows no dialog.
	 */
	private boolean mbAuthNeed = false;

	/**
	 * Holds the last step passed to ShowDialog; it is assigned even when that step ends up showing
	 * nothing.
	 */
	private Dialogstate mCurrentDialogStep = Dialogstate.Step1;

	private WifiChecker mWifiChecker = null;

	private CommonDialog mConnectingDialog = null;
	private CommonDialog mStep1Dialog = null;
	private CommonDialog mStartAuth = null;
	private CommonDialog mAuthFailDialog = null;
	private CommonDialog misAuthDialog = null;
	private CommonDialog mWaitSmartControlDialog = null;
	private CommonDialog mAuthingDialog = null;
	private CommonDialog mSmartControlOffDialog = null;
	private CommonDialog mConnectFailDialog = null;
	private CommonDialog mAuthSuccessDialog = null;

	/**
	 * Filled either from the Control.action extras or, on RequestDeviceStatusAction, from the
	 * controller; a null list makes checkStatuedata fail.
	 */
	private ArrayList<WasherStatusData.CourseEnum> mCourseListBasicCycles = null;
	private ArrayList<WasherStatusData.CourseEnum> mCourseListSpecialtyCycles = null;

	/**
	 * Status copied from broadcast extras and passed on as WasherActivity extras; checkStatuedata
	 * treats mTime 0, an empty cycle or progress, or an operation value outside 0..2 as missing
	 * data.
	 */
	private int mTime = 0;
	private String mCycle = null;
	private String mProgress = null;
	private int mOperationStatus = 0;

	/**
	 * Used as the loop variable of mTimerRunnable, so once that loop has run it holds -1;
	 * TimerTextHandler only logs it and reads the count from msg.arg1.
	 */
	private int counter = 0;
	private Handler mTimerHandler = new Handler();
	private Runnable mTimerRunnable = new Runnable() {

		@Override
		public void run() {

			LogUtil.i(TAG, "postDelayed()");

			// All 20 countdown messages are queued at once, not one per tick: arg1 19 is due after
			// 1000 ms, arg1 18 after 2000 ms, down to arg1 0 after 20000 ms. The dialog text
			// itself starts at 20.
			int time = 1;
			for (counter = 19; counter >= 0; counter--) {
				Message msg = TimerTextHandler.obtainMessage();
				msg.what = 0;

				msg.arg1 = counter;
				TimerTextHandler.sendMessageDelayed(msg, time * 1000);

				time++;
			}
		}
	};

	/**
	 * Both are created on the first failed status check and reused for every retry after that.
	 */
	private Handler mCommandHandler = null;
	private Runnable mCommandRunnable = null;
	/**
	 * Counts failed status checks and is not reset in this class; see checkStatuedata for how it
	 * ends retries.
	 */
	private int miNullCheckCount = 0;
	/** Set once the status receiver is registered; onDestroy() unregisters it once. */
	private boolean mIsRegisteredReceiver = false;

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			LogUtil.i(TAG, "onReceive" + intent.getAction());
			String actionString = intent.getAction();

			// On this action the two course lists are overwritten from the extras before the state
			// is examined, so a Disconnect or Auth state also replaces them.
			if ("com.sec.android.allShareControl.Washer.Control.action".equals(actionString)) {

				String state = intent
						.getStringExtra("ConntectState");
				mCourseListBasicCycles = intent
						.getParcelableArrayListExtra("BasicCycle");
				mCourseListSpecialtyCycles = intent
						.getParcelableArrayListExtra("SpecialtyCycle");

				if (state.equals("connected")) {

					LogUtil.i(TAG, "onReceive " + "connected");

					mTime = intent.getIntExtra("Time", 0);
					mCycle = intent
							.getStringExtra("CycleName");
					mProgress = intent
							.getStringExtra("State");
					mOperationStatus = intent.getIntExtra("Operation", 0);

					// A "connected" state after an authentication request means authentication has
					// finished, so the success dialog is shown instead of starting the status
					// check.
					if (mbAuthNeed) {
						ShowDialog(Dialogstate.AuthSuccess);
					} else {
						if (Washer_RemoteControl.getController()
								.isSmartControlOn()) {
							// Connecting is shown again only if it was built before and is not on
							// screen; the status check then runs whether or not the dialog
							// changed.
							if (mConnectingDialog != null) {
								if (!mConnectingDialog.isShowing())
									ShowDialog(Dialogstate.Connecting);
							}
							checkStatuedata();
						} else if (!Washer_RemoteControl.getController()
								.isSmartControlOn())
							ShowDialog(Dialogstate.SmartControlOff);
					}

				} else if (state
						.equals("Disconnect")) {
					LogUtil.i(TAG, "onReceive " + "Disconnect");

					ShowDialog(Dialogstate.Disconnect);

				} else if (state
						.equals("Auth")) {

					LogUtil.i(TAG, "onReceive " + "Auth");
					ShowDialog(Dialogstate.WaitSmartControl);

				} else if (state
						.equals("AuthFail")) {
					LogUtil.i(TAG, "onReceive " + "AuthFail");
					ShowDialog(Dialogstate.AuthFail);

				}
			} else if (actionString
					.equals("com.sec.android.allShareControl.Washer.WasherActivity.isAuthenticatedAction")) {
				// The dialog is shown before mbAuthNeed is set. Any later connected or Disconnect
				// state is handled in auth mode.
				ShowDialog(Dialogstate.StartAuth);
				mbAuthNeed = true;
			}

			else if (actionString
					.equals("com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction")) {
				LogUtil.i(
						TAG,
						"onReceive "
								+ "com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction");
				// Status fields come from the extras. The course lists are rebuilt from the
				// controller only when mWasher_RemoteControl exists, which onResume guarantees.
				mTime = intent.getIntExtra("Time", 0);
				mCycle = intent
						.getStringExtra("CycleName");
				mProgress = intent
						.getStringExtra("State");
				mOperationStatus = intent.getIntExtra("Operation", 0);

				if (mWasher_RemoteControl != null) {

					Washer_RemoteControl.getController().initCourseList();

					mCourseListBasicCycles = Washer_RemoteControl
							.getController().getBasicCyclesCourseList();
					mCourseListSpecialtyCycles = Washer_RemoteControl
							.getController().getSpecialtyCyclesCourseList();
				}

				LogUtil.i(TAG, "mTime: " + mTime);
				LogUtil.i(TAG, "mCycle: " + mCycle);
				LogUtil.i(TAG, "mProgress: " + mProgress);

				LogUtil.i(TAG, "mOperationStatus: " + mOperationStatus);
				LogUtil.i(TAG,
						"mCourseListBasicCycles: "
								+ mCourseListBasicCycles.size());

				LogUtil.i(TAG,
						"mCourseListSpecialtyCycles: "
								+ mCourseListSpecialtyCycles.size());

				// Each status reply feeds the same check, so a retry loop continues here until the
				// data is complete or the limit is reached.
				checkStatuedata();
			}
		}
	};

	/**
	 * Runs on the main thread; message 0 asks the remote control for washer status, and this is
	 * the only message it acts on.
	 */
	private Handler SendCommandHandler = new Handler() {

		public void handleMessage(Message msg) {
			LogUtil.i(TAG, String.format("SendCommandHandler() %d", msg.what));

			if (msg.what == 0) {
				mWasher_RemoteControl.GetWasherStatus();
			}
		}
	};

	/**
	 * Every field test runs, so each missing item is logged, not just the first. With all data
	 * present, pending retries are cleared and WasherActivity is launched; otherwise a retry is
	 * scheduled or Disconnect is shown.
	 */
	private void checkStatuedata() {

		LogUtil.i(TAG, "checkStatuedata()");

		boolean checkdate = false;

		if (mCycle == null || mCycle.length() == 0) {
			LogUtil.i(TAG, "checkStatuedata() mCycle fail");
			checkdate = true;
		}

		// A zero remaining time is treated as missing data, just as an empty cycle name is.
		if (mTime == 0) {
			LogUtil.i(TAG, "checkStatuedata() mCycle null");
			checkdate = true;
		}

		if (mProgress == null || mProgress.length() == 0) {
			LogUtil.i(TAG, "checkStatuedata() mProgress fail");
			checkdate = true;
		}

		// Only operation values 0, 1 and 2 pass; for example, 3 or -1 marks the data as
		// incomplete.
		if (mOperationStatus > 2 || mOperationStatus < 0) {
			LogUtil.i(TAG, "checkStatuedata() mOperationStatus fail");
			checkdate = true;
		}

		if (mCourseListBasicCycles == null) {
			LogUtil.i(TAG, "checkStatuedata() mCourseListBasicCycles fail");
			checkdate = true;
		}

		if (mCourseListSpecialtyCycles == null) {
			LogUtil.i(TAG, "checkStatuedata() mCourseListSpecialtyCycles fail");
			checkdate = true;
		}

		if (!checkdate) {

			// Queued retries are dropped before the handoff, so no status request fires after
			// WasherActivity has started.
			if (SendCommandHandler != null) {
				SendCommandHandler.removeMessages(0);
			}

			if (mCommandHandler != null) {
				mCommandHandler.removeCallbacks(mCommandRunnable);
			}

			StartWasherApp();

		} else if (checkdate) {

			LogUtil.i(TAG, "checkStatuedata() miNullCheckCount: "
					+ miNullCheckCount);

			// Post-increment compares the old value: failures seen with counts 0 to 5 each
			// schedule a retry (six retries), and the seventh failure, seen at 6, shows
			// Disconnect.
			if (miNullCheckCount++ > 5) {

				if (SendCommandHandler != null) {
					SendCommandHandler.removeMessages(0);
				}

				if (mCommandHandler != null) {
					mCommandHandler.removeCallbacks(mCommandRunnable);
				}

				ShowDialog(Dialogstate.Disconnect);

			} else
			// 체크 오류
			{
				// The runnable is built only together with its handler, the first time through.
				// Later failures reuse it.
				if (mWasher_RemoteControl != null) {
					if (mCommandHandler == null) {
						mCommandHandler = new Handler();

						if (mCommandRunnable == null) {
							mCommandRunnable = new Runnable() {

								@Override
								public void run() {
									LogUtil.i(TAG,
											"mCommandRunnable postDelayed()");

									Message msg = SendCommandHandler
											.obtainMessage();
									msg.what = 0;

									SendCommandHandler.sendMessageDelayed(msg,
											1 * 1000);
								}
							};

						}

					}
					// Each failed check posts the runnable once. It queues message 0 with a 1000
					// ms delay, so each status request goes out about one second after the
					// failure.
					mCommandHandler.post(mCommandRunnable);

				}
			}
		}

	}

	/**
	 * Dialog steps handled by ShowDialog; each value selects one branch and one lazily built
	 * CommonDialog.
	 */
	private enum Dialogstate {
		Connecting, Step1, StartAuth, AuthFail,
		isAuth, WaitSmartControl, Authing, AuthSuccess, SmartControlOff, Disconnect;
	}

	/**
	 * Sets up the static screen and shows Connecting at once. The status receiver and the remote
	 * control are only set up in onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;

		mWasherDefine = new Washer_Defines();
		mVib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		setContentView(R.layout.washer_mainactivity_layout_copy);

		LinearLayout main = (LinearLayout) findViewById(R.id.Washer_LCDLayout_Center);
		BitmapDrawable mSingleRepeatBitmap = (BitmapDrawable) getResources()
				.getDrawable(R.drawable.washer_lcd_on_center);
		// Tiles the center image horizontally so it fills the layout's width.
		mSingleRepeatBitmap.setTileModeX(Shader.TileMode.REPEAT);
		main.setBackgroundDrawable(mSingleRepeatBitmap);

		ProgressBar progress = (ProgressBar) findViewById(R.id.LcdTime_Progress);
		progress.setVisibility(View.INVISIBLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		ShowDialog(Dialogstate.Connecting);

	}

	// Vibration
	private Vibrator mVib;

	// Vibration
	public void vib() {
		// 50 ms buzz, triggered by each button listener before it acts.
		mVib.vibrate(50);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume, which builds and registers a new WifiChecker on every resume.
		unregisterReceiver(mWifiChecker);
	}

	@Override
	protected void onResume() {
		super.onResume();

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.android.allShareControl.Washer.Control.action");
		filter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.isAuthenticatedAction");
		filter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction");
		// On API 33 and later, a runtime receiver must state whether it is exported. These actions
		// are sent within the app, so it is registered as not exported.
		// It is registered on the first resume only.
		if (!mIsRegisteredReceiver) {
			// Registration is guarded by mIsRegisteredReceiver, so a later resume does not
			// register the same receiver twice.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
			mIsRegisteredReceiver = true;
		}

		mWifiChecker = new WifiChecker(this);
		registerReceiver(mWifiChecker, mWifiChecker.getIntentFilter());

		WifiChecker.OnWifiListener wifiListener = new WifiChecker.OnWifiListener() {

			@Override
			public void onWifi(boolean wifiConnect) {
				// Losing Wi-Fi ends the session through ExitApp, the same path as a cancel button.
				if (!wifiConnect) {
					ExitApp();
				}
			}
		};
		mWifiChecker.setOnWifi(wifiListener);

		// Created on the first resume only. Later resumes keep the same instance, which the
		// receiver and StepOkListerner use.
		if (mWasher_RemoteControl == null) {
			mWasher_RemoteControl = new Washer_RemoteControl(mContext);
		}

	}

	/**
	 * Each branch builds its dialog once and then resets text, buttons and key handling on every
	 * call. popupShow closes any other open dialog first. On most dialogs the back key exits; on
	 * WaitSmartControl it shows AuthFail.
	 */
	private void ShowDialog(Dialogstate dialog) {

		LogUtil.i(TAG, "ShowDialog() " + dialog.toString());

		mCurrentDialogStep = dialog;

		if (dialog == Dialogstate.Connecting) {

			if (mConnectingDialog == null) {
				mConnectingDialog = new CommonDialog(mContext, 4);
			}

			mConnectingDialog
					.setText(getResources().getString(
							R.string.Washer_Conneting_Dialog_Messages));

			mConnectingDialog.setNegativeButton(
					getResources().getString(R.string.Washer_cancel),
					CancelListerner);

			mConnectingDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ExitApp();
							}
							// Returning false lets the dialog go on with its default handling of
							// the key after ExitApp has run.
							return false;
						}
					});
			popupShow(mConnectingDialog);

		} else if (dialog == Dialogstate.Step1) {
			// 1 단계

			if (mStep1Dialog == null) {
				mStep1Dialog = new CommonDialog(mContext, 2);
			}

			mStep1Dialog.setTitle(getResources().getString(
					R.string.Washer_Auth_Dialog_Title));
			mStep1Dialog.setText(getResources().getString(
					R.string.Washer_Kor_Step1_Dialog_Message));
			mStep1Dialog.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					StepOkListerner);
			mStep1Dialog.setNegativeButton(
					getResources().getString(
							R.string.Washer_cancel),
					AuthCancelListerner);
			mStep1Dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ExitApp();
					}
					return false;
				}
			});
			popupShow(mStep1Dialog);

		} else if (dialog == Dialogstate.StartAuth) {

			if (mStartAuth == null) {
				mStartAuth = new CommonDialog(mContext, 2);
			}

			mStartAuth.setTitle(getResources().getString(
					R.string.Washer_Auth_Dialog_Title));
			mStartAuth.setText(getResources().getString(
					R.string.Washer_Kor_AuthStart_Dialog_Message));
			mStartAuth.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					StartAuthOkListerner);
			mStartAuth.setNegativeButton(
					getResources().getString(
							R.string.Washer_cancel),
					AuthCancelListerner);
			mStartAuth.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ExitApp();
					}
					return false;
				}
			});
			popupShow(mStartAuth);

		} else if (dialog == Dialogstate.isAuth) {

			// Only a title and buttons are set on this dialog, no message text; OK starts
			// connecting just as Step1 does.
			if (misAuthDialog == null) {
				misAuthDialog = new CommonDialog(mContext, 8);
			}

			misAuthDialog.setTitle(getResources().getString(
					R.string.Washer_Auth_Dialog_Title));

			misAuthDialog.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					StepOkListerner);
			misAuthDialog.setNegativeButton(
					getResources().getString(
							R.string.Washer_cancel),
					AuthCancelListerner);
			misAuthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						ExitApp();
					}
					return false;
				}
			});
			popupShow(misAuthDialog);

		} else if (dialog == Dialogstate.Authing) {

			if (mAuthingDialog == null) {
				mAuthingDialog = new CommonDialog(mContext, 4);
			}

			mAuthingDialog.setText(getResources().getString(
					R.string.Washer_Authing_Dialog_messages));
			mAuthingDialog
					.setNegativeButton(
							getResources().getString(
									R.string.Washer_cancel),
							AuthCancelListerner);

			mAuthingDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ExitApp();
							}
							return false;
						}
					});
			popupShow(mAuthingDialog);

		} else if (dialog == Dialogstate.AuthFail) {

			if (mAuthFailDialog == null) {
				mAuthFailDialog = new CommonDialog(mContext, 1);
			}

			mAuthFailDialog.setTitle(getResources().getString(
					R.string.Washer_AuthFail_Dialog_Title));
			mAuthFailDialog.setText(getResources().getString(
					R.string.Washer_AuthFail_Dialog_Message));
			mAuthFailDialog.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					CancelListerner);
			mAuthFailDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ExitApp();
							}
							return false;
						}
					});
			popupShow(mAuthFailDialog);

		} else if (dialog == Dialogstate.SmartControlOff) {

			LogUtil.i(TAG, "ShowDialog() dialog == 4 ");
			if (mSmartControlOffDialog == null) {
				mSmartControlOffDialog = new CommonDialog(mContext, 1);
			}
			mSmartControlOffDialog.setTitle(getResources().getString(
					R.string.Washer_Warning_Dialog_Title));
			mSmartControlOffDialog.setText(getResources().getString(
					R.string.Washer_Kor_Step6_Dialog_Message));
			mSmartControlOffDialog.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					SmartControlKeyOkListerner);
			mSmartControlOffDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ExitApp();
							}
							return false;
						}
					});
			popupShow(mSmartControlOffDialog);

		} else if (dialog == Dialogstate.Disconnect) {
			// When authentication was requested, Disconnect records the step but leaves the
			// current dialog on screen.
			if (!mbAuthNeed) { // 인증이 필요 없을 경우
				if (mConnectFailDialog == null) {
					mConnectFailDialog = new CommonDialog(mContext, 1);
				}
				mConnectFailDialog.setTitle(getResources().getString(
						R.string.Washer_ConnectFail_Dialog_Title));
				mConnectFailDialog.setText(getResources().getString(
						R.string.Washer_ConnectFail_Dialog_messages));
				mConnectFailDialog.setPositiveButton(
						getResources().getString(
								R.string.Washer_ok), CancelListerner);
				mConnectFailDialog
						.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog,
									int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									ExitApp();
								}
								return false;
							}
						});
				popupShow(mConnectFailDialog);
			}
		} else if (dialog == Dialogstate.WaitSmartControl) {
			if (mWaitSmartControlDialog == null) {
				mWaitSmartControlDialog = new CommonDialog(mContext, 6);
			}

			mWaitSmartControlDialog.setTitle(getResources().getString(
					R.string.Washer_Auth_Dialog_Title));
			// Starts at 20, one above the first arg1 the countdown messages deliver.
			mWaitSmartControlDialog.setText(String.format(getResources()
					.getString(R.string.Washer_Kor_Step4_Dialog_Message), 20));
			mWaitSmartControlDialog
					.setPositiveButton(
							getResources().getString(
									R.string.Washer_cancel),
							AuthCancelListerner);
			mWaitSmartControlDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {

							// Here the back key reports an authentication failure instead of
							// leaving, so the user sees AuthFail, whose OK then exits.
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ShowDialog(Dialogstate.AuthFail);
							}
							return false;
						}
					});
			popupShow(mWaitSmartControlDialog);

			// Each time this step is shown, the runnable queues another full set of 20 countdown
			// messages.
			mTimerHandler.post(mTimerRunnable);
		} else if (dialog == Dialogstate.AuthSuccess) {
			if (mAuthSuccessDialog == null) {
				mAuthSuccessDialog = new CommonDialog(mContext, 7);
			}
			mAuthSuccessDialog.setTitle(getResources().getString(
					R.string.Washer_Warning_Dialog_Title));
			mAuthSuccessDialog.setText(getResources().getString(
					R.string.Washer_Kor_Step5_Dialog_Message));

			mAuthSuccessDialog.setPositiveButton(
					getResources().getString(
							R.string.Washer_ok),
					SmartControlKeyOkListerner);
			mAuthSuccessDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								ExitApp();
							}
							return false;
						}
					});
			popupShow(mAuthSuccessDialog);
		}

	}

	/**
	 * Closes any open dialog and clears the settings flag, so a later session does not return to
	 * settings by mistake.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		CloseDialog();

		ControlSettingActivity.isControlSeetings = false;
		finish();
	}

	/**
	 * Rewrites the wait dialog text with the remaining seconds taken from arg1. Messages with
	 * another code or a negative count are ignored.
	 */
	private Handler TimerTextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			LogUtil.i(TAG,
					String.format("TimerTextHandler() %d %d", msg.what,
							msg.arg1));

			if (msg.what == 0 && msg.arg1 >= 0) {
				LogUtil.i(TAG, "Popup Timer Task " + counter);
				if (mWaitSmartControlDialog != null) {
					mWaitSmartControlDialog.TextUpdate(String
							.format(getResources().getString(
									R.string.Washer_Kor_Step4_Dialog_Message),
									msg.arg1));
				}
			}
		}
	};

	/**
	 * Closes dialogs and cancels pending retries before ending remote control, then opens the
	 * previous screen and finishes this one.
	 */
	private void ExitApp() {
		CloseDialog();
		// A queued status retry is dropped, so no request follows the exit.
		SendCommandHandler.removeMessages(0);
		if (mCommandHandler != null) {
			mCommandHandler.removeCallbacks(mCommandRunnable);
		}

		// Skipped when AuthCancelListerner has already ended control, so ExitControl is not called
		// twice.
		if (!mbDisconnectCheck && Washer_RemoteControl.getController() != null) {
			Washer_RemoteControl.getInstance().ExitControl();
		}

		Intent mintent = null;

		// Returns to settings if the session started there, otherwise to the device browser; the
		// flag is cleared either way.
		if (ControlSettingActivity.isControlSeetings) {

			mintent = new Intent(this, ControlSettingActivity.class);

		} else {
			mintent = new Intent(this, DeviceBrowserActivity.class);
		}

		startActivity(mintent);

		ControlSettingActivity.isControlSeetings = false;
		finish();
	}

	/**
	 * Dismisses every dialog that is on screen. Dismissing the wait dialog also drops its queued
	 * countdown messages, so none update the text afterward.
	 */
	private void CloseDialog() {
		if (mConnectingDialog != null) {
			if (mConnectingDialog.isShowing())
				mConnectingDialog.dismiss();
		}

		if (mStep1Dialog != null) {
			if (mStep1Dialog.isShowing())
				mStep1Dialog.dismiss();
		}

		if (mStartAuth != null) {
			if (mStartAuth.isShowing())
				mStartAuth.dismiss();
		}

		if (mAuthFailDialog != null) {
			if (mAuthFailDialog.isShowing())
				mAuthFailDialog.dismiss();
		}

		if (misAuthDialog != null) {
			if (misAuthDialog.isShowing())
				misAuthDialog.dismiss();
		}

		if (mWaitSmartControlDialog != null) {
			if (mWaitSmartControlDialog.isShowing()) {
				mWaitSmartControlDialog.dismiss();
				if (mTimerHandler != null) {
					TimerTextHandler.removeMessages(0);

				}
			}
		}

		if (mAuthingDialog != null) {
			if (mAuthingDialog.isShowing())
				mAuthingDialog.dismiss();
		}

		if (mSmartControlOffDialog != null) {
			if (mSmartControlOffDialog.isShowing())
				mSmartControlOffDialog.dismiss();
		}

		if (mConnectFailDialog != null) {
			if (mConnectFailDialog.isShowing())
				mConnectFailDialog.dismiss();
		}

		if (mAuthSuccessDialog != null) {
			if (mAuthSuccessDialog.isShowing())
				mAuthSuccessDialog.dismiss();
		}
	}

	/**
	 * Used by the connecting, auth-fail and connect-fail dialogs; it always leaves the session.
	 */
	private View.OnClickListener CancelListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();
			ExitApp();

		}
	};

	/**
	 * Asks the remote control to connect for authentication, then shows the Authing wait dialog.
	 */
	private View.OnClickListener StepOkListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();

			if (mWasher_RemoteControl != null) {
				mWasher_RemoteControl.startConnect();
			}

			ShowDialog(Dialogstate.Authing);

		}
	};

	/**
	 * Ends remote control at most once, then shows AuthFail. Its OK goes through CancelListerner
	 * and exits.
	 */
	private View.OnClickListener AuthCancelListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();

			if (!mbDisconnectCheck && Washer_RemoteControl.getController() != null) {
				Washer_RemoteControl.getInstance().ExitControl();

				mbDisconnectCheck = true;
			}

			ShowDialog(Dialogstate.AuthFail);

		}
	};

	/**
	 * Moves from the start-auth notice to the isAuth dialog, where OK begins connecting.
	 */
	private View.OnClickListener StartAuthOkListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();

			ShowDialog(Dialogstate.isAuth);

		}
	};

	/**
	 * Checks smart control again after the user confirms, following the same logic as the
	 * receiver's connected branch: continue to the status check if it is on, or show
	 * SmartControlOff again if it is not.
	 */
	private View.OnClickListener SmartControlKeyOkListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();

			if (Washer_RemoteControl.getController().isSmartControlOn()) {
				if (mConnectingDialog != null) {
					if (!mConnectingDialog.isShowing()) {
						ShowDialog(Dialogstate.Connecting);
					}
				}
				checkStatuedata();
			} else if (!Washer_RemoteControl.getController().isSmartControlOn()) {
				ShowDialog(Dialogstate.SmartControlOff);
			}

		}
	};

	/**
	 * Latches after the first launch, so repeated successful checks never start WasherActivity
	 * twice.
	 */
	boolean start = false;

	/**
	 * All collected status goes into the WasherActivity intent under the same extra keys the
	 * broadcasts use; this activity then finishes.
	 */
	protected void StartWasherApp() {
		CloseDialog();

		if (!start) {
			start = true;

			Intent intent = new Intent(this,
					com.sec.android.allShareControl.Washer.WasherActivity.class);

			intent.putExtra("CycleName",
					mCycle);
			intent.putExtra("Time", mTime);
			intent.putExtra("State", mProgress);

			intent.putExtra("BasicCycle", mCourseListBasicCycles);

			intent.putExtra("SpecialtyCycle",
					mCourseListSpecialtyCycles);

			intent.putExtra("Operation", mOperationStatus);

			LogUtil.i(TAG, "초기값 Time: " + mTime);
			LogUtil.i(TAG, "초기값 cyclename: " + mCycle);
			LogUtil.i(TAG, "초기값 Progress: " + mProgress);
			LogUtil.i(TAG, "초기값 mOperationStatus: " + mOperationStatus);
			
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Closing everything first keeps at most one dialog on screen; a null dialog only closes the
	 * others.
	 */
	private void popupShow(CommonDialog dialog) {

		CloseDialog();

		if (dialog != null) {
			if (!dialog.isShowing())
				dialog.show();
		}
	}

	/**
	 * ExitApp has already opened the previous screen and called finish(); the super call still
	 * runs afterward.
	 */
	@Override
	public void onBackPressed() {
		ExitApp();
		super.onBackPressed();
	}

}
