/*
 * Volume, mute, channel and channel-list buttons that send remote keys to a TV. Mute and channel
 * list act on click; the four volume and channel buttons act on touch: a short tap sends one key
 * on release, while a long press starts a continuous key and a repeating vibration that both stop
 * on release or cancel. After a short channel tap it asks the TV for the current source 200 ms
 * later, and long channel presses toggle LCDMenuFragment's channel text.
 */
package com.sec.android.allShareControl.TV.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.sec.android.allShareControl.R;
import com.sec.android.allShareControl.util.LogUtil;
import com.sec.android.allsharecontrol.tv.TVController;

public class ChannelVolumeFragment extends Fragment implements
OnClickListener, OnTouchListener, OnLongClickListener {
	private final String TAG = ChannelVolumeFragment.class.getSimpleName();

	private final long mVibrationTime = 50;
	/**
	 * Delay in milliseconds between a short channel tap and the current-source request.
	 */
	private final long mSendCommandToTVDelayed = 200;

	private TVController mTVController = null;
	private LCDMenuFragment mLCDMenuFragment = null;

	private Vibrator mVib = null;

	private ImageButton mBtnVolPlus = null;
	private ImageButton mBtnVolMinus = null;
	private ImageButton mBtnMute = null;
	private ImageButton mBtnChList = null;
	private ImageButton mBtnChTop = null;
	private ImageButton mBtnChBottom = null;

	/**
	 * True from a long press until its release or cancel, telling onTouch to end the continuous
	 * key instead of sending a single one.
	 */
	private boolean isLongClick = false;
	/**
	 * Marks a long press as volume rather than channel, so the begin and end helpers leave the
	 * channel text in LCDMenuFragment alone.
	 */
	private boolean isVolumeLongClick = false;

	private Handler mChTextHandler = new Handler();
	/**
	 * Posted after a short channel tap to ask the TV for the current source, if a controller is
	 * set.
	 */
	private Runnable getLCDText = new Runnable() {
		@Override
		public void run() {
			if (mTVController != null)
				mTVController.getCurrentSource();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.tv_keypad_channelvolume_screen, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Only the four volume and channel buttons get long-click and touch listeners; mute and
		// channel list take plain clicks only.
		mVib = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		mBtnVolPlus = (ImageButton) getView().findViewById(R.id.btn_vol_plus);
		mBtnVolMinus = (ImageButton) getView().findViewById(R.id.btn_vol_minus);
		mBtnMute = (ImageButton) getView().findViewById(R.id.btn_mute);
		mBtnChList = (ImageButton) getView().findViewById(R.id.btn_chlist);
		mBtnChTop = (ImageButton) getView().findViewById(R.id.btn_ch_top);
		mBtnChBottom = (ImageButton) getView().findViewById(R.id.btn_ch_bottom);

		mBtnVolPlus.setOnClickListener(this);
		mBtnVolMinus.setOnClickListener(this);
		mBtnChTop.setOnClickListener(this);
		mBtnChBottom.setOnClickListener(this);
		mBtnMute.setOnClickListener(this);
		mBtnChList.setOnClickListener(this);

		mBtnVolPlus.setOnLongClickListener(this);
		mBtnVolMinus.setOnLongClickListener(this);
		mBtnChTop.setOnLongClickListener(this);
		mBtnChBottom.setOnLongClickListener(this);

		mBtnVolPlus.setOnTouchListener(this);
		mBtnVolMinus.setOnTouchListener(this);
		mBtnChTop.setOnTouchListener(this);
		mBtnChBottom.setOnTouchListener(this);

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		LogUtil.ifncn(TAG, "getId :" + v.getId());		

		switch (v.getId()) {
		case R.id.btn_mute:
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_MUTE);
			break;
		case R.id.btn_chlist:
			sendRemoteKeyCommand(TVController.RemoteKey.KEY_CH_LIST);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		LogUtil.ifncn(TAG, "getId :" + v.getId());		

		switch (v.getId()) {
		case R.id.btn_vol_plus:
			isLongClick = true;
			isVolumeLongClick = true;
			sendRemoteKeyLongCommandBegin(TVController.RemoteKey.KEY_VOLUP);
			break;
		case R.id.btn_ch_top:
			isLongClick = true;

			sendRemoteKeyLongCommandBegin(TVController.RemoteKey.KEY_CHUP);
			break;
		case R.id.btn_vol_minus:
			isLongClick = true;
			isVolumeLongClick = true;
			sendRemoteKeyLongCommandBegin(TVController.RemoteKey.KEY_VOLDOWN);
			break;

		case R.id.btn_ch_bottom:
			isLongClick = true;
			sendRemoteKeyLongCommandBegin(TVController.RemoteKey.KEY_CHDOWN);
			break;
		default:
			break;
		}
		// Returning false lets the view still run its normal click on release; onClick ignores
		// these four buttons, so no second key is sent.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtil.ifncn(TAG, "getId :" + v.getId() + ", Action : "
				+ event.getAction());		
		// A cancelled press never gets ACTION_UP, so a held key is released here.
		if (event.getAction() == MotionEvent.ACTION_CANCEL && isLongClick) {
			sendRemoteKeyLongCommandEnd();
			isLongClick = false;
			isVolumeLongClick = false;
		}
		switch (v.getId()) {
		case R.id.btn_vol_plus:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isLongClick) {
					sendRemoteKeyLongCommandEnd();

					isLongClick = false;
					isVolumeLongClick = false;
				} else
					sendRemoteKeyCommand(TVController.RemoteKey.KEY_VOLUP);
			}
			break;
		case R.id.btn_ch_top:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isLongClick) {
					sendRemoteKeyLongCommandEnd();
					isLongClick = false;
				} else {
					sendRemoteKeyCommand(TVController.RemoteKey.KEY_CHUP);
					
					mChTextHandler.postDelayed(getLCDText,
							mSendCommandToTVDelayed);
				}
			}
			break;
		case R.id.btn_vol_minus:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isLongClick) {
					sendRemoteKeyLongCommandEnd();
					isLongClick = false;
					isVolumeLongClick = false;
				} else
					sendRemoteKeyCommand(TVController.RemoteKey.KEY_VOLDOWN);
			}
			break;
		case R.id.btn_ch_bottom:
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (isLongClick) {
					sendRemoteKeyLongCommandEnd();
					isLongClick = false;
				} else {
					sendRemoteKeyCommand(TVController.RemoteKey.KEY_CHDOWN);
					
					mChTextHandler.postDelayed(getLCDText,
							mSendCommandToTVDelayed);
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the view's own touch handling running, which is what detects long
		// presses and calls onLongClick.
		return false;

	}

	public void vib() {
		mVib.vibrate(mVibrationTime);
	}

	public void setLCDController(LCDMenuFragment control) {
		mLCDMenuFragment = control;
	}
	
	public void setTVController(TVController control) {
		mTVController = control;
	}

	/**
	 * A single key press: one short vibration, then the key if a controller has been set; with
	 * none, only the vibration happens.
	 */
	private void sendRemoteKeyCommand(TVController.RemoteKey command) {
		LogUtil.ifncn(TAG, "command :" + command);		
		vib();
		if (mTVController != null)
			mTVController.sendRemoteKey(command);
	}

	private void sendRemoteKeyLongCommandBegin(TVController.RemoteKey command) {
		LogUtil.ifncn(TAG, "command :" + command);		
		// Starts the repeating vibration; message code 0 is what the end helper removes.
		vibeHandler.sendEmptyMessage(0);

		if (mTVController != null)
			mTVController.sendContinousRemoteKeyBegin(command);

		if (mLCDMenuFragment != null && !isVolumeLongClick)
			mLCDMenuFragment.setLongPressChTxt(false);
	}

	private void sendRemoteKeyLongCommandEnd() {	
		LogUtil.ifncn(TAG, "");
		vibeHandler.removeMessages(0);

		if (mTVController != null)
			mTVController.sendContinousRemoteKeyEnd();
		// Read before onTouch resets the flags, so it still reflects the press being ended.
		if (mLCDMenuFragment != null && !isVolumeLongClick)
			mLCDMenuFragment.setLongPressChTxt(true);
	}

	/**
	 * Gap in milliseconds between vibrations while a long press lasts; each vibration itself lasts
	 * 50 ms.
	 */
	private final long vibeTime = 100;
	// Keeps vibrating while a button is long-pressed, re-posting itself until removed
	private Handler vibeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			vib();
			Message msg2 = new Message();
			// A copy is posted because the delivered message is recycled after handleMessage
			// returns; copyFrom keeps what at 0 so removeMessages(0) still finds it.
			msg2.copyFrom(msg);
			vibeHandler.sendMessageDelayed(msg2, vibeTime);
		}
	};
}
