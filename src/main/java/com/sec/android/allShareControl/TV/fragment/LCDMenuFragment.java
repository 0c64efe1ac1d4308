/*
 * Shows the TV's current source and channel, turns hotkey, power and home presses into remote-key
 * commands on a TVController, and hosts a ComposingView for text entry. The controller arrives
 * later through setTVController, and until then every send or query is skipped by a null check.
 * Channel digits typed by the user are collected in mStrUserInputChannel and shown dimmed. A
 * delayed runnable then asks the controller for the real source and channel, and setChannel later
 * shows the real value in white and clears the buffer. Power-off shows a progress dialog that the
 * back key cannot close, and disconnects if that dialog is still up after a timeout.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sec.android.allShareControl.DataBase.DatabaseHelper;
import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.TV.activity.AllShareControl_TVActivity;
import com.sec.android.allShareControl.TV.component.ComposingView;
import com.sec.android.allShareControl.dialog.CommonDialog;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;

public class LCDMenuFragment extends Fragment implements View.OnClickListener {
	private final String TAG = LCDMenuFragment.class.getSimpleName();
	private DatabaseHelper m_DatabaseHelper;

	/**
	 * Channel names longer than this many characters scroll as a marquee instead of being cut off.
	 */
	private final int mMaxChannelName = 8;
	/**
	 * The typed channel buffer never grows past this length, because setChannel's caller drops the
	 * oldest character first.
	 */
	private final int mMaxInputChannelNomber = 6;
	/**
	 * Delays in milliseconds: the re-query after the last typed digit, the re-query after a long
	 * press, and the wait before a forced disconnect after power-off.
	 */
	private final int CH_UPDATE_WAITE_TIME = 4000;
	private final int CH_LONGPRESS_UPDATE_WAITE_TIME = 200;
	private final int TV_TIME_OUT_CHECK = 10000;
	private final long mVibrationTime = 50;

	private Vibrator mVib;
	private TVController mTVController = null;
	private AllShareControl_TVActivity mMainControl = null;

	//view
	private LinearLayout mTVPowerOn = null;
	private LinearLayout mQWERTYGroup = null;
	private ToggleButton mBtnPower = null;
	private Button mBtnHotKeyMenu = null;
	private Button mBtnHotKeySmartHub = null;
	private Button mBtnHotKeySmartSearch = null;
	private Button mBtnHotKeyExternalInput = null;
	private TextView mTxtSource = null;
	public TextView mTxtCh = null;
	private TextView mDeviceName = null;
	private ImageButton mBtnHome = null;
	/**
	 * Channel digits typed so far, shown dimmed until the TV reports its channel; setChannel
	 * resets it to empty.
	 */
	public String mStrUserInputChannel = "";
	public CommonDialog mSendPowerOffDialog = null;
	public ComposingView mInputView = null;

	public boolean isDisconnectedRequest = false;

	Handler mChTextHandler = new Handler();
	/**
	 * Asks the controller for both the source and the channel; it does nothing if no controller
	 * has been set yet.
	 */
	Runnable getLCDText = new Runnable() {
		public void run() {
			// update ch & source
			if (mTVController != null) {
				mTVController.getCurrentSource();
				mTVController.getCurrentMainTVChannel();
			}
		}
	};

	Handler mPowerOFFHandler = new Handler();
	/**
	 * Runs TV_TIME_OUT_CHECK ms after the power button is pressed, and disconnects only if the
	 * power-off dialog is still showing at that time.
	 */
	Runnable mPowerOFFRunnable = new Runnable() {
		public void run() {
			if (mSendPowerOffDialog != null && mSendPowerOffDialog.isShowing()) {
				if (mTVController != null) {
					mTVController.disconnect();
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tv_lcd_screen_background, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mSendPowerOffDialog = new CommonDialog(getActivity(), 3);

		// TitleBar
		mDeviceName = (TextView) getView().findViewById(R.id.titlebar_txt_title);
		mTxtCh = (TextView) getView().findViewById(R.id.ch_txt);
		mTxtSource = (TextView) getView().findViewById(R.id.tv_source_txt);	
		mQWERTYGroup = (LinearLayout) getView().findViewById(R.id.composing_view);
		mInputView = (ComposingView) getView().findViewById(R.id.input_text);

		mBtnHome = (ImageButton) getView().findViewById(R.id.titlebar_btn_home);	
		mBtnPower = (ToggleButton) getView().findViewById(R.id.power_btn);
		mTVPowerOn = (LinearLayout) getView().findViewById(R.id.power_on);		
		mBtnHotKeyMenu = (Button) getView().findViewById(R.id.hotkey_menu);
		mBtnHotKeySmartHub = (Button) getView().findViewById(R.id.hotkey_smarthub);
		mBtnHotKeySmartSearch = (Button) getView().findViewById(R.id.hotkey_smartsearch);
		mBtnHotKeyExternalInput = (Button) getView().findViewById(R.id.hotkey_externalinput);
		
		mBtnHotKeyMenu.setOnClickListener(this);
		mBtnHotKeySmartHub.setOnClickListener(this);
		mBtnHotKeySmartSearch.setOnClickListener(this);
		mBtnHotKeyExternalInput.setOnClickListener(this);
		mBtnPower.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		// Hands this fragment to the ComposingView; mInputView must be found here before
		// setTVController or setMainActivity can call into it.
		mInputView.initView(this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {

		// Queries only while the channel label is still empty, for example on the first resume
		// after a controller was set, so a shown channel is not fetched again.
		if (mTVController != null && mTxtCh.getText().toString().equals("")) {
			mTVController.getCurrentSource();
			mTVController.getCurrentMainTVChannel();
		}

		if (mInputView.isShown()) {
			mInputView.requestFocus();
		}

		super.onResume();
	}

	public void onClick(View v) {
		LogUtil.ifncn(TAG, "getId :" + v.getId());
		switch (v.getId()) {
		case R.id.power_btn: {
			// The flag is set before anything is sent, and nothing in this class clears it.
			isDisconnectedRequest = true;
			if (mMainControl != null) {
				if (mMainControl.PAD_SPECIALBAR_ONOFF_STATE) {
					mMainControl.hideSpecialBar();
				}
			}
			// The dialog must be showing before the timeout is scheduled, because
			// mPowerOFFRunnable disconnects only while the dialog is showing.
			sendPowerOffDialog();
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_POWEROFF);
			mPowerOFFHandler.postDelayed(mPowerOFFRunnable, TV_TIME_OUT_CHECK);
			break;
		}

		case R.id.hotkey_menu: {
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_MENU);
			break;
		}
		case R.id.hotkey_smarthub: {
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_CONTENTS);
			break;
		}
		case R.id.hotkey_smartsearch: {			
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_SMART_SEARCH);
			break;
		}
		case R.id.hotkey_externalinput: {
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_SOURCE);
			break;
		}

		// titlebar
		case R.id.titlebar_btn_home: {
			// Unlike power, home disconnects at once, with no dialog and no timeout.
			isDisconnectedRequest = true;
			vib();
			if (mTVController != null) {
				mTVController.disconnect();
			}
			break;
		}
		default:
			break;
		}
	}


	// [START] TV Control Method : Set TV Contents
	public void setChannel(String strChannel) {
		LogUtil.ifncn(TAG, "setChannel :" + strChannel);
		// A channel arrived while the label names some other source, so the source is queried
		// again to bring the label up to date.
		if (!mTxtSource.getText().toString().equals("TV") && mTVController != null) {
			mTVController.getCurrentSource();
		}
		mTxtCh.setVisibility(View.VISIBLE);
		mTxtCh.setTextColor(Color.WHITE);
		// A 13-character name such as "CNN HD 2 East" is longer than 8, so it is left-aligned and
		// scrolls forever (repeat limit -1); setSelected(true) is needed for the marquee to run.
		// Shorter names are right-aligned and cut with an ellipsis.
		if (strChannel.length() > mMaxChannelName) {
			mTxtCh.setEllipsize(TextUtils.TruncateAt.MARQUEE);
			mTxtCh.setMarqueeRepeatLimit(-1);
			mTxtCh.setGravity(Gravity.LEFT);
			mTxtCh.setSelected(true);
		} else {
			mTxtCh.setEllipsize(TextUtils.TruncateAt.END);
			mTxtCh.setGravity(Gravity.RIGHT);
		}
		mTxtCh.setText(strChannel);
		// Posted runnables carry what 0, so this drops any queued getLCDText re-query now that the
		// real channel is shown.
		mChTextHandler.removeMessages(0);
		mStrUserInputChannel = "";
	}

	public void setSource(String strSource) {
		LogUtil.ifncn(TAG, "setSource :" + strSource);
		mTxtSource.setText(strSource);
		// when change source to TV, need to get channel info
		if (strSource.equals("TV")) {
			mTxtCh.setVisibility(View.VISIBLE);
			if (mTVController != null) {
				mTVController.getCurrentMainTVChannel();
			}
		} else {
			mTxtCh.setVisibility(View.GONE);
		}
	}

	public void setChTxt(String inputText) {
		LogUtil.ifncn(TAG, "setChTxt :" + inputText);
		mTxtCh.setEllipsize(TextUtils.TruncateAt.END);
		mTxtCh.setGravity(Gravity.RIGHT);
		
		if (inputText != null && !inputText.equals("")) {
			// A leading "-" or "0" is ignored while the buffer is empty, and accepted once the
			// buffer has digits. For example, "0" on an empty buffer is ignored, but "7" then "0"
			// gives "70".
			if (!mStrUserInputChannel.equals("") || ( !inputText.equalsIgnoreCase("-") && !inputText.equalsIgnoreCase("0"))) {
				// When the buffer already holds six characters, the oldest is dropped: "123456"
				// plus "7" becomes "234567".
				if (mStrUserInputChannel.length() == mMaxInputChannelNomber) {
					mStrUserInputChannel = mStrUserInputChannel.substring(1);
				}
				mStrUserInputChannel += inputText;
				// The half-transparent grey marks the number as provisional; setChannel sets the
				// colour back to white.
				mTxtCh.setTextColor(0x80F0F0F0);
				mTxtCh.setText(mStrUserInputChannel);
				// Removing the callback before posting restarts the timer, so the re-query runs 4
				// s after the last keystroke and not after the first.
				mChTextHandler.removeCallbacks(getLCDText);
				mChTextHandler.postDelayed(getLCDText, CH_UPDATE_WAITE_TIME);
			}
		}
	}
	
	/**
	 * Dims the channel label, and only when result is true schedules a quick re-query 200 ms
	 * later.
	 */
	public void setLongPressChTxt(boolean result) {
		LogUtil.ifncn(TAG, "setLongPressChTxt :" + result);
		mTxtCh.setTextColor(0x80F0F0F0);
		if (result)
			mChTextHandler.postDelayed(getLCDText, CH_LONGPRESS_UPDATE_WAITE_TIME);
	}
	

	public void setTVController(TVController control) {
		// A null controller is ignored and the earlier one is kept. This call needs
		// onActivityCreated to have run, because it uses mInputView and mDeviceName.
		if (control != null) {
			mTVController = control;
			mInputView.setTVControll(control);
			mDeviceName.setText(getnickNameById(mTVController.getID()));
		}
	}

	public void setUserSearchString(String searchString) {
		LogUtil.ifncn(TAG, "setUserSearchString :" + searchString);
		if (mInputView != null) {
			mInputView.SetStringFromTV(searchString);
		}
	}

	public void setMainActivity(AllShareControl_TVActivity mSetMainContorl) {
		this.mMainControl = mSetMainContorl;
		mInputView.setMainActivity(mSetMainContorl);
	}

	/**
	 * Swaps the power-button panel for the text-entry group; hideEditBox swaps them back.
	 */
	public void setEditBox() {
		LogUtil.ifncn(TAG, "");
		mTVPowerOn.setVisibility(View.GONE);
		mQWERTYGroup.setVisibility(View.VISIBLE);
	}

	public void hideEditBox() {
		LogUtil.ifncn(TAG, "");
		mTVPowerOn.setVisibility(View.VISIBLE);
		mQWERTYGroup.setVisibility(View.GONE);
	}
	
	// [END] TV Control Method : Set TV Contents

	public void vib() {
		mVib.vibrate(mVibrationTime);
	}

	public void sendRemoteKeyCommand(TVController.RemoteKey command) {
		LogUtil.ifncn(TAG, "command :" + command);
		vib();
		if (mTVController != null) {
			mTVController.sendRemoteKey(command);
		}
	}

	public void sendPowerOffDialog() {
		// The check stops repeated power presses from showing the dialog again. The key listener
		// consumes BACK, so the user cannot dismiss the dialog.
		if (mSendPowerOffDialog != null && !mSendPowerOffDialog.isShowing()) {
			mSendPowerOffDialog.setText(getResources()
					.getString(R.string.tv_progress));
			mSendPowerOffDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_BACK)
								return true;
							return false;
						}
					});
			mSendPowerOffDialog.show();
		}
	}

	public String getCurrentChannel() {
		LogUtil.ifncn(TAG, "getCurrentChannel :" + mTxtCh.getText().toString());
		return mTxtCh.getText().toString();
	}

	public String getUserInputChannel() {
		// The log line prints the channel label, but the method returns the typed buffer.
		LogUtil.ifncn(TAG, "getCurrentChannel :" + mTxtCh.getText().toString());
		return mStrUserInputChannel;
	}

	public String getnickNameById(String id) {
		// Starts from the controller's own name, and each row that select returns overwrites it
		// with column 1, so the last row wins. If there are no rows, the controller name is kept.
		// mTVController must not be null here.
		String nickname = mTVController.getName();
		m_DatabaseHelper = new DatabaseHelper(this.getActivity());
		Cursor cursor = m_DatabaseHelper.select(id);
		while (cursor.moveToNext()) {
			nickname = cursor.getString(1);
		}
		cursor.close();
		m_DatabaseHelper.close();
		return nickname;
	}
}
