/*
 * Runs the connection phase with a washer. It shows one modal dialog at a time while a broadcast
 * receiver reports connection, authentication and status results. Once a complete status snapshot
 * is held, it launches WasherActivity with that snapshot. Broadcast results become `handler`
 * messages (what 0 to 3), and each message picks a Dialogstate for ShowDialog. With smart control
 * on, checkStatuedata checks the cached fields and, while they are incomplete, asks for status
 * again about a second later through mCommandRunnable and SendCommandHandler, up to a retry limit.
 * ExitApp is the shared way out: it cancels pending retries, leaves control, and returns to the
 * settings screen or the device browser.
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

public class Washer_Connection_Activity extends Activity {

	private final String TAG = Washer_Connection_Activity.class.getSimpleName();
	
	/* Dialog*/
	private CommonDialog mConnectingDialog = null;
	/**
	 * Each dialog is created on first use in ShowDialog and reused after that; CloseDialog
	 * dismisses whichever ones are showing.
	 */
	private CommonDialog mSmartControlWaitDialog = null;
	private CommonDialog mIsAuthDialog = null;
	private CommonDialog mAuthingDialog = null;
	private CommonDialog mSmartControlOffDialog = null;
	private CommonDialog mConnectFailDialog = null;
	private CommonDialog mAuthFailgDialog = null;
	
	
	/* flag */
	private boolean mbAuthNeed = false;
	
	/**
	 * Set when an AuthFail broadcast arrives; while it is true, the Disconnect state builds the
	 * connect-fail dialog but does not show it.
	 */
	private boolean mbAuthFail = false;
	
	private Context mContext = null;
	
	/**
	 * Used only by vib(), which gives a 50 ms buzz on each dialog button tap.
	 */
	private Vibrator mVib;
	
	/**
	 * Created on the first onResume and kept; startConnect and GetWasherStatus go through this
	 * instance, while smart-control and course-list queries use the static getController().
	 */
	private Washer_RemoteControl mWasher_RemoteControl = null;
	
	/**
	 * Status snapshot filled from broadcasts; checkStatuedata treats a time of 0 or a null or
	 * empty cycle or progress string as incomplete.
	 */
	private int mTime = 0;
	private String mCycle = null;
	private String mProgress = null;
	

	/**
	 * Null means the list has not been received yet; a null list keeps checkStatuedata from
	 * launching WasherActivity.
	 */
	private ArrayList<WasherStatusData.CourseEnum> mCourseListBasicCycles = null; //필수 값
	private ArrayList<WasherStatusData.CourseEnum> mCourseListSpecialtyCycles = null; //필수 값
	
	/**
	 * Any value outside 0..2 makes checkStatuedata treat the snapshot as incomplete.
	 */
	private int mOperationStatus = 0; // 세탁기 동작정보, 0 : Stopped / 1 : Paused / 2 : Running
	
	/**
	 * Counts incomplete status checks; it is only incremented, so the retry limit covers the whole
	 * life of the activity.
	 */
	private int miNullCheckCount =0;

	/**
	 * Written by mTimerRunnable's loop; TimerTextHandler only logs it and reads the countdown from
	 * msg.arg1.
	 */
	private int counter = 0;
	/**
	 * Created once, on the first WaitSmartControl dialog, then reposted each time that dialog is
	 * shown.
	 */
	private Handler mTimerHandler = null;
	private Runnable mTimerRunnable = null;
	/**
	 * Pair that schedules a delayed status request while checkStatuedata is retrying.
	 */
	private Handler mCommandHandler = null;
	private Runnable mCommandRunnable = null;
	
	
	/**
	 * A new checker is made and registered on every onResume and unregistered in onPause; if it
	 * reports Wi-Fi off, the activity exits.
	 */
	private WifiChecker mWifiChecker = null;
	/** Set once the status receiver is registered; onDestroy() unregisters it once. */
	private boolean mIsRegisteredReceiver = false;
	
	/**
	 * Set once AuthfailOkListerner has called ExitControl, so ExitApp does not call it a second
	 * time.
	 */
	private boolean mbDisconnectCheck = false;
	
	private Washer_Defines mWasherDefine = null;
	
	/**
	 * Each value selects one branch of ShowDialog; init is the connecting dialog opened from
	 * onCreate.
	 */
	private enum Dialogstate
	{
		init,
		AuthFail,
		isAuth,
		WaitSmartControl,
		Authing,
		SmartControlOff,
		Disconnect
	}
	
	/**
	 * Sets up the screen and opens the connecting dialog; the status receiver is registered only
	 * in onResume, so broadcasts sent before then are not received.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mWasherDefine = new Washer_Defines();
		mVib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		
		setContentView(R.layout.washer_mainactivity_layout_copy);
		
		LinearLayout linear = (LinearLayout) findViewById(R.id.Washer_LCDLayout_Center);
		
		BitmapDrawable bitmap = (BitmapDrawable)getResources().getDrawable(R.drawable.washer_lcd_on_center);
		
		// REPEAT on the X axis tiles the LCD bitmap horizontally so it fills the layout's width.
		bitmap.setTileModeX(Shader.TileMode.REPEAT);
		linear.setBackgroundDrawable(bitmap);
		
		ProgressBar progress = (ProgressBar)findViewById(R.id.LcdTime_Progress);
		
		progress.setVisibility(View.INVISIBLE);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		ShowDialog(Dialogstate.init);
	}
	
	public void vib()
	{
		mVib.vibrate(50); // 울림
	}
	
	
	@Override
	protected void onPause() {
		// Pairs with the registration in each onResume; the status receiver stays registered
		// across pauses until onDestroy.
		super.onPause();
		unregisterReceiver(mWifiChecker);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sec.android.allShareControl.Washer.Control.action");
		filter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.isAuthenticatedAction");
		filter.addAction("com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction");
		// The status receiver is registered on the first resume only.
		if (!mIsRegisteredReceiver) {
			// From Android 13 on, a context-registered receiver is given an export flag;
			// RECEIVER_NOT_EXPORTED keeps other apps from delivering these actions to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
			mIsRegisteredReceiver = true;
		}
		
		mWifiChecker = new WifiChecker(this);
		
		registerReceiver(mWifiChecker, mWifiChecker.getIntentFilter());
		
		WifiChecker.OnWifiListener onwifi = new WifiChecker.OnWifiListener() {
			
			@Override
			public void onWifi(boolean check) {
				// false means Wi-Fi was lost, and the activity leaves through the normal exit
				// path.
				if(!check)
				{
					ExitApp();
				}
			}
		};
		
		mWifiChecker.setOnWifi(onwifi);
		
		
		// Created only once, so later resumes keep the same connection object.
		if(mWasher_RemoteControl == null)
		{
			mWasher_RemoteControl = new Washer_RemoteControl(mContext);
		}
	}
	
	
	/**
	 * Each call resets the chosen dialog's text, buttons and back-key listener, then shows it
	 * through popupShow, which closes any other dialog first. In most states Back exits; in
	 * WaitSmartControl, Back shows AuthFail instead.
	 */
	private void ShowDialog(Dialogstate dialog)
	{
		LogUtil.i(TAG, "ShowDialog() " + dialog.toString());
		if(dialog == Dialogstate.init)
		{
			if (mConnectingDialog == null)
			{
				mConnectingDialog = new CommonDialog(mContext, 4);
			}
			
			mConnectingDialog.setText(getResources().getString(R.string.Washer_Conneting_Dialog_Messages));
			mConnectingDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel),
					CancelListerner);
			mConnectingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						ExitApp();
					}
					return false;
				}
			});
			
			popupShow(mConnectingDialog);
		}
		else if(dialog == Dialogstate.WaitSmartControl)
		{
			if (mSmartControlWaitDialog == null)
			{
				mSmartControlWaitDialog = new CommonDialog(mContext, 6);
			}
			
			mSmartControlWaitDialog.setTitle(getResources().getString(R.string.Washer_Auth_Dialog_Title));
			// The text starts at 20 seconds; messages from mTimerRunnable then count it down.
			mSmartControlWaitDialog.setText(String.format(getResources().getString(R.string.Washer_IsAuth_Dialog_messages), 20));
			
			mSmartControlWaitDialog.setPositiveButton(getResources().getString(R.string.Washer_cancel),
					AuthfailOkListerner);
			mSmartControlWaitDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						CloseDialog();
						ShowDialog(Dialogstate.AuthFail);
					}
					return false;
				}
			});
			
			popupShow(mSmartControlWaitDialog);
			
			
			// The runnable queues 20 TimerTextHandler messages at once: the delay grows from 1 s
			// to 20 s while arg1 falls from 19 to 0. So the text shows 19 after 1 s and 0 after 20
			// s. Each new show queues another 20 messages.
			if(mTimerHandler == null)
			{
				mTimerHandler = new Handler();
			
				mTimerRunnable = new Runnable() {
					public void run() {
						LogUtil.i(TAG, "postDelayed()");
						int delaytime = 1;
						int max = 20;
						counter = max -1; // 시작 횟수
						while (counter >= 0) {
							Message msg = TimerTextHandler.obtainMessage();
							msg.what = 0;
							msg.arg1 = counter;
							TimerTextHandler.sendMessageDelayed(msg, delaytime * 1000);
							delaytime++;
							counter--;	
						}
					}
				};
			}
			mTimerHandler.post(mTimerRunnable);
		}
		else if(dialog == Dialogstate.isAuth)
		{
			// OK starts the connection and moves on to Authing; Cancel exits the activity.
			if (mIsAuthDialog == null)
			{
				mIsAuthDialog = new CommonDialog(mContext, 2);
			}

			mIsAuthDialog.setTitle(getResources().getString(R.string.Washer_Auth_Dialog_Title));
			mIsAuthDialog.setText(getResources().getString(R.string.Washer_Auth_Dialog_Messages));
			mIsAuthDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), isAuthOkListerner);
			mIsAuthDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel), CancelListerner);
			mIsAuthDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						ExitApp();
					}
					return false;
				}
			});
			
			popupShow(mIsAuthDialog);
		}
		else if(dialog == Dialogstate.Authing)
		{
			if (mAuthingDialog == null) {
				mAuthingDialog = new CommonDialog(mContext, 4);
			}

			mAuthingDialog.setText(getResources().getString(R.string.Washer_Authing_Dialog_messages));
			// Cancel here runs AuthfailOkListerner, so the user lands on the AuthFail dialog
			// rather than exiting at once.
			mAuthingDialog.setNegativeButton(getResources().getString(R.string.Washer_cancel), AuthfailOkListerner);
			mAuthingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						ExitApp();
					}
					return false;
				}
			});
			
			popupShow(mAuthingDialog);
		}
		else if(dialog == Dialogstate.SmartControlOff)
		{
			// OK re-checks smart control through SmartControlKeyOkListerner, which can show this
			// same dialog again.
			LogUtil.i(TAG, "ShowDialog() dialog == 4 ");
			if (mSmartControlOffDialog == null) {
				mSmartControlOffDialog = new CommonDialog(mContext, 1);
			}
			
			mSmartControlOffDialog.setTitle(getResources().getString(R.string.Washer_Warning_Dialog_Title));			
			mSmartControlOffDialog.setText(getResources().getString(R.string.Washer_SmartControl_off_Dialog_messages));			
			mSmartControlOffDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), SmartControlKeyOkListerner);
			mSmartControlOffDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						ExitApp();
					}
					return false;
				}
			});
			
			popupShow(mSmartControlOffDialog);
		}
		else if(dialog == Dialogstate.Disconnect)
		{
			LogUtil.i(TAG, "ShowDialog() Disconnect mbAuthNeed: " + mbAuthNeed);
			// When authentication was requested (mbAuthNeed), a Disconnect shows nothing and the
			// current dialog stays on screen.
			if(!mbAuthNeed)
			{
				if(mConnectFailDialog == null)
				{
					mConnectFailDialog = new CommonDialog(mContext, 1);
				}
				mConnectFailDialog.setTitle(getResources().getString(R.string.Washer_ConnectFail_Dialog_Title));
				mConnectFailDialog.setText(getResources().getString(R.string.Washer_ConnectFail_Dialog_messages));
				mConnectFailDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), OkListerner);
				mConnectFailDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(keyCode == KeyEvent.KEYCODE_BACK){
							ExitApp();
						}
						return false;
					}
				});
				
				// After an auth failure the AuthFail dialog stays up instead of the connect-fail
				// one.
				if(!mbAuthFail)
				{
					popupShow(mConnectFailDialog);
				}
			}
		}
		else if(dialog == Dialogstate.AuthFail)
		{
			if(mAuthFailgDialog == null)
			{
				mAuthFailgDialog = new CommonDialog(mContext, 1);
			}
			mAuthFailgDialog.setTitle(getResources().getString(R.string.Washer_AuthFail_Dialog_Title));
			mAuthFailgDialog.setText(getResources().getString(R.string.Washer_AuthFail_Dialog_Message));
			mAuthFailgDialog.setPositiveButton(getResources().getString(R.string.Washer_ok), OkListerner);
			mAuthFailgDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						ExitApp();
					}
					return false;
				}
			});
			
			popupShow(mAuthFailgDialog);
		}
	}
	
	
	/**
	 * Shared by the wait dialog and the Authing dialog. It leaves control only if a controller
	 * exists and only the first time, then replaces the current dialog with AuthFail, whose OK
	 * exits.
	 */
	private View.OnClickListener AuthfailOkListerner = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			vib();
			
			if(!mbDisconnectCheck)
			{
				if(Washer_RemoteControl.getController() != null)
				{
					Washer_RemoteControl.getInstance().ExitControl();
					mbDisconnectCheck = true;
				}
			}
			
			CloseDialog();
			
			ShowDialog(Dialogstate.AuthFail);
		}
	};
	
	
	private View.OnClickListener CancelListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			vib();
			ExitApp();
		}
	};
	
	
	/**
	 * If smart control is now on, makes sure the connecting dialog is up and checks the status
	 * snapshot; otherwise it shows the smart-control-off dialog again.
	 */
	private View.OnClickListener SmartControlKeyOkListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			vib();
			if(Washer_RemoteControl.getController().isSmartControlOn())
			{
				// The connecting dialog is shown again only if it already exists and is not
				// showing.
				if(mConnectingDialog != null)
				{
					if(!mConnectingDialog.isShowing())
					{
						ShowDialog(Dialogstate.init);
					}
				}
				// 여기서 바로 수행한다. 초기값을 보고 스타트 액티비티 가게...
				checkStatuedata();
			}
			else if(!Washer_RemoteControl.getController().isSmartControlOn())
			{
				ShowDialog(Dialogstate.SmartControlOff);
			}
		}
	};
	
	/**
	 * Each what 0 message writes its arg1 seconds into the wait dialog's text; CloseDialog removes
	 * the pending messages when it dismisses that dialog.
	 */
	private Handler TimerTextHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, String.format("TimerTextHandler() %d %d", msg.what, msg.arg1));
			if (msg.what == 0) {
				if (msg.arg1 >= 0) {
					LogUtil.i(TAG, "Popup Timer Task " + counter);
					if (mSmartControlWaitDialog != null)
					{
						mSmartControlWaitDialog.TextUpdate(String.format(getResources()
								.getString(R.string.Washer_IsAuth_Dialog_messages), msg.arg1));
					}
				}
			}
		}
	};
	
	
	/**
	 * Closes the connecting dialog, asks the remote control to connect, then shows the Authing
	 * dialog while the result is pending.
	 */
	private View.OnClickListener isAuthOkListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			vib();
			if(mConnectingDialog != null)
			{
				if(mConnectingDialog.isShowing())
				{
					mConnectingDialog.close();
				}
			}
			
			mWasher_RemoteControl.startConnect();
			
			ShowDialog(Dialogstate.Authing);
			
		}
	};
	
	/**
	 * Positive button of both the connect-fail and auth-fail dialogs; both leave the activity.
	 */
	private View.OnClickListener OkListerner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			vib();
			ExitApp();
		}
	};
	
	
	/**
	 * Marks the snapshot incomplete if any cached field is missing or out of range. A complete
	 * snapshot cancels pending retries and launches WasherActivity; an incomplete one schedules
	 * another status request or, past the limit, shows Disconnect.
	 */
	private void checkStatuedata()
	{
		LogUtil.i(TAG, "checkStatuedata()");
		
		boolean bRestart = false;
		
		if(mCycle == null || mCycle.length() == 0)
		{
			LogUtil.i(TAG, "checkStatuedata() mCycle fail");
			bRestart = true;
		}
		
		// A time of zero counts as missing data, just like a null string.
		if(mTime == 0)
		{
			LogUtil.i(TAG, "checkStatuedata() mCycle null");
			bRestart = true;
		}
		
		if(mProgress == null || mProgress.length() == 0)
		{
			LogUtil.i(TAG, "checkStatuedata() mProgress fail");
			bRestart = true;
		}
		
		if(mOperationStatus > 2 || mOperationStatus < 0)
		{
			LogUtil.i(TAG, "checkStatuedata() mOperationStatus fail");
			bRestart = true;
		}
		
		if(mCourseListBasicCycles == null)
		{
			LogUtil.i(TAG, "checkStatuedata() mCourseListBasicCycles null");
			bRestart = true;
		}
		
		if(mCourseListSpecialtyCycles == null)
		{
			LogUtil.i(TAG, "checkStatuedata() mCourseListSpecialtyCycles null");
			bRestart = true;
		}
		
		if(!bRestart)
		{
			// Pending retries are cancelled so no status request is sent after the launch.
			if(SendCommandHandler != null)
			{
				SendCommandHandler.removeMessages(0);
			}
			
			if(mCommandHandler != null)
			{
				mCommandHandler.removeCallbacks(mCommandRunnable);
			}
			
			StartWasherApp();							
		}
		else if(bRestart) // 데이터 재확인
		{
			LogUtil.i(TAG, "checkStatuedata() miNullCheckCount: " + miNullCheckCount);

			// The post-increment compares the old value: counts 0 to 5 allow six retries, and the
			// seventh incomplete check sees 6 > 5 and shows Disconnect.
			if(miNullCheckCount++ > 5)
			{
				if(SendCommandHandler != null)
				{
					SendCommandHandler.removeMessages(0);
				}
				
				if(mCommandHandler != null)
				{
					mCommandHandler.removeCallbacks(mCommandRunnable);
				}
				
				ShowDialog(Dialogstate.Disconnect);
			}
			else
			{
				// 데이터가 이상시 다시 요청한다. 1초 후
				if(mWasher_RemoteControl != null )
				{
					// The handler and runnable are made together on the first retry and reused
					// after that; the runnable does not request status itself but queues a
					// SendCommandHandler message 1 s later.
					if(mCommandHandler == null)
					{
						mCommandHandler = new Handler();
						
						if(mCommandRunnable == null)
						{
							mCommandRunnable = new Runnable() {
								public void run() {
									LogUtil.i(TAG, "mCommandRunnable postDelayed()");
									Message msg = SendCommandHandler.obtainMessage();
									msg.what = 0;

									SendCommandHandler.sendMessageDelayed(msg, 1 * 1000);
								}
							};
						}
					}
					
					// post runs the runnable right away on the main thread, so the status request
					// goes out about one second after this call.
					mCommandHandler.post(mCommandRunnable);
				}
			}
		}
	}
	
	/**
	 * A what 0 message asks the washer for its status; the receiver's RequestDeviceStatusAction
	 * branch refills the snapshot and calls checkStatuedata again.
	 */
	private Handler SendCommandHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i(TAG, String.format("SendCommandHandler() %d", msg.what));

			if (msg.what == 0)
			{
				mWasher_RemoteControl.GetWasherStatus();
			}
		}
	};
	

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();

		unregisterReceiver(receiver);
		
		CloseDialog();
		
		ControlSettingActivity.isControlSeetings = false;
		finish();
	}
	
	/**
	 * The start flag makes sure repeated complete checks launch WasherActivity only once. The
	 * extras carry the cached snapshot under the keys WasherActivity reads.
	 */
	protected void StartWasherApp()
	{	
		if(!start)
		{
			CloseDialog();
			Intent intent = new Intent(this, WasherActivity.class);
			
			intent.putExtra("CycleName", mCycle);
			
			intent.putExtra("Time", mTime);
			
			intent.putExtra("State", mProgress);
			
			intent.putExtra("BasicCycle", mCourseListBasicCycles);
			
			intent.putExtra("SpecialtyCycle", mCourseListSpecialtyCycles);
			
			intent.putExtra("Operation", mOperationStatus);
			
			LogUtil.i(TAG, "초기값 Time: " + mTime);
			LogUtil.i(TAG, "초기값 cyclename: " + mCycle);
			LogUtil.i(TAG, "초기값 Progress: " + mProgress);
			LogUtil.i(TAG, "초기값 mOperationStatus: " + mOperationStatus);
			
			finish();
			startActivity(intent);
			
			start = true;
		}
	}
	
	/**
	 * Closes dialogs and removes queued retry messages, leaves control unless that was already
	 * done, then opens the return screen and finishes.
	 */
	private void ExitApp() {
		CloseDialog();
		// A queued status retry is dropped, so no request follows the exit.
		SendCommandHandler.removeMessages(0);
		if(mCommandHandler != null)
		{
			mCommandHandler.removeCallbacks(mCommandRunnable);
		}

		// Skips ExitControl when AuthfailOkListerner has already made that call.
		if(!mbDisconnectCheck)
		{
			if(Washer_RemoteControl.getController() != null)
			{
				Washer_RemoteControl.getInstance().ExitControl();
			}
		}

		Intent mainIntent;
		
		// The static flag picks the return screen and is reset once the intent has been started.
		if (ControlSettingActivity.isControlSeetings) {
			mainIntent = new Intent(this, ControlSettingActivity.class);
		} else {
			mainIntent = new Intent(this, DeviceBrowserActivity.class);
		}

		startActivity(mainIntent);
		ControlSettingActivity.isControlSeetings = false;
		finish();
	}
	
	/**
	 * Dismisses every dialog that is showing; pending countdown messages are removed only when the
	 * wait dialog was open.
	 */
	private void CloseDialog()
	{
		if(mConnectingDialog != null && mConnectingDialog.isShowing())
		{
			mConnectingDialog.dismiss();
		}
		
		if(mSmartControlWaitDialog != null && mSmartControlWaitDialog.isShowing())
		{
			mSmartControlWaitDialog.dismiss();
			
			if(mTimerHandler != null)
			{
				TimerTextHandler.removeMessages(0);
			}
		}
		
		if(mIsAuthDialog != null && mIsAuthDialog.isShowing())
		{
			mIsAuthDialog.dismiss();
		}
		
		if(mAuthingDialog != null && mAuthingDialog.isShowing())
		{
			mAuthingDialog.dismiss();
		}
		
		if(mSmartControlOffDialog != null && mSmartControlOffDialog.isShowing())
		{
			mSmartControlOffDialog.dismiss();
		}
		
		if(mConnectFailDialog != null && mConnectFailDialog.isShowing())
		{
			mConnectFailDialog.dismiss();
		}
		
		if(mAuthFailgDialog != null && mAuthFailgDialog.isShowing())
		{
			mAuthFailgDialog.dismiss();
		}
	}
	
	
	/**
	 * Closing all dialogs first keeps only one dialog on screen; an already visible dialog is not
	 * shown twice.
	 */
	private void popupShow(CommonDialog dialog) {
		
		CloseDialog();
		
		if(dialog != null)
		{
			if(!dialog.isShowing())
			{
				dialog.show();
			}
		}
	}
	
	/**
	 * Guard flag for StartWasherApp; it stays true once a launch has been made.
	 */
	boolean start = false;
	
	/**
	 * Runs broadcast results on the main thread: 0 shows the smart-control wait dialog, 1
	 * (connected) checks smart control and the snapshot, 2 shows Disconnect, and 3 shows AuthFail.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0)
			{
				ShowDialog(Dialogstate.WaitSmartControl);
			}
			else if (msg.what == 1)
			{	/* 위 과정 완료 시 */
				LogUtil.i(TAG, "handleMessage() msg.what == 1 ");
				
				if(Washer_RemoteControl.getController().isSmartControlOn())
				{
					if(mConnectingDialog != null)
					{
						if(!mConnectingDialog.isShowing())
						{
							ShowDialog(Dialogstate.init);
						}
					}
					// 여기서 바로 수행한다. 초기값을 보고 스타트 액티비티 가게...
					checkStatuedata();
				}
				else if(!Washer_RemoteControl.getController().isSmartControlOn())
				{
					ShowDialog(Dialogstate.SmartControlOff);
				}
			}
			else if(msg.what == 2) // 연결 끊김 시
			{
				ShowDialog(Dialogstate.Disconnect);
			}
			else if(msg.what == 3)
			{
				ShowDialog(Dialogstate.AuthFail);
			}
		}
	};

	/**
	 * Handles three actions: connection state changes, an authentication request, and a status
	 * update that feeds checkStatuedata.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtil.i(TAG, "onReceive" + intent.getAction());
			
			String action = intent.getAction();
			
			
			if ("com.sec.android.allShareControl.Washer.Control.action".equals(action))
			{
				// The extra key is spelled "ConntectState" and must match the sender's key
				// exactly; the course lists are read for every state, so a broadcast without them
				// sets them to null.
				String ConnectState = intent.getStringExtra("ConntectState");
				
				mCourseListBasicCycles = intent.getParcelableArrayListExtra("BasicCycle");
				mCourseListSpecialtyCycles = intent.getParcelableArrayListExtra("SpecialtyCycle");

				Message msg = null;

				if("connected".equals(ConnectState))
				{
					LogUtil.i(TAG, "onReceive " + "connected");

					mTime = intent.getIntExtra("Time", 0);

					mCycle = intent.getStringExtra("CycleName");
					
					mProgress = intent.getStringExtra("State");

					mOperationStatus = intent.getIntExtra("Operation", 0);

					// Message.obtain(handler, what) makes a message aimed at handler with the
					// given code; the Message from new is replaced at once.
					msg = new Message();
					msg = Message.obtain(handler, 1);
				}
				else if("Disconnect".equals(ConnectState))
				{
					LogUtil.i(TAG, "onReceive " + "Disconnect");
					msg = new Message();
					msg = Message.obtain(handler, 2);
				}
				else if("Auth".equals(ConnectState))
				{
					LogUtil.i(TAG, "onReceive " + "Auth");

					msg = new Message();
					msg = Message.obtain(handler, 0);
				}
				else if("AuthFail".equals(ConnectState))
				{
					LogUtil.i(TAG, "onReceive " + "AuthFail");
					mbAuthFail = true;
					
					msg = new Message();
					msg = Message.obtain(handler, 3);
				}

				if(msg != null)
				{
					handler.sendMessage(msg);
				}
			}
			else if (action.equals("com.sec.android.allShareControl.Washer.WasherActivity.isAuthenticatedAction"))
			{
				// Shows the authentication prompt, then sets mbAuthNeed so a later Disconnect does
				// not replace it.
				ShowDialog(Dialogstate.isAuth); 
				mbAuthNeed = true;
			}
			else if (action.equals("com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction")) // 세탁기 최신 상태 업데이트를 위한 리시버
			{
				LogUtil.i(TAG, "onReceive " + "com.sec.android.allShareControl.Washer.WasherActivity.RequestDeviceStatusAction");

				// Refreshes the snapshot; if the remote control exists, the course lists come from
				// the controller after initCourseList rather than from the intent.
				mTime = intent.getIntExtra("Time", 0);
				mCycle = intent.getStringExtra("CycleName");
				mProgress = intent.getStringExtra("State");
				mOperationStatus = intent.getIntExtra("Operation", 0);

				if(mWasher_RemoteControl != null)
				{
					Washer_RemoteControl.getController().initCourseList();
					
					mCourseListBasicCycles = Washer_RemoteControl.getController().getBasicCyclesCourseList();
					mCourseListSpecialtyCycles = Washer_RemoteControl.getController().getSpecialtyCyclesCourseList();
				}
				
				LogUtil.i(TAG, "mTime: " + mTime);
				LogUtil.i(TAG, "mCycle: " + mCycle);
				LogUtil.i(TAG, "mProgress: " + mProgress);
				LogUtil.i(TAG, "mOperationStatus: " + mOperationStatus);
				
				LogUtil.i(TAG, "mCourseListBasicCycles: " + mCourseListBasicCycles.size());
				LogUtil.i(TAG, "mCourseListSpecialtyCycles: " + mCourseListSpecialtyCycles.size());
				
				checkStatuedata();
			}
		}
	};
	
	/**
	 * ExitApp starts the return screen and finishes before the default back handling runs.
	 */
	@Override
	public void onBackPressed() {
		ExitApp();
		super.onBackPressed();
	}
}
